/*
 * Drives the suite's MIDlet inside MicroEmulator through Suite and checks the scene end to end. It
 * checks that start shows the scene and records its size in the Application, and that a pause
 * freezes game time while a resume continues without counting the pause. It also checks that key
 * codes reach the focused component as translated keys, and that paint merges adjacent dirty
 * rectangles, clips each draw and honours the whole-screen and double-paint settings.
 */
package ca.lanredex.flight;

import static ca.lanredex.flight.StaticHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import unnamed.bejeweled;

/** Jobs 1 to 3: the start and lifecycle, keys and paint, through the MIDlet running in MicroEmulator. */
public class J2MESceneTest {
    private Highlander app;
    private J2MEScene scene;
    private bejeweled midlet;

    @Before
    public void start() throws Exception {
        // Suite.start boots the emulator only on its first call in the JVM, so every test shares
        // one MIDlet, scene and Application.
        app = Suite.start();
        scene = bejeweled_mScene;
        midlet = bejeweled_instance;
    }

    @Test
    public void startShowsTheSceneAndAPauseStopsTheGameTime() throws Exception {
        Display display = Display.getDisplay(midlet);
        assertSame(scene, display.getCurrent());
        assertSame(app, StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetInstance_());
        assertSame(midlet, bejeweled_mFrameworkGlobals.mObjects[0]);
        // The Application holds the screen width in mShort4 and the height in mShort1, the same
        // fields Suite.place uses for a component's size.
        assertEquals(scene.getWidth(), app.mShort4);
        assertEquals(scene.getHeight(), app.mShort1);
        // Game time only advances while the game thread runs, so a positive value shows the loop
        // has started.
        Suite.await(() -> scene.mLastGameTime > 0);

        // minimise and restore as MicroEmulator's window does: pauseApp, then startApp with the scene still current
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        // The thread is read before pausing so the test can join the very thread that pauseApp
        // ends.
        Thread thread = midlet.mThread;
        access.pauseApp();
        thread.join();
        int pausedAt = scene.mLastGameTime;
        Thread.sleep(1000);
        assertEquals(pausedAt, scene.mLastGameTime);

        // the restore makes nothing anew, and resumes without the paused time
        access.startApp();
        assertSame(app, bejeweled_mApplication);
        Suite.await(() -> !midlet.mResumeNextIsShown && scene.mLastGameTime > pausedAt);
        // Staying within 500 of the paused time shows that the second slept while paused was not
        // added on resume.
        assertTrue(scene.mLastGameTime - pausedAt < 500);
        int resumedAt = scene.mLastGameTime;
        Suite.await(() -> scene.mLastGameTime > resumedAt + 200);
        assertSame(scene, display.getCurrent());
    }

    @Test
    public void keysReachTheFocusedComponentAsGameKeysAndARepeatIsIgnored() throws Exception {
        Suite.Recorder focus = new Suite.Recorder(app);
        // The Recorder logs its own focus gain, so that entry is cleared under the paint lock and
        // only key messages remain.
        synchronized (bejeweled_paintLock) {
            app.Application_SetCurrentFocus_Component(focus);
            focus.events.clear();
        }
        // Zero stands for a release of -5, and the second -5 press comes with no release between
        // the two, so eight inputs are expected to yield seven messages.
        int[] codes = {-5, -5, 0, '5', '*', -6, -1, -5};
        for (int code : codes) {
            if (code == 0) {
                scene.keyReleased(-5);
            } else {
                scene.keyPressed(code);
            }
        }
        int pressed = Highlander.kMsgKeyPressed;
        Suite.await(() -> focus.events.size() == 7);
        // Traced: -5 gives 20 on press and release, '5' gives 12, '*' 17, -6 26, -1 1, and the
        // last -5, after its release, is a fresh press of 20.
        assertEquals(Arrays.asList(pressed + ":20", Highlander.kMsgKeyReleased + ":20", pressed + ":12", pressed + ":17",
                pressed + ":26", pressed + ":1", pressed + ":20"), focus.events);
    }

