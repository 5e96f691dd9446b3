/*
 * Static helpers that work on the engine's Highlander objects, short-array key-frame sequences and
 * zero-terminated byte strings: key-frame packing and lookup, record-store file access, lazily
 * made singletons, scene push and dismissal, focus-change notification, text and number
 * formatting, CRC-32, random numbers and the class hierarchy test. Shared state lives in the
 * public static fields, above all bejeweled_mFrameworkGlobals, whose slots hold the MIDlet, the
 * Application, the singletons and the random seed; it must be set before the getters, Random or
 * property lookups run. An unqualified String here is the package's byte string with a
 * zero-terminated mData; java.lang.String is written out in full where it is meant.
 */
package ca.lanredex.flight;

import javax.microedition.rms.RecordStore;

import unnamed.bejeweled;

public final class StaticHost {
    /**
     * Sequence layout: [0] key count, [1] values per key, [2] bytes per value (1, 2 or 4), [5]
     * wrap flag, [6] cached key, then one time per key from index 7, then the packed values.
     * Writes valsPerKey ints into values starting at offset.
     */
    public static void ca_lanredex_flight_KeyFrameSequence_GetKeyFrameValue_iii(int index, int[] values, int offset, short[] sequence)
    {
        short numKeys = sequence[0], keySize = sequence[2];
        short valsPerKey = sequence[1];
        int dataStart = 7 + numKeys;
        // A byte offset into the value block; e.g. key 2 with 3 values of 2 bytes gives 2*3*2 =
        // 12.
        int idx = ca_lanredex_flight_KeyFrameSequence_GetCorrectedIndex_i(index, sequence) * valsPerKey * keySize;
        // For 2- and 4-byte values the byte offset becomes a short index: with 4 keys the block
        // starts at 11, so the offset 12 becomes 6 + 11 = 17.
        if(keySize > 1) idx = (idx >> 1) + dataStart;
        for(int i = 0; i < valsPerKey; i++)
        {
            int value;
            if(keySize == 4)
            {
                // High short first; the low short is masked so that its sign does not spread into
                // the high half.
                value = sequence[idx++] << 0x10 | sequence[idx] & 0xFFFF;
            }
            else if(keySize == 2)
            {
                value = sequence[idx];
            }
            else
            {
                // Single-byte values are packed two per short, high byte first
                value = (byte)(sequence[dataStart + (idx >> 1)] >> ((~idx & 1) << 3));
            }
            // Moves on one short for 2-byte values, or to the second short of the next 4-byte
            // value; for 1-byte values idx stays a byte offset, so an even idx reads the high byte
            // and an odd one the low byte, sign-extended.
            idx++;
            values[i + offset] = value;
        }
    }
    
    /**
     * Writing replaces the store with one record of data (length -1 means all of data) and returns
     * data, or null on failure. Reading returns the newest record, or the passed data unchanged if
     * the store cannot be read.
     */
    public static byte[] ca_lanredex_flight_Highlander_ca_lanredex_flight_JavaBasicFileStream_AccessFile_Stringbib
    (String name, byte[] data, int length, boolean write)
    {
        java.lang.String fileName = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateJavaString_Stringii(name, 0x0, 
                                                                          StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(name.mData));
        RecordStore store = null;
        if(write)
        {
            try
            {
                // Deleting first leaves exactly one record after the write; a store that does not
                // exist yet throws, which is ignored.
                RecordStore.deleteRecordStore(fileName);
            }
            catch(Exception ex)
            {
                /* pass */
            }
        }
        
        try
        {
            // The create flag equals write, so reading never makes an empty store.
            store = RecordStore.openRecordStore(fileName, write);
            if(write)
            {
                if(length == -1) length = data.length;
                store.addRecord(data, 0, length);
            }
            else
            {
                // The next record ID less one is the ID given to the most recently added record.
                data = store.getRecord(store.getNextRecordID() - 1);
            }
        }
        catch(Exception ex)
        {
            if(write) data = null;
        }
        
        try
        {
            // Runs after success and failure alike, so the store is always closed once opened.
            if(store != null) store.closeRecordStore();
        }
        catch(Exception ex)
        {
            /* pass */
        }
        
        return data;
    }
    
