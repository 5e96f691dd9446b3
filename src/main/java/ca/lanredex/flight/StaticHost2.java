package ca.lanredex.flight;

import unnamed.bejeweled;

public final class StaticHost2 {
    public static Highlander ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetInstance_() {
        return (Highlander) StaticHost1.bejeweled_mFrameworkGlobals.mObjects[1];
    }

    public static short[] ca_lanredex_flight_Highlander_ca_lanredex_flight_Vector2_short_c_init_ss_ss(short x, short y) {
        short[] va = new short[2];

        va[0] = x;
        va[1] = y;

        return va;
    }

    /**
     * The array must contain a zero byte, or indexing runs past its end and throws.
     */
    public static int ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(byte[] string) {
        int len = 0;

        while (string[len] != 0) {
            len++;
        }

        return len;
    }

    /**
     * Returns the last key frame whose time is at or before frameTime, and caches it in infos[6].
     * Times start at infos[7] and infos[0] is the count. Example: times 0, 10, 20 with frameTime
     * 15 give 1.
     */
    public static int ca_lanredex_flight_KeyFrameSequence_GetKeyFrameIndex_i(int frameTime, short[] infos) {
        // try the cached key frame and the one after it first
        if (infos[6] != -1) {
            final short currFrame = infos[6];
            // The index wraps to 0 past the last frame, and nextFrame == 0 means currFrame is the
            // last one, so any later time matches it.
            short nextFrame = (short) (currFrame < (infos[0] - 1) ? (currFrame + 1) : 0);
            if ((infos[7 + currFrame] <= frameTime) && ((nextFrame == 0) || (infos[7 + nextFrame] > frameTime))) {
                return currFrame;
            }
            short frameAfterNext = (short) (nextFrame < (infos[0] - 1) ? (nextFrame + 1) : 0);
            if ((infos[7 + nextFrame] <= frameTime) && ((frameAfterNext == 0) || (infos[7 + frameAfterNext] > frameTime))) {
                infos[6] = nextFrame;
                return nextFrame;
            }
        }
        int min = 0;
        int max = (int) infos[0] - 1;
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

        // frameTime falls before the first key frame. Retry once with the time in infos[5]. The
        // recursion stops because infos[5] then equals frameTime.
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

    public static boolean ca_lanredex_flight_Highlander_ca_lanredex_flight_FlBrowser_LaunchURI_Stringb_StringbFlBrowserImp(String uri, boolean commitSession, Highlander parameter) {
        // An empty URI fails without reading the property.
        if (uri.mData[0] == 0) return false;
        java.lang.String uriString = ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateJavaString_Stringii(uri, 0, ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(uri.mData));
        boolean success = false;

        bejeweled mid = StaticHost1.bejeweled_instance;

        String r = ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetPropertyValue_String(StaticHost1.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateString_String("Browser-Launch-Enabled"));

        java.lang.String mString = ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateJavaString_Stringii(r, 0, ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(r.mData));
        // A missing property arrives as "NULL" and counts as disabled.
        if ((mString != null) && (mString.equals("1"))) {
            try {
                if (commitSession) {
                    // the browser is launched once the application has exited
                    mid.mLaunchBrowserOnExit = true;
                    mid.mExitURI = uriString;
                    mid.exit();
                } else {
                    // A true result means the MIDlet must exit before the platform handles the
                    // request.
                    if (mid.platformRequest(uriString)) {
                        mid.exit();
                    }
                }
                // This is also reached when platformRequest returns false without throwing. Any
                // Throwable leaves success false.
                success = true;
            } catch (Throwable t) {
            }
        }
        return success;
    }

    /**
     * animInstance[2] is the number of bytes per value: 4 uses two shorts (high half first), 2
     * uses one short, and anything else packs two bytes into each short.
     */
    public static void ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_isi(int keyFrameIdx, short time, int[] vector, short[] animInstance) {
        animInstance[7 + keyFrameIdx] = time;
        int i = 0;
        for (; i < animInstance[1]; i++) {
            // A value of -4 in animInstance[3] shifts each component right by 4. The caller's
            // vector is changed in place.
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
                // keyFrameDataIdx counts bytes here. An even byte goes in the high half and an odd
                // byte in the low half, and the mask keeps the other half. Example: byte 5 goes
                // into the low half of dataBlockStart + 2.
                final int addr = (dataBlockStart) + (keyFrameDataIdx >> 1);
                animInstance[addr] =
                        (short) ((animInstance[addr] & ((0xFF) << (((keyFrameDataIdx & 1) << 3)))) | // clear value
                                (((value & 0xFF) << (((~keyFrameDataIdx) & 1) << 3))));    // set value
            }
            keyFrameDataIdx++;
        }
    }

    public static short ca_lanredex_flight_Highlander_ca_lanredex_flight_FlMath_Random_ss(short min, short max) {
        int range = (max - min);
        if (range == 0) {
            return min;
        }
        StaticHost1.bejeweled_mFrameworkGlobals.mInts[0] = (StaticHost1.bejeweled_mFrameworkGlobals.mInts[0] * 214013) + 2531011;
        // Bits 16..30 of the seed give 0..32767, and modulo range + 1 makes max inclusive.
        // Example: min 3, max 5 yields 3, 4 or 5. The seed update wraps on int overflow.
        return (short) (min + ((StaticHost1.bejeweled_mFrameworkGlobals.mInts[0] >> 16) & 0x7fff) % (range + 1));
    }