    @Test
    public void translateKeyGivesSoftKeysDigitsAndGameActions() {
        // Each pair is a raw code and TranslateKey's expected result; '0' (48) and '9' (57) give 7
        // and 16, and codes outside the table such as 0 and 1000 give 0.
        int[][] expected = {{-9996, 1}, {-9999, 4}, {99999, 22}, {-8, 23}, {8, 23}, {35, 18}, {-7, 27},
                {-10, 0}, {48, 7}, {57, 16}, {-2, 2}, {-3, 3}, {-4, 4}, {0, 0}, {1000, 0}};
        for (int[] pair : expected) {
            assertEquals("key " + pair[0], pair[1], J2MEScene.TranslateKey(pair[0]));
        }
    }

    @Test
    public void paintMergesDirtyRectanglesAndDrawsOncePerRectangleInsideItsClip() throws Exception {
        Highlander displayContext = ca_lanredex_flight_Highlander_ca_lanredex_flight_DisplayManager_displayContext;
        Image image;
        Suite.Recorder counter;
        // Holding the paint lock for the whole test keeps other painting under that lock out of
        // these steps, so the draw counts cover only the paints made here.
        synchronized (bejeweled_paintLock) {
            Suite.paint();
            Shape red = Suite.shape(app, 10, 10, 20, 20, 255, 0, 0);
            Shape blue = Suite.shape(app, 30, 10, 20, 20, 0, 0, 255);
            counter = new Suite.Recorder(app);

            // two rectangles side by side merge: one draw of the Application
            red.Component_Invalidate_();
            blue.Component_Invalidate_();
            image = Suite.paint();
            // Red spans x 10 to 30 and blue 30 to 50 on the same rows, so their rectangles merge
            // and the recorder is drawn just once.
            assertEquals(1, counter.draws);
            assertEquals(0xFF0000, Suite.pixel(image, 15, 15));
            assertEquals(0x0000FF, Suite.pixel(image, 35, 29));
            assertEquals(0xFFFFFF, Suite.pixel(image, 9, 15));
            assertEquals(-1, displayContext.mInts[0]);
            assertEquals(0, displayContext.mInts[2]);

            // rectangles apart stay apart, and each draw is clipped to its own rectangle
            counter.mShort2 = 100;
            counter.mShort3 = 100;
            counter.Component_SetSize_ss((short) 10, (short) 10);
            red.Component_Invalidate_();
            image = Suite.paint();
            // The recorder's move and resize and red's invalidation leave rectangles that do not
            // merge, so the count rises by two, to 3.
            assertEquals(3, counter.draws);
            assertEquals(0xFF0000, Suite.pixel(image, 15, 15));
            // Blue was not dirty this time, so its area stays white on the fresh image.
            assertEquals(0xFFFFFF, Suite.pixel(image, 35, 15));

            // with mShort1 at 0 every paint redraws the whole screen once
            displayContext.mShort1 = 0;
            image = Suite.paint();
            displayContext.mShort1 = 1;
            assertEquals(4, counter.draws);
            assertEquals(0x0000FF, Suite.pixel(image, 35, 15));

            // a double paint invalidates the root again for the next paint
            ca_lanredex_flight_J2MEScene_mApp.mDoublePaint = true;
            Suite.paint();
            // With mDoublePaint set, this paint draws nothing but clears the flag and sets
            // repaintScene, so the next paint draws the recorder again.
            assertEquals(4, counter.draws);
            assertFalse(ca_lanredex_flight_J2MEScene_mApp.mDoublePaint);
            assertTrue(ca_lanredex_flight_J2MEScene_repaintScene);
            image = Suite.paint();
            assertEquals(5, counter.draws);
            assertEquals(0xFF0000, Suite.pixel(image, 15, 15));
        }
    }
}