    /**
     * Made on first use with class index 2 and kept in slot 4 of the framework globals.
     */
    public static Highlander ca_lanredex_flight_Highlander_ca_lanredex_flight_SoundManager_Get_()
    {
        if(StaticHost.bejeweled_mFrameworkGlobals.mObjects[4] == null)
        {
            StaticHost.bejeweled_mFrameworkGlobals.mObjects[4] = new Highlander(2);
        }
        return (Highlander)StaticHost.bejeweled_mFrameworkGlobals.mObjects[4];
    }
    
    /**
     * Same lazy pattern as the sound manager, in slot 2 with class index 7.
     */
    public static Highlander ca_lanredex_flight_Highlander_ca_lanredex_flight_FlBrowser_GetInstance_()
    {
        Highlander globals = StaticHost.bejeweled_mFrameworkGlobals;
        if(globals.mObjects[2] == null)
            globals.mObjects[2] = new Highlander(7);
        return (Highlander)globals.mObjects[2];
    }
    
    /**
     * Each line owns three ints; its start is the first of them and its end (see SetLineEnd) the
     * second.
     */
    public static void ca_lanredex_flight_Text_WrapDataSetLineStart(Highlander text, int line, int start)
    {
        int[] buf = (int[])text.mObjects[0];
        buf[line * 3 + 0] = start;
    }
    
    /**
     * Out-of-range indexes wrap when sequence[5] is set and clamp otherwise: with 4 keys, -1
     * becomes 3 when wrapping and 0 when clamping, and 4 becomes 0 or 3.
     */
    public static int ca_lanredex_flight_KeyFrameSequence_GetCorrectedIndex_i(int index, short[] sequence)
    {
        int numKeys = sequence[0];
        
        if(index < 0)
        {
            index = sequence[5] != 0 ? numKeys - 1 : 0;
        }
        else if(index >= numKeys)
        {
            index = sequence[5] != 0 ? 0 : numKeys - 1;
        }
        return index;
    }
    
    /**
     * Edges that only touch do not count: a rectangle at x 0 of width 10 and one at x 10 give 0 +
     * 10 <= 10, so false.
     */
    public static boolean ca_lanredex_flight_Highlander_ca_lanredex_flight_FlRect_Intersects_ssssssss
    (short x1, short y1, short w1, short h1, short x2, short y2, short w2, short h2)
    {
        if(x2 + w2 <= x1 || y2 + h2 <= y1 || x1 + w1 <= x2 || y1 + h1 <= y2)
            return false;
        else
            return true;
    }
    
    /**
     * Rectangles are short[4] in the order x, y, width, height.
     */
    public static short[] ca_lanredex_flight_Highlander_ca_lanredex_flight_FlRect_c_init_ssss_ssss
    (short x, short y, short width, short height)
    {
        short[] ret = new short[4];
        ret[0] = x;
        ret[1] = y;
        ret[2] = width;
        ret[3] = height;
        return ret;
    }

    /**
     * Uses the platform default encoding of getBytes, so each character may take more than one
     * byte.
     */
    public static String ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateString_String(java.lang.String s) {
        byte[] bytes = s.getBytes();
        String string = new String();
        string.Assign(bytes, 0, bytes.length);
        return string;
    }