    public static void ca_lanredex_flight_Highlander_ca_lanredex_flight_Scene_StartTransition_bScenei(byte newTransition, Highlander targetScene, int newSceneState) {
        Highlander app = StaticHost2.ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetInstance_();

        // -2 pushes the target: it links back to the current scene in mObjects[4], which Dismiss
        // later follows.
        if (newSceneState == -2) {
            // remember the current scene below the target and make the target current
            targetScene.mObjects[4] = ((Highlander) app.mObjects[5]);
            app.mObjects[5] = targetScene;
        }
        app.mShorts[4] = (short) newTransition;

        StaticHost2.ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetInstance_().Application_SetCurrentFocus_Component(app);
        targetScene.Component_SendMsg_Componentii(((Highlander) app.mObjects[5]), -117, newSceneState);
    }

    public static void ca_lanredex_flight_Highlander_ca_lanredex_flight_Scene_Dismiss_i(int endState) {
        Highlander dialogManager = StaticHost2.ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetInstance_();
        Highlander dialog = ((Highlander) dialogManager.mObjects[5]);
        Highlander nextDialog = (Highlander) (dialog.mObjects[4]);
        if (nextDialog != null) {
            // Returns to the scene below with endState, not -2, so nothing is pushed again.
            StaticHost2.ca_lanredex_flight_Highlander_ca_lanredex_flight_Scene_StartTransition_bScenei((byte) 1, nextDialog, endState);
        } else {
            StaticHost2.ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetInstance_().Application_SetCurrentFocus_Component(dialogManager);
            dialogManager.mObjects[5] = null;

            dialog.SetViewport(null);
        }
    }

    public static short[] ca_lanredex_flight_Highlander_ca_lanredex_flight_FlRect_c_init_FlRect_s(short[] rect) {
        short[] outRect = new short[4];
        outRect[0] = rect[0];
        outRect[1] = rect[1];
        outRect[2] = rect[2];
        outRect[3] = rect[3];

        return outRect;
    }

    public static short[] ca_lanredex_flight_Highlander_ca_lanredex_flight_Vector2_short_c_init_Vector2_short_s(short[] vector) {
        short[] outVec = new short[2];
        outVec[0] = vector[0];
        outVec[1] = vector[1];

        return outVec;
    }

    public static Highlander ca_lanredex_flight_Highlander_ca_lanredex_flight_VibrationManager_Get_() {
        // Created on first call; later calls return the same instance.
        if (((Highlander) StaticHost1.bejeweled_mFrameworkGlobals.mObjects[5]) == null) {
            StaticHost1.bejeweled_mFrameworkGlobals.mObjects[5] = new Highlander(42);
        }
        return (Highlander) StaticHost1.bejeweled_mFrameworkGlobals.mObjects[5];
    }

    public static String ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetPropertyValue_String(String propertyName) {
        java.lang.String key = ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateJavaString_Stringii(propertyName, 0, ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(propertyName.mData));
        java.lang.String value = "NULL";
        try {
            value = ((bejeweled) StaticHost1.bejeweled_mFrameworkGlobals.mObjects[0]).getAppProperty(key);
        } catch (NullPointerException e) {
        }

        // A missing property or absent MIDlet both yield the literal "NULL", which callers cannot
        // tell apart from a stored value "NULL".
        if (value == null) {
            value = "NULL";
        }

        return StaticHost1.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateString_String(value);
    }

    /**
     * Follows parent links in the hierarchy array until parentIndex or -1 is reached. A class
     * counts as a subclass of itself.
     */
    public static boolean ca_lanredex_flight_Highlander_HighlanderisSubClassOf(byte childAVM, byte parentIndex) {
        while (childAVM != parentIndex) {
            if (childAVM == -1) {
                return false;
            }
            childAVM = StaticHost1.ca_lanredex_flight_Highlander_HighlanderhierarchyArray[childAVM];
        }

        return true;
    }

    public static int ca_lanredex_flight_Text_WrapDataLineStart(Highlander text, int index) {
        return ((int[]) text.mObjects[0])[index * 3 + 0];
    }

    /**
     * Each byte becomes a char 0..255, with no check for a terminator.
     */
    public static java.lang.String ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateJavaString_Stringii(String string, int start, int count) {
        char[] outputString = new char[count];
        for (int i = 0; i < count; i++) {
            outputString[i] = (char) (string.mData[start++] & 0xFF);
        }
        return new java.lang.String(outputString);
    }

    /**
     * The buffer needs at least 16 bytes. Example: -42 puts '-', '4', '2', 0 at 12..15 and returns
     * 12.
     */
    public static int ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLong_bi(byte[] parameter, int lpaLong) {
        byte[] endBuffer = parameter;

        int num = lpaLong;
        boolean isNegative = false;
        if (num < 0) {
            isNegative = true;
            num = -num;
        }

        // digits are written backwards, ending at a terminator in index 15
        int idx = 15;
        endBuffer[idx] = 0;

        // keep doing this until value of num is 0
        do {
            --idx;

            // right most digit, stored as its ascii code
            endBuffer[idx] = (byte) ('0' + num % 10);

            num /= 10;    // delete right most digit
        } while (num != 0);

        if (isNegative) {
            --idx;
            endBuffer[idx] = '-';
        }

        // index of the first character
        return idx;
    }

    /**
     * Stops after copying a zero byte. No terminator is added when count runs out first.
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
