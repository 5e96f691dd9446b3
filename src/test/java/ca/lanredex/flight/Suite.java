/*
 * Boots the suite's MIDlet once per JVM in MicroEmulator's headless mode and gives the tests tools
 * around it. These are: waiting on a condition, stopping the game thread, painting the scene into
 * an image and reading its pixels, placing components and coloured shapes, building package
 * streams from written shorts, and two recording Highlander subclasses. start must run first,
 * since the other helpers reach the MIDlet, scene and Application through the StaticHost fields it
 * waits to see filled.
 */
package ca.lanredex.flight;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts the suite's MIDlet once per test JVM in MicroEmulator Headless, in-process, and helps the tests reach it. */
final class Suite {
    static synchronized Highlander start(java.lang.String... options) throws Exception {
        // The null check inside this synchronized method boots the emulator only once; later calls
        // just reset the Application's state.
        if (StaticHost.bejeweled_instance == null) {
            // The caller's options come first, then an in-memory record store, the system class
            // loader so the MIDlet and the tests share the same classes and statics, and the
            // MIDlet class to run.
            Headless.main(Stream.concat(Arrays.stream(options), Stream.of("--rms", "memory", "--appclassloader", "system", "unnamed.bejeweled"))
                    .toArray(java.lang.String[]::new));
            // Both the instance and its game thread are awaited, since tests use both at once.
            await(() -> StaticHost.bejeweled_instance != null && StaticHost.bejeweled_instance.mThread != null);
        }
        // each test starts from an empty Application and an empty dirty list
        StaticHost.bejeweled_mApplication.mHighlanderList[1].removeAllElements();
        // Painting once after emptying the dirty list leaves the next paint with only what the new
        // test makes dirty.
        paint();
        return StaticHost.bejeweled_mApplication;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times at 10 ms, about three seconds, then asserts once more so that a
        // timeout fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Stops the game thread, as hiding the scene does, so that a test passes time itself. */
    static void pauseGameThread() throws InterruptedException {
        Thread thread = StaticHost.bejeweled_instance.mThread;
        StaticHost.bejeweled_mScene.hideNotify();
        if (thread != null) {
            // Joining the thread read before hideNotify waits until it has ended; a null thread
            // means none was running.
            thread.join();
        }
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // getRGB returns ARGB, and the mask drops the alpha so callers compare plain 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    /** Paints the scene into a new white image of the screen's size and returns it. */
    static Image paint() {
        J2MEScene scene = StaticHost.bejeweled_mScene;
        // A newly created mutable lcdui image is all white, which is why untouched pixels read
        // 0xFFFFFF.
        Image image = Image.createImage(scene.getWidth(), scene.getHeight());
        synchronized (StaticHost.bejeweled_paintLock) {
            scene.paint(image.getGraphics());
        }
        return image;
    }

    static <T extends Highlander> T place(T component, Highlander viewport, int x, int y, int width, int height) {
        // Sets x, y, width and height before attaching, so the component joins its viewport with
        // its final bounds.
        component.mShort2 = (short) x;
        component.mShort3 = (short) y;
        component.mShort4 = (short) width;
        component.mShort1 = (short) height;
        component.SetViewport(viewport);
        return component;
    }

    static Shape shape(Highlander viewport, int x, int y, int width, int height, int red, int green, int blue) {
        Shape shape = place(new Shape(), viewport, x, y, width, height);
        shape.mColor = new short[]{(short) red, (short) green, (short) blue};
        return shape;
    }

    interface Bytes {
        void write(DataOutputStream data) throws IOException;
    }

    static void shorts(DataOutputStream data, int... values) throws IOException {
        for (int value : values) {
            // DataOutputStream writes each value as two big-endian bytes, keeping only its low 16
            // bits.
            data.writeShort(value);
        }
    }

    /** A package stream over the bytes written, with the given pointer table. */
    static Highlander stream(Bytes bytes, Object... table) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bytes.write(new DataOutputStream(out));
        Highlander stream = new Highlander(0);
        // Slot 0 of mObjects holds the raw bytes, and list 0 of mHighlanderList holds the pointer
        // table in the order given.
        stream.mObjects[0] = out.toByteArray();
        for (Object pointer : table) {
            stream.mHighlanderList[0].addElement(pointer);
        }
        return stream;
    }

    /** A font over lcdui's default font that also records each string drawn as "start+length@x,y". */
    static class Font extends Highlander {
        final List<java.lang.String> drawn = new ArrayList<>();

        Font(int leading) {
            super(0);
            mObjects[0] = javax.microedition.lcdui.Font.getDefaultFont();
            mShort0 = (short) leading;
        }

        int width(java.lang.String text) {
            int width = 0;
            for (char c : text.toCharArray()) {
                // Sums lcdui's per-character widths, so tests can predict wrap points with the
                // same metrics.
                width += ((javax.microedition.lcdui.Font) mObjects[0]).charWidth(c);
            }
            return width;
        }

        @Override
        public void Font_DrawString_DisplayContextStringssii(Highlander dc, String string, short x, short y, int start, int length) {
            drawn.add(start + "+" + length + "@" + x + "," + y);
            // Each call is logged, then passed on, so the text still reaches the image.
            super.Font_DrawString_DisplayContextStringssii(dc, string, x, y, start, length);
        }
    }

    /** A component (class 36) that records what reaches it. */
    static class Recorder extends Highlander {
        /**
         * A Vector, so another thread can add messages while a test polls the size; tests may swap
         * in one shared list to see the order across recorders.
         */
        List<java.lang.String> events = new Vector<>();
        java.lang.String name = "";
        int draws;

        Recorder(Highlander viewport) {
            super(36);
            SetViewport(viewport);
        }

        @Override
        public void Component_SendMsg_Componentii(Highlander sender, int msg, int param) {
            events.add(msg + ":" + param);
        }

        @Override
        public void Component_OnFocusChange_b(boolean focused) {
            events.add((focused ? "gain " : "lose ") + name);
            super.Component_OnFocusChange_b(focused);
        }

        @Override
        public void OnDraw(Highlander displayContext) {
            // Only counts draws; nothing is painted, so pixel checks see only the other
            // components.
            draws++;
        }

        @Override
        public void OnTime(int time, int deltaTime) {
            events.add("time " + time + "," + deltaTime);
        }

        @Override
        public void ControlValue(int valueCode, boolean setValue, Controller controller) {
            int[] values = controller.mValueBuffer;
            // On a set, only the first two values of the controller's buffer are logged.
            events.add(setValue ? "set " + values[0] + "," + values[1] : "get");
        }
    }
}