    public static short ca_lanredex_flight_Highlander_ca_lanredex_flight_MMAPISoundManagerImp_mMaxPrefetchedSounds = 16;
    public static boolean ca_lanredex_flight_Highlander_ca_lanredex_flight_Package_gcOnLoadPackageEnabled = true;
    /**
     * The MIDlet whose exit and platformRequest are used to launch a browser.
     */
    public static bejeweled bejeweled_instance;
    /**
     * Set by Component_Invalidate_ whenever a rectangle is marked dirty.
     */
    public static boolean ca_lanredex_flight_J2MEScene_repaintScene = true;
    public static J2MEScene bejeweled_mScene;
    public static Highlander bejeweled_mApplication;
    /**
     * The display context whose dirty list Component_Invalidate_ fills.
     */
    public static Highlander ca_lanredex_flight_Highlander_ca_lanredex_flight_DisplayManager_displayContext;
    /**
     * Slots used here: mObjects[0] the MIDlet, [1] the Application, [2] the browser, [4] the sound
     * manager, [5] the vibration manager; mInts[0] the random seed.
     */
    public static Highlander bejeweled_mFrameworkGlobals;
    /**
     * Indexed by class index, each entry is the parent class index or -1 for a root; isSubClassOf
     * walks it.
     */
    public static byte[] ca_lanredex_flight_Highlander_HighlanderhierarchyArray = new byte[]{-1, -1, -1, 51, -1, -1, -1, -1, -1, -1, -1, -1, -1, 23, 73, -1, 21, 51, 70, 73, 4, 73, -1, -1, -1, 12, -1, -1, -1, -1, -1, 74, -1, -1, 51, -1, 50, -1, -1, -1, 20, 51, -1, -1, -1, -1, 50, 31, -1, -1, -1, 14, -1, -1, -1, 56, 73, -1, -1, 74, -1, -1, -1, 73, 51, 72, -1, 12, -1, 66, 50, -1, 51, 36, 36, -1, 72};
    public static int[] ca_lanredex_flight_KeyFrameSequence_mValueBuffer = new int[8];
    public static bejeweled ca_lanredex_flight_J2MEScene_mApp;
    public static Object bejeweled_paintLock = new Object();

    /**
     * Standard reflected CRC-32; the 256-entry table is rebuilt on every call, so the cost per
     * call includes 2048 table steps.
     */
    public static long ca_lanredex_flight_Highlander_ca_lanredex_flight_Memory_CalculateCRC_bii(byte[] bufferToCalcCRC, int firstByteToCalcCRC, int length) {
        long crc;
        long[] table = new long[256];
        // calculate the crc_32 table
        for (int i = 0; i < 256; i++) {
            crc = i;
            for (int j = 0; j < 8; j++) {
                if ((crc & 1) != 0) {
                    crc = 0xEDB88320L ^ (crc >> 1);
                } else {
                    crc = crc >> 1;
                }
            }
            table[i] = crc;
        }
        // CRC-32 starts from all ones and is inverted at the end.
        crc = 0xFFFFFFFFL;
        for (int i = firstByteToCalcCRC; i < (length + firstByteToCalcCRC); i++) {
            // The sign extension of the byte is harmless because only the low 8 bits of the xor
            // index the table.
            crc = (crc >> 8) ^ table[(int) (crc ^ bufferToCalcCRC[i]) & 0xFF];
        }
        return crc ^ 0xFFFFFFFFL;
    }

    /**
     * iterationsRemaining is the new focus's depth minus the old one's; the deeper side climbs
     * first and both climb together until they meet at a common viewport. E.g. old focus under B
     * under A and new focus directly under A give -1: old loses focus, B loses focus, then the new
     * focus gains it, and A hears nothing.
     */
    public static void ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_MoveFocusForNotifications_ComponentComponenti(Highlander src, Highlander trg, int iterationsRemaining) {
        if (src == trg) {
            return;
        }
        int remaining = iterationsRemaining;
        Highlander previousTarget = null;
        // The old side is at least as deep, so it loses focus and climbs one level; if it lands on
        // the new focus, that focus was its ancestor and is told it gained focus.
        if (iterationsRemaining <= 0) {
            src.Component_OnFocusChange_b(false);
            src = src.GetViewport();
            remaining = iterationsRemaining + 1;
            if (src == trg) {
                trg.Component_OnFocusChange_b(true);
            }
        }

        // The new side is at least as deep; it climbs now and is notified only after the recursion
        // returns, so ancestors of the new focus hear of it before their children.
        if (iterationsRemaining >= 0) {
            previousTarget = trg;
            trg = trg.GetViewport();
            --remaining;
        }
        ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_MoveFocusForNotifications_ComponentComponenti(src, trg, remaining);
        if (previousTarget != null) {
            previousTarget.Component_OnFocusChange_b(true);
        }
    }

