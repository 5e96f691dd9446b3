package ca.lanredex.flight;

import unnamed.bejeweled;

public final class StaticHost1 {
    public static String ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateString_String(java.lang.String s) {
        // Bytes come from the platform default encoding.
        byte[] bytes = s.getBytes();
        String string = new String();
        string.Assign(bytes, 0, bytes.length);
        return string;
    }

    public static short ca_lanredex_flight_Highlander_ca_lanredex_flight_MMAPISoundManagerImp_mMaxPrefetchedSounds = 16;
    public static boolean ca_lanredex_flight_Highlander_ca_lanredex_flight_Package_gcOnLoadPackageEnabled = true;
    public static bejeweled bejeweled_instance;
    public static boolean ca_lanredex_flight_J2MEScene_repaintScene = true;
    public static J2MEScene bejeweled_mScene;
    public static Highlander bejeweled_mApplication;
    public static Highlander ca_lanredex_flight_Highlander_ca_lanredex_flight_DisplayManager_displayContext;
    public static Highlander bejeweled_mFrameworkGlobals;
    public static byte[] ca_lanredex_flight_Highlander_HighlanderhierarchyArray = new byte[]{-1, -1, -1, 51, -1, -1, -1, -1, -1, -1, -1, -1, -1, 23, 73, -1, 21, 51, 70, 73, 4, 73, -1, -1, -1, 12, -1, -1, -1, -1, -1, 74, -1, -1, 51, -1, 50, -1, -1, -1, 20, 51, -1, -1, -1, -1, 50, 31, -1, -1, -1, 14, -1, -1, -1, 56, 73, -1, -1, 74, -1, -1, -1, 73, 51, 72, -1, 12, -1, 66, 50, -1, 51, 36, 36, -1, 72};
    public static int[] ca_lanredex_flight_KeyFrameSequence_mValueBuffer = new int[8];
    public static bejeweled ca_lanredex_flight_J2MEScene_mApp;
    public static Object bejeweled_paintLock = new Object();

    /**
     * Standard reflected CRC-32 (polynomial 0xEDB88320), with the 256-entry table rebuilt on every
     * call. The result always fits in the low 32 bits of the long.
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
        crc = 0xFFFFFFFFL;
        for (int i = firstByteToCalcCRC; i < (length + firstByteToCalcCRC); i++) {
            // The byte is sign-extended before the XOR, but the 0xFF mask keeps only the low 8
            // bits, so negative bytes index the table correctly.
            crc = (crc >> 8) ^ table[(int) (crc ^ bufferToCalcCRC[i]) & 0xFF];
        }
        return crc ^ 0xFFFFFFFFL;
    }

    /**
     * Recursively walks both components up their viewports until they meet. A count of zero or
     * below moves the source up one level, zero or above moves the target, and zero moves both.
     * The source is told it lost focus on the way up. Targets are told they gained focus after the
     * recursion returns, so the outermost target hears first.
     */
    public static void ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_MoveFocusForNotifications_ComponentComponenti(Highlander src, Highlander trg, int iterationsRemaining) {
        if (src == trg) {
            return;
        }
        int remaining = iterationsRemaining;
        Highlander previousTarget = null;
        if (iterationsRemaining <= 0) {
            src.Component_OnFocusChange_b(false);
            src = src.GetViewport();
            remaining = iterationsRemaining + 1;
            if (src == trg) {
                trg.Component_OnFocusChange_b(true);
            }
        }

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
     * The second byte is the zero terminator that StringLen scans for.
     */
    public static String ca_lanredex_flight_String_FromChar(byte b) {
        byte[] c = new byte[2];
        c[0] = b;
        c[1] = 0;
        return new String(c);
    }

    /**
     * Only ASCII a..z change, up to the first zero byte, and the string is changed in place.
     */
    public static void ca_lanredex_flight_Highlander_ca_lanredex_flight_GameApp_ToUpper_String(String string)
    {
        int stringlength = StaticHost2.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(string.mData);
        for (int i = 0; i < stringlength; i++) {
            byte bt = string.mData[i];
            if (bt >= 'a' && bt <= 'z')
                string.mData[i] = (byte) (bt - 32);
        }

    }

    public static void ca_lanredex_flight_Highlander_ca_lanredex_flight_Color888_OnSerialize_Package_Packages(Highlander fromAppBinStream, short[] rgbColor) {
        // The mask keeps each channel in 0..255 even when the byte read is negative.
        rgbColor[0] = (short) (fromAppBinStream.ReadByte() & 0x00FF);
        rgbColor[1] = (short) (fromAppBinStream.ReadByte() & 0x00FF);
        rgbColor[2] = (short) (fromAppBinStream.ReadByte() & 0x00FF);
    }

    /**
     * Signed values are compared first, so byte -83 (0xAD) is classed as whitespace before the
     * 0x80..0xBF range below can see it. Any other negative byte is ranked as 128..255 through
     * u_b.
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
    public static void ca_lanredex_flight_Text_WrapDataEnsureSize(Highlander text, int parameter) {
        int currentSize = ((int[]) text.mObjects[0] == null) ? 0 : ((int[]) text.mObjects[0]).length;
        int calculatedCapacity = parameter * 3;
        if (calculatedCapacity < currentSize) {
            calculatedCapacity = currentSize;
        }
        text.Array_int_EnsureCapacity_i(calculatedCapacity);
        text.mInts[1] = calculatedCapacity;
    }

    /**
     * Line index occupies slots index*3 .. index*3+2, and slot +1 holds its end.
     */
    public static void ca_lanredex_flight_Text_WrapDataSetLineEnd(Highlander text, int index, int value) {
        ((int[]) text.mObjects[0])[index * 3 + 1] = value;
    }

    /**
     * Writes each char as two big-endian bytes, so "A" becomes 0x00 0x41. The caller must leave
     * room for 2 * length bytes. Returns the index just past the last byte written.
     */
    public static int ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringToBytes_Stringbi(java.lang.String inputString, byte[] parameter, int idx) {
        final int len = inputString.length();
        for (int i = 0; i < len; i++) {
            final char val = inputString.charAt(i);
            parameter[idx++] = (byte) (val >>> 8);
            parameter[idx++] = (byte) (val & 0xff);
        }
        return idx;
    }

    /**
     * Any flag other than 0, 1 or 2 returns an empty string.
     */
    public static String ca_lanredex_flight_Highlander_ca_lanredex_flight_GameApp_GetFileName_b(byte flag) {
        String result = new String(new String());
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
            retVal = (short) (maxWidth - elementWidth);
            if (flags == 1) {
                retVal >>= 1;
            }
        }
        return retVal;
    }
}
