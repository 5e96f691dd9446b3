/*
 * Full-screen MIDP canvas that passes the phone's lifecycle, keys and painting to the shared
 * application and display context held in StaticHost. Hiding pauses the app; showing restarts it
 * and queues event 7, and raw key presses and releases are queued as events 1 and 2. paint sets
 * the clip and Graphics on the display context, merges nearby dirty rectangles, then calls the
 * application's OnDraw once per rectangle. TranslateKey maps device key codes to the app's own key
 * numbers.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class J2MEScene extends Canvas {
    public Highlander mDisplayContextImp;
    public short mScreenRect_height;
    public int mLastGameTime;
    public short mScreenRect_left;
    public short mScreenRect_top;
    public short mScreenRect_width;
    /**
     * Set by the first paint after caching GetScreenRect; nothing here clears it and sizeChanged
     * is empty, so later paints keep clipping to that first rect.
     */
    public boolean mScreenRectInitialized;

    public J2MEScene() {
        super();
        this.setFullScreenMode(true);
        this.mDisplayContextImp = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_DisplayManager_displayContext;
    }

    public final void hideNotify() {
        StaticHost.ca_lanredex_flight_J2MEScene_mApp.pause();
        StaticHost.ca_lanredex_flight_J2MEScene_mApp.mResumeNextIsShown = true;
    }

    public final void showNotify() {
        StaticHost.ca_lanredex_flight_J2MEScene_mApp.start();
        StaticHost.ca_lanredex_flight_J2MEScene_mApp.AddEvent(7, 0, 0, 0);
    }

    public final void sizeChanged(int width, int height) {
    }

    public final void keyPressed(int keyCode) {
        // The int key code is split into its high and low 16 bits as two shorts, and releases are
        // split the same way: -5 (0xFFFFFFFB) goes as -1 and -5.
        StaticHost.ca_lanredex_flight_J2MEScene_mApp.AddEvent(1, ((short)(keyCode >>> 16)), ((short)(keyCode & 0xFFFF)), 0);
    }

    public final void keyReleased(int keyCode) {
        StaticHost.ca_lanredex_flight_J2MEScene_mApp.AddEvent(2, ((short)(keyCode >>> 16)), ((short)(keyCode & 0xFFFF)), 0);
    }

    public final void paint(Graphics graphics) {
        // The dirty list, clip and drawing all run under StaticHost's paint lock; the double-paint
        // check after the block does not.
        synchronized(StaticHost.bejeweled_paintLock) {
            if(!this.mScreenRectInitialized) {
                short[] screenRect = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_DisplayManager_displayContext.GetScreenRect();
                this.mScreenRect_left = screenRect[0];
                this.mScreenRect_top = screenRect[1];
                this.mScreenRect_width = screenRect[2];
                this.mScreenRect_height = screenRect[3];
                this.mScreenRectInitialized = true;
            }

            // The clip is reset to the cached screen rect on each paint, before any dirty rect
            // narrows it.
            this.mDisplayContextImp.DisplayContext_SetClippingRect_ssss(this.mScreenRect_left, this.mScreenRect_top, this.mScreenRect_width, this.mScreenRect_height);
            // Slot 7 receives this call's Graphics so OnDraw below draws through it.
            this.mDisplayContextImp.mObjects[7] = graphics;
            Highlander displayContext = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_DisplayManager_displayContext;
            // When mShort1 is zero, any pending rects are dropped by setting the count mInts[2] to
            // 0, and one rect covering the whole video mode is added, forcing a full redraw.
            if(displayContext.mShort1 == 0) {
                displayContext.mInts[2] = 0;
                displayContext.DisplayContext_AddDirtyRect_ssss(((short)0), ((short)0), displayContext.GetVideoMode()[0], displayContext.GetVideoMode()[1]);
            }

            // Merge pairs of dirty rectangles whose union wastes at most mInts[1] pixels
            int[] areas = (int[])displayContext.mObjects[0];
            // mInts[2] counts dirty rects; mObjects[3], [4], [5] and [2] hold left, top, width and
            // height, and areas holds each area. For example (0,0,10,10) and (20,0,10,10) give a
            // 30x10 box, so 300 minus 200 leaves 100 wasted.
            for(int first = 0; first < displayContext.mInts[2] - 1; ++first) {
                short left = ((short[])displayContext.mObjects[3])[first];
                short top = ((short[])displayContext.mObjects[4])[first];
                short width = ((short[])displayContext.mObjects[5])[first];
                short height = ((short[])displayContext.mObjects[2])[first];
                int second;
                for(second = first + 1; second < displayContext.mInts[2]; ++second) {
                    short otherLeft = ((short[])displayContext.mObjects[3])[second];
                    short otherTop = ((short[])displayContext.mObjects[4])[second];
                    short otherWidth = ((short[])displayContext.mObjects[5])[second];
                    short otherHeight = ((short[])displayContext.mObjects[2])[second];
                    short mergedLeft = left < otherLeft ? left : otherLeft;
                    short mergedTop = top < otherTop ? top : otherTop;
                    short right = (short)(left + width);
                    short mergedRight = (short)(otherLeft + otherWidth);
                    if(right > mergedRight) {
                        mergedRight = right;
                    }

                    short mergedWidth = ((short)(mergedRight - mergedLeft));
                    short bottom = (short)(top + height);
                    short mergedBottom = (short)(otherTop + otherHeight);
                    if(bottom > mergedBottom) {
                        mergedBottom = bottom;
                    }

                    short mergedHeight = ((short)(mergedBottom - mergedTop));
                    // Overlap is counted twice in the two areas, so overlapping rects give
                    // negative waste: (0,0,10,10) and (5,0,10,10) give 150 minus 200, which is
                    // -50, and merge whenever mInts[1] is at least -50.
                    int mergedArea = mergedWidth * mergedHeight;
                    if(mergedArea - (areas[first] + areas[second]) <= displayContext.mInts[1]) {
                        ((short[])displayContext.mObjects[3])[first] = mergedLeft;
                        ((short[])displayContext.mObjects[4])[first] = mergedTop;
                        ((short[])displayContext.mObjects[5])[first] = mergedWidth;
                        ((short[])displayContext.mObjects[2])[first] = mergedHeight;
                        areas[first] = mergedArea;
                        // Entry second is removed by shifting every later entry down one slot
                        // across all five arrays.
                        for(int index = second + 1; index < displayContext.mInts[2]; ++index) {
                            ((short[])displayContext.mObjects[3])[index - 1] = ((short[])displayContext.mObjects[3])[index];
                            ((short[])displayContext.mObjects[4])[index - 1] = ((short[])displayContext.mObjects[4])[index];
                            ((short[])displayContext.mObjects[5])[index - 1] = ((short[])displayContext.mObjects[5])[index];
                            ((short[])displayContext.mObjects[2])[index - 1] = ((short[])displayContext.mObjects[2])[index];
                            areas[index - 1] = areas[index];
                        }

                        // Reload the merged bounds so later candidates are compared against the
                        // grown rect.
                        left = ((short[])displayContext.mObjects[3])[first];
                        top = ((short[])displayContext.mObjects[4])[first];
                        width = ((short[])displayContext.mObjects[5])[first];
                        height = ((short[])displayContext.mObjects[2])[first];
                        --displayContext.mInts[2];
                        // Stepping second back revisits the slot that now holds the shifted next
                        // entry, which would otherwise be skipped.
                        --second;
                    }
                }
            }

            // Draw the application once per dirty rectangle, clipped to it
            displayContext.mInts[0] = 0;
            short savedLeft = displayContext.mShort3;
            short savedTop = displayContext.mShort4;
            short savedWidth = displayContext.mShort5;
            short savedHeight = displayContext.mShort2;
            while(true) {
                int hasRect;
                if(displayContext.mInts[0] >= displayContext.mInts[2]) {
                    hasRect = 0;
                }
                else {
                    int rectIndex = displayContext.mInts[0];
                    short rectLeft = ((short[])displayContext.mObjects[3])[rectIndex];
                    short rectTop = ((short[])displayContext.mObjects[4])[rectIndex];
                    int rectRight = rectLeft + ((short[])displayContext.mObjects[5])[rectIndex];
                    // The clip is intersected with the rect: left and top take the larger value,
                    // right and bottom the smaller. Clip (0,0,240,320) with rect (200,300,100,50)
                    // yields width 40 and height 20.
                    int clipRight = displayContext.mShort3 + displayContext.mShort5;
                    int rectBottom = rectTop + ((short[])displayContext.mObjects[2])[rectIndex];
                    int clipBottom = displayContext.mShort4 + displayContext.mShort2;
                    if(rectLeft > displayContext.mShort3) {
                        displayContext.mShort3 = rectLeft;
                    }

                    if(rectTop > displayContext.mShort4) {
                        displayContext.mShort4 = rectTop;
                    }

                    if(rectRight < clipRight) {
                        clipRight = rectRight;
                    }

                    if(rectBottom < clipBottom) {
                        clipBottom = rectBottom;
                    }

                    displayContext.mShort5 = ((short)(clipRight - displayContext.mShort3));
                    displayContext.mShort2 = ((short)(clipBottom - displayContext.mShort4));
                    ++displayContext.mInts[0];
                    hasRect = 1;
                }

                if(hasRect == 0) {
                    // After the last rect the cursor becomes -1 and the list is emptied, so the
                    // next paint starts with no dirty rects unless new ones are added.
                    displayContext.mInts[0] = -1;
                    displayContext.mInts[2] = 0;
                    break;
                }

                // A rect lying outside the clip leaves zero or negative width or height and is
                // skipped.
                if(displayContext.mShort5 > 0 && displayContext.mShort2 > 0) {
                    StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetInstance_().OnDraw(displayContext);
                }

                // Restoring the saved clip undoes this rect's narrowing before the next one.
                displayContext.DisplayContext_SetAbsoluteClippingRect_ssss(savedLeft, savedTop, savedWidth, savedHeight);
            }
        }

        // A pending mDoublePaint is consumed here: repaintScene is set and the root component
        // invalidated, and clearing the flag limits this to one extra pass per request.
        StaticHost.ca_lanredex_flight_J2MEScene_repaintScene = false;
        if(StaticHost.ca_lanredex_flight_J2MEScene_mApp.mDoublePaint) {
            StaticHost.ca_lanredex_flight_J2MEScene_repaintScene = true;
            Highlander rootComponent = (Highlander)StaticHost.bejeweled_mFrameworkGlobals.mObjects[1];
            rootComponent.Component_Invalidate_();
            StaticHost.ca_lanredex_flight_J2MEScene_mApp.mDoublePaint = false;
        }
    }

    public static void OnFlightKeyPressed(int key) {
        // A key equal to the application's mInts[1] is dropped; others go to
        // Application_OnKeyFromOS_ib with false.
        if(StaticHost.bejeweled_mApplication.mInts[1] == key) {
            return;
        }

        StaticHost.bejeweled_mApplication.Application_OnKeyFromOS_ib(key, false);
    }

    /**
     * Earlier checks win, so a code answered above never reaches getGameAction; -10, -36 and -37
     * are mapped to 0 explicitly and so are never looked up as game actions.
     */
    public static int TranslateKey(int keyCode) {
        if(keyCode == -9996) {
            return 1;
        }

        if(keyCode == -9997) {
            return 2;
        }

        if(keyCode == -9998) {
            return 3;
        }

        if(keyCode == -9999) {
            return 4;
        }

        if(keyCode == 99999) {
            return 22;
        }

        if(keyCode == -8) {
            return 23;
        }

        if(keyCode == Canvas.KEY_STAR) {
            return 17;
        }

        if(keyCode == Canvas.KEY_POUND) {
            return 18;
        }

        if(keyCode == -5) {
            return 20;
        }

        if(keyCode == -6) {
            return 26;
        }

        if(keyCode == -7) {
            return 27;
        }

        if(keyCode == -10) {
            return 0;
        }

        if(keyCode == 99999) {
            return 0;
        }

        if(keyCode == -36) {
            return 0;
        }

        if(keyCode == -37) {
            return 0;
        }

        if(keyCode == 99999) {
            return 0;
        }

        if(keyCode == 99999) {
            return 0;
        }

        switch(keyCode) {
            case 0: {
                return 0;
            }
            case Canvas.KEY_NUM0: {
                return 7;
            }
            case Canvas.KEY_NUM1: {
                return 8;
            }
            case Canvas.KEY_NUM2: {
                return 9;
            }
            case Canvas.KEY_NUM3: {
                return 10;
            }
            case Canvas.KEY_NUM4: {
                return 11;
            }
            case Canvas.KEY_NUM5: {
                return 12;
            }
            case Canvas.KEY_NUM6: {
                return 13;
            }
            case Canvas.KEY_NUM7: {
                return 14;
            }
            case Canvas.KEY_NUM8: {
                return 15;
            }
            case Canvas.KEY_NUM9: {
                return 16;
            }
        }

        // FIRE returns 20, the same value -5 gets from its explicit check above.
        int selectKey = 20;
        // getGameAction throws IllegalArgumentException for a code that is not a valid key; the
        // empty catch lets such codes fall through to the table below.
        try {
            switch(StaticHost.bejeweled_mScene.getGameAction(keyCode)) {
                case Canvas.UP: {
                    return 1;
                }
                case Canvas.LEFT: {
                    return 3;
                }
                case Canvas.RIGHT: {
                    return 4;
                }
                case Canvas.DOWN: {
                    return 2;
                }
                case Canvas.FIRE: {
                    return selectKey;
                }
            }
        }
        catch(Exception e) {
        }

        switch(keyCode) {
            case 8: {
                return 23;
            }
            case Canvas.KEY_NUM0: {
                return 7;
            }
            case Canvas.KEY_NUM1: {
                return 8;
            }
            case Canvas.KEY_NUM2: {
                return 9;
            }
            case Canvas.KEY_NUM3: {
                return 10;
            }
            case Canvas.KEY_NUM4: {
                return 11;
            }
            case Canvas.KEY_NUM5: {
                return 12;
            }
            case Canvas.KEY_NUM6: {
                return 13;
            }
            case Canvas.KEY_NUM7: {
                return 14;
            }
            case Canvas.KEY_NUM8: {
                return 15;
            }
            case Canvas.KEY_NUM9: {
                return 16;
            }
        }

        // Unmatched codes return 0, the same value used for explicitly ignored keys.
        return 0;
    }
}