    /**
     * Two bytes: the character and a zero terminator.
     */
    public static String ca_lanredex_flight_String_FromChar(byte b) {
        byte[] c = new byte[2];
        c[0] = b;
        c[1] = 0;
        return new String(c);
    }

    /**
     * Changes the string in place up to its terminator; only ASCII a to z change, as bytes above
     * 127 are negative and fail the range test.
     */
    public static void ca_lanredex_flight_Highlander_ca_lanredex_flight_GameApp_ToUpper_String(String string)
    {
        int stringlength = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(string.mData);
        for (int i = 0; i < stringlength; i++) {
            byte bt = string.mData[i];
            if (bt >= 'a' && bt <= 'z')
                string.mData[i] = (byte) (bt - 32);
        }

    }

    /**
     * Three bytes in order 0, 1, 2, each kept as 0 to 255.
     */
    public static void ca_lanredex_flight_Highlander_ca_lanredex_flight_Color888_OnSerialize_Package_Packages(Highlander fromAppBinStream, short[] rgbColor) {
        rgbColor[0] = (short) (fromAppBinStream.ReadByte() & 0x00FF);
        rgbColor[1] = (short) (fromAppBinStream.ReadByte() & 0x00FF);
        rgbColor[2] = (short) (fromAppBinStream.ReadByte() & 0x00FF);
    }

    /**
     * Returns a bit mask: bits 1 to 3 mark blanks, bit 4 line breaks, bit 5 byte 31; other bytes
     * get bits 2 and 7 plus 9 for letters, 10 for digits or 11 for the rest. E.g. 'A' gives 4 +
     * 128 + 512 = 644; bytes 0xC0 to 0xFF count as letters.
     */
    public static int ca_lanredex_flight_Highlander_ca_lanredex_flight_Characters_GetCharType_b(byte b) {
        final int u_b = b & 0xFF;
        int wt;

        // whitespace and control characters
        // ==============================
        if (b == (byte) 0 || b == (byte) 32 || b == (byte) 29 || b == (byte) -83 || b == (byte) 9) wt = (1 << 1) | (1 << 2) | (1 << 3);
        else if (b == (byte) 10 || b == (byte) 0x0D || b == (byte) 13) wt = (1 << 1) | (1 << 2) | (1 << 3) | (1 << 4);
        else if (b == (byte) 31) wt = (1 << 5);
        else if (b == (byte) 13) wt = (1 << 1) | (1 << 2) | (1 << 3) | (1 << 4);
            // special characters table
            // ==============================
        else if (u_b <= '/') wt = (1 << 2) | (1 << 7) | (1 << 11);  // special chars
        else if (u_b <= '9') wt = (1 << 2) | (1 << 7) | (1 << 10);  // digits
        else if (u_b <= '@') wt = (1 << 2) | (1 << 7) | (1 << 11);  // special chars
        else if (u_b <= 'Z') wt = (1 << 2) | (1 << 7) | (1 << 9);  // uppercase
        else if (u_b <= '`') wt = (1 << 2) | (1 << 7) | (1 << 11);  // special chars
        else if (u_b <= 'z') wt = (1 << 2) | (1 << 7) | (1 << 9);  // lowercase
        else if (u_b <= 0xBF) wt = (1 << 2) | (1 << 7) | (1 << 11);  // special chars
        else if (u_b <= 0xFF) wt = (1 << 2) | (1 << 7) | (1 << 9);  // upper/lower
        else wt = (1 << 2) | (1 << 7) | (1 << 11);

        return wt;
    }

