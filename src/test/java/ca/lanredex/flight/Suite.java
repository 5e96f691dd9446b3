package ca.lanredex.flight;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts the suite's MIDlet once per test JVM in MicroEmulator Headless, in-process, and helps the tests reach it. */
final class Suite {
    private Suite() {
    }

    static synchronized Highlander start() throws Exception {
        if (StaticHost1.bejeweled_instance == null) {
            Headless.main(new java.lang.String[]{"--rms", "memory", "--appclassloader", "system", "unnamed.bejeweled"});
        }
        await(() -> StaticHost1.bejeweled_mScene != null && StaticHost1.bejeweled_instance.mThread != null);
        return StaticHost1.bejeweled_mApplication;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Stops the game thread, as hiding the scene does, so that a test passes time itself. */
    static void pauseGameThread() throws InterruptedException {
        StaticHost1.bejeweled_mScene.hideNotify();
        Thread.sleep(60);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Paints the scene into a new white image of the screen's size and returns it. */
    static Image paint() {
        J2MEScene scene = StaticHost1.bejeweled_mScene;
        Image image = Image.createImage(scene.getWidth(), scene.getHeight());
        synchronized (StaticHost1.bejeweled_paintLock) {
            scene.paint(image.getGraphics());
        }
        return image;
    }

    static Shape shape(Highlander viewport, int x, int y, int width, int height, int red, int green, int blue) {
        Shape shape = new Shape();
        shape.____Final_Merge___short2 = (short) x;
        shape.____Final_Merge___short3 = (short) y;
        shape.____Final_Merge___short4 = (short) width;
        shape.____Final_Merge___short1 = (short) height;
        shape.mColor = new short[]{(short) red, (short) green, (short) blue};
        shape.SetViewport(viewport);
        return shape;
    }

    /** A component (class 36) that records what reaches it. */
    static class Recorder extends Highlander {
        final List<java.lang.String> events = new ArrayList<>();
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
            events.add((focused ? "gain " : "lose ") + this);
            super.Component_OnFocusChange_b(focused);
        }

        @Override
        public void OnDraw(Highlander displayContext) {
            draws++;
        }
    }
}