    /**
     * Each wrapped line takes three ints in the array, so 5 lines need 15. The capacity never
     * drops below the current array length, and the value used is recorded in mInts[1].
     */
    public static void ca_lanredex_flight_Text_WrapDataEnsureSize(Highlander text, int lineCount) {
        int currentSize = (text.mObjects[0] == null) ? 0 : ((int[]) text.mObjects[0]).length;
        int calculatedCapacity = lineCount * 3;
        if (calculatedCapacity < currentSize) {
            calculatedCapacity = currentSize;
        }
        text.Array_int_EnsureCapacity_i(calculatedCapacity);
        text.mInts[1] = calculatedCapacity;
    }

    /**
     * Stores the end index in the second of the line's three ints.
     */
    public static void ca_lanredex_flight_Text_WrapDataSetLineEnd(Highlander text, int index, int value) {
        ((int[]) text.mObjects[0])[index * 3 + 1] = value;
    }

    /**
     * Each char becomes two bytes, high byte first; bytes needs 2 * length free slots from idx,
     * and the index after the last written byte is returned.
     */
    public static int ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringToBytes_Stringbi(java.lang.String inputString, byte[] bytes, int idx) {
        final int len = inputString.length();
        for (int i = 0; i < len; i++) {
            final char val = inputString.charAt(i);
            bytes[idx++] = (byte) (val >>> 8);
            bytes[idx++] = (byte) (val & 0xff);
        }
        return idx;
    }

    /**
     * Flags 0, 1 and 2 pick the three package file names; any other flag appends nothing.
     */
    public static String ca_lanredex_flight_Highlander_ca_lanredex_flight_GameApp_GetFileName_b(byte flag) {
        String result = new String();
        switch (flag) {
            case 0:
                result.AddAssign(ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateString_String("app.bin").mData);
                break;
            case 1:
                result.AddAssign(ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateString_String("n.bin").mData);
                break;
            case 2:
                result.AddAssign(ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateString_String("t.bin").mData);
                break;
        }
        return result;
    }

    // flags: 0 = left, 1 = centered, anything else = right
    public static short ca_lanredex_flight_Highlander_ca_lanredex_flight_DisplayContext_GetAlignmentOffsetX_bss(byte flags, short maxWidth, short elementWidth) {
        short retVal = 0;
        if (flags != 0) {
            // E.g. maxWidth 100 and element 40 give 60 when right-aligned and 30 when centred; a
            // wider element gives a negative offset.
            retVal = (short) (maxWidth - elementWidth);
            if (flags == 1) {
                retVal >>= 1;
            }
        }
        return retVal;
    }

    /**
     * Returns whatever slot 1 of the framework globals holds; nothing is created here.
     */
    public static Highlander ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetInstance_() {
        return (Highlander) StaticHost.bejeweled_mFrameworkGlobals.mObjects[1];
    }

    public static short[] ca_lanredex_flight_Highlander_ca_lanredex_flight_Vector2_short_c_init_ss_ss(short x, short y) {
        short[] va = new short[2];

        va[0] = x;
        va[1] = y;

        return va;
    }

    /**
     * Counts bytes before the first zero, so the array must contain one.
     */
    public static int ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(byte[] string) {
        int len = 0;

        while (string[len] != 0) {
            len++;
        }

        return len;
    }

    /**
     * Keys' times start at infos[7]; infos[6] caches the last key found (-1 for none), so playback
     * that moves forward usually returns from the cached key or the one after it without
     * searching.
     */
    public static int ca_lanredex_flight_KeyFrameSequence_GetKeyFrameIndex_i(int frameTime, short[] infos) {
        // try the cached key frame and the one after it first
        if (infos[6] != -1) {
            final short currFrame = infos[6];
            short nextFrame = (short) (currFrame < (infos[0] - 1) ? (currFrame + 1) : 0);
            // The current key fits when its time has passed and either it is the last key or the
            // next key's time is still ahead.
            if ((infos[7 + currFrame] <= frameTime) && ((nextFrame == 0) || (infos[7 + nextFrame] > frameTime))) {
                return currFrame;
            }
            short frameAfterNext = (short) (nextFrame < (infos[0] - 1) ? (nextFrame + 1) : 0);
            if ((infos[7 + nextFrame] <= frameTime) && ((frameAfterNext == 0) || (infos[7 + frameAfterNext] > frameTime))) {
                infos[6] = nextFrame;
                return nextFrame;
            }
        }
        // Otherwise a search narrows min and max over the key times. E.g. times 0, 10, 20, 30 and
        // time 25: pos 2 (20 < 25) sets min 2 and pos 3; 30 > 25 sets max 2, ending with key 2.
        int min = 0;
        int max = infos[0] - 1;
        int pos = infos[0] >> 1;

        while (max != min) {
            if (infos[7 + pos] < frameTime) {
                min = pos;
                int step = (max - pos) >> 1;
                step = step > 0 ? step : 1;
                pos += step;
            } else if (infos[7 + pos] > frameTime) {
                max = pos - 1;
                int step = (max - min) >> 1;
                pos = max - step;
            } else {
                infos[6] = (short) pos;
                return pos;
            }
        }

        // The time lies before the first key: the cache is cleared and, if infos[5] holds a
        // different nonzero time, the lookup is retried with that time; otherwise -1.
        if ((min == 0) && (infos[7] > frameTime)) {
            infos[6] = (short) -1;
            if ((infos[5] != 0) && (infos[5] != frameTime)) {
                return ca_lanredex_flight_KeyFrameSequence_GetKeyFrameIndex_i(infos[5], infos);
            }
            return -1;
        }
        infos[6] = (short) min;
        return min;

    }

    /**
     * Returns false for an empty URI, and unless the application property Browser-Launch-Enabled
     * is exactly 1.
     */
    public static boolean ca_lanredex_flight_Highlander_ca_lanredex_flight_FlBrowser_LaunchURI_Stringb_StringbFlBrowserImp(String uri, boolean commitSession, Highlander browser) {
        if (uri.mData[0] == 0) return false;
        java.lang.String uriString = ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateJavaString_Stringii(uri, 0, ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(uri.mData));
        boolean success = false;

        bejeweled mid = StaticHost.bejeweled_instance;

        // A missing property comes back as the text NULL, so it never equals 1.
        String property = ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetPropertyValue_String(StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateString_String("Browser-Launch-Enabled"));

        java.lang.String enabled = ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateJavaString_Stringii(property, 0, ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(property.mData));
        if ((enabled != null) && (enabled.equals("1"))) {
            try {
                if (commitSession) {
                    // the browser is launched once the application has exited
                    mid.mLaunchBrowserOnExit = true;
                    mid.mExitURI = uriString;
                    mid.exit();
                } else {
                    // In MIDP a true result means the MIDlet has to exit before the request can be
                    // served.
                    if (mid.platformRequest(uriString)) {
                        mid.exit();
                    }
                }
                // Reached also when platformRequest returns false; only a thrown error leaves
                // success false.
                success = true;
            } catch (Throwable t) {
            }
        }
        return success;
    }

    /**
     * The inverse of GetKeyFrameValue: stores the key's time, then packs the vector's values into
     * the same layout. The vector is changed in place by the shift below.
     */
    public static void ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_isi(int keyFrameIdx, short time, int[] vector, short[] animInstance) {
        animInstance[7 + keyFrameIdx] = time;
        int i = 0;
        for (; i < animInstance[1]; i++) {
            // Shifts right by the negation of animInstance[3] before packing.
            vector[i] >>= -animInstance[3];
        }
        int dataBlockStart = 7 + animInstance[0];
        int bitsPerKeyFrame = animInstance[2] * animInstance[1];
        int keyFrameDataIdx = keyFrameIdx * bitsPerKeyFrame;
        if (animInstance[2] > 1) {
            keyFrameDataIdx >>= 1;
            keyFrameDataIdx += dataBlockStart;
        }
        for (i = 0; i < animInstance[1]; i++) {
            final int value = vector[i];
            if (animInstance[2] == 4) {
                animInstance[keyFrameDataIdx++] = (short) (value >> 16);
                animInstance[keyFrameDataIdx] = (short) value;
            } else if (animInstance[2] == 2) {
                animInstance[keyFrameDataIdx] = (short) value;
            } else {
                // For 1-byte values the mask keeps the neighbouring byte in the shared short: an
                // even index writes the high byte and keeps the low one, an odd index the reverse,
                // matching the reader.
                final int addr = (dataBlockStart) + (keyFrameDataIdx >> 1);
                animInstance[addr] =
                        (short) ((animInstance[addr] & ((0xFF) << (((keyFrameDataIdx & 1) << 3)))) | // clear value
                                (((value & 0xFF) << (((~keyFrameDataIdx) & 1) << 3))));    // set value
            }
            keyFrameDataIdx++;
        }
    }

    /**
     * Returns a value from min to max inclusive, e.g. min 2 and max 5 take the state modulo 4 and
     * give 2 to 5; equal bounds return min without advancing the seed.
     */
    public static short ca_lanredex_flight_Highlander_ca_lanredex_flight_FlMath_Random_ss(short min, short max) {
        int range = (max - min);
        if (range == 0) {
            return min;
        }
        // A linear congruential step on the seed kept in the framework globals; int overflow wraps
        // as intended by the arithmetic.
        StaticHost.bejeweled_mFrameworkGlobals.mInts[0] = (StaticHost.bejeweled_mFrameworkGlobals.mInts[0] * 214013) + 2531011;
        // Uses bits 16 to 30 of the state, 0 to 32767, before the modulo.
        return (short) (min + ((StaticHost.bejeweled_mFrameworkGlobals.mInts[0] >> 16) & 0x7fff) % (range + 1));
    }

    /**
     * Any other state leaves the current scene unchanged and only sends the message.
     */
    public static void ca_lanredex_flight_Highlander_ca_lanredex_flight_Scene_StartTransition_bScenei(byte newTransition, Highlander targetScene, int newSceneState) {
        Highlander app = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetInstance_();

        // -2 pushes the target: it links back to the current scene in mObjects[4], which Dismiss
        // later follows.
        if (newSceneState == -2) {
            // remember the current scene below the target and make the target current
            targetScene.mObjects[4] = app.mObjects[5];
            app.mObjects[5] = targetScene;
        }
        // The transition code is stored on the Application for code that runs the transition.
        app.mShorts[4] = newTransition;

        // Focus moves to the Application itself, so scenes lose focus through the normal
        // notifications before the message is sent.
        StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetInstance_().Application_SetCurrentFocus_Component(app);
        // Message -117 carries the new scene state; the sender is the current scene, which after a
        // push is the target itself.
        targetScene.Component_SendMsg_Componentii(((Highlander) app.mObjects[5]), -117, newSceneState);
    }

    public static void ca_lanredex_flight_Highlander_ca_lanredex_flight_Scene_Dismiss_i(int endState) {
        Highlander app = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetInstance_();
        Highlander scene = ((Highlander) app.mObjects[5]);
        Highlander sceneBelow = (Highlander) (scene.mObjects[4]);
        if (sceneBelow != null) {
            // Returns to the scene below with transition 1, passing endState as its scene state,
            // so the dismissed scene is not pushed again unless endState is -2.
            StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_Scene_StartTransition_bScenei((byte) 1, sceneBelow, endState);
        } else {
            StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetInstance_().Application_SetCurrentFocus_Component(app);
            // With no scene below, the current scene is cleared and removed from its viewport's
            // children.
            app.mObjects[5] = null;

            scene.SetViewport(null);
        }
    }

    /**
     * A new array, so later changes to either rectangle do not affect the other.
     */
    public static short[] ca_lanredex_flight_Highlander_ca_lanredex_flight_FlRect_c_init_FlRect_s(short[] rect) {
        short[] outRect = new short[4];
        outRect[0] = rect[0];
        outRect[1] = rect[1];
        outRect[2] = rect[2];
        outRect[3] = rect[3];

        return outRect;
    }

    /**
     * A new two-element array with the same x and y.
     */
    public static short[] ca_lanredex_flight_Highlander_ca_lanredex_flight_Vector2_short_c_init_Vector2_short_s(short[] vector) {
        short[] outVec = new short[2];
        outVec[0] = vector[0];
        outVec[1] = vector[1];

        return outVec;
    }

    /**
     * Lazily made in slot 5 of the framework globals with class index 42.
     */
    public static Highlander ca_lanredex_flight_Highlander_ca_lanredex_flight_VibrationManager_Get_() {
        if (StaticHost.bejeweled_mFrameworkGlobals.mObjects[5] == null) {
            StaticHost.bejeweled_mFrameworkGlobals.mObjects[5] = new Highlander(42);
        }
        return (Highlander) StaticHost.bejeweled_mFrameworkGlobals.mObjects[5];
    }

    /**
     * Reads a MIDlet application property; a missing globals object or a null value both give the
     * text NULL, never null.
     */
    public static String ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetPropertyValue_String(String propertyName) {
        java.lang.String key = ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateJavaString_Stringii(propertyName, 0, ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(propertyName.mData));
        java.lang.String value = "NULL";
        try {
            value = ((bejeweled) StaticHost.bejeweled_mFrameworkGlobals.mObjects[0]).getAppProperty(key);
        } catch (NullPointerException e) {
        }

        if (value == null) {
            value = "NULL";
        }

        return StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateString_String(value);
    }

    /**
     * True when parentIndex is reached by following parents from childIndex, including when both
     * are equal; false once a root's -1 is reached.
     */
    public static boolean ca_lanredex_flight_Highlander_HighlanderisSubClassOf(byte childIndex, byte parentIndex) {
        while (childIndex != parentIndex) {
            if (childIndex == -1) {
                return false;
            }
            childIndex = StaticHost.ca_lanredex_flight_Highlander_HighlanderhierarchyArray[childIndex];
        }

        return true;
    }

    /**
     * Reads the start index that SetLineStart stored for the line.
     */
    public static int ca_lanredex_flight_Text_WrapDataLineStart(Highlander text, int index) {
        return ((int[]) text.mObjects[0])[index * 3 + 0];
    }

    /**
     * Maps each byte to the char of the same unsigned value, 0 to 255, taking count bytes from
     * start.
     */
    public static java.lang.String ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateJavaString_Stringii(String string, int start, int count) {
        char[] outputString = new char[count];
        for (int i = 0; i < count; i++) {
            outputString[i] = (char) (string.mData[start++] & 0xFF);
        }
        return new java.lang.String(outputString);
    }

    /**
     * Needs at least 16 bytes; e.g. -42 writes the terminator at 15, '2' at 14, '4' at 13 and '-'
     * at 12, and returns 12.
     */
    public static int ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLong_bi(byte[] buffer, int value) {
        int num = value;
        boolean isNegative = false;
        if (num < 0) {
            isNegative = true;
            num = -num;
        }

        // digits are written backwards, ending at a terminator in index 15
        int idx = 15;
        buffer[idx] = 0;

        // keep doing this until value of num is 0
        do {
            --idx;

            // right most digit, stored as its ascii code
            buffer[idx] = (byte) ('0' + num % 10);

            num /= 10;    // delete right most digit
        } while (num != 0);

        if (isNegative) {
            --idx;
            buffer[idx] = '-';
        }

        // index of the first character
        return idx;
    }

    /**
     * Copies at most count bytes and stops after copying a zero; if count is reached first, no
     * terminator is added.
     */
    public static void ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringNCopy_bbiii(byte[] dest, byte[] src, int dstIndex, int srcIndex, int count) {
        for (int i = 0; i < count; i++) {
            dest[dstIndex + i] = src[srcIndex + i];
            if (src[srcIndex + i] == 0) {
                break;
            }
        }
    }
}
