/*
 * Starts the game: the first startApp builds the shared engine objects in StaticHost and then
 * shows the scene. Those objects are the framework globals, a display context with room for 16
 * dirty rectangles, the J2MEScene, and a root component sized to the scene. Input reaches the game
 * through AddEvent, which queues int[4] events. The game thread in run drains that queue under the
 * paint lock, dispatches each event in HandleEvent, passes the elapsed milliseconds to the
 * Application, and repaints when the scene's flag asks. The thread loops only while mThread still
 * names it, so pause stops it and start makes a new one.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import ca.lanredex.flight.Highlander;
import ca.lanredex.flight.J2MEScene;
import ca.lanredex.flight.StaticHost;

/**
 * The suite's MIDlet: makes the engine objects, shows the J2MEScene and runs the game thread that
 * handles the scene's queued events and passes time to the Application.
 */
public final class bejeweled extends MIDlet implements Runnable {
    /**
     * Read by exit: when true, exit asks the platform to open mExitURI before the MIDlet is
     * destroyed.
     */
    public boolean mLaunchBrowserOnExit;
    public String mExitURI;
    /**
     * Set when startApp resumes with the scene already current. While it is true, run passes no
     * time; the next shown event (type 7) clears it and restarts the clock.
     */
    public boolean mResumeNextIsShown;
    public boolean mDoublePaint;
    /**
     * The game thread's token: run keeps looping only while this still refers to it, so setting it
     * to null or to a new thread ends the old loop after its current pass.
     */
    public Thread mThread;
    /**
     * Wall-clock time of the last time step; run measures each elapsed interval from it.
     */
    public long mLastTime;
    /**
     * FIFO of int[4] events {type, a, b, c}. It is locked whenever it is read or changed, so
     * AddEvent and the game thread never interleave on it.
     */
    public Vector mEvents = new Vector();

    protected void startApp() {
        // Only the first call builds the engine; a later call after a pause reuses the objects in
        // StaticHost and only shows the scene again.
        if (StaticHost.bejeweled_instance == null) {
            StaticHost.bejeweled_instance = this;
            StaticHost.ca_lanredex_flight_J2MEScene_mApp = this;

            Highlander globals = new Highlander(0);
            globals.mObjects[0] = this;
            // The start time is cast to int, which keeps only its low 32 bits.
            globals.mInts[0] = (int) System.currentTimeMillis();
            StaticHost.bejeweled_mFrameworkGlobals = globals;

            Highlander displayContext = new Highlander(1);
            int maxDirtyRects = 16;
            // Parallel per-rectangle arrays, each sized for up to 16 dirty rectangles.
            displayContext.mObjects[0] = new int[maxDirtyRects];
            displayContext.mObjects[2] = new short[maxDirtyRects];
            displayContext.mObjects[3] = new short[maxDirtyRects];
            displayContext.mObjects[4] = new short[maxDirtyRects];
            displayContext.mObjects[5] = new short[maxDirtyRects];
            displayContext.mInts[0] = -1;
            // the emulator keeps the screen between paints, so only dirty rectangles are drawn
            displayContext.mShort1 = 1;
            StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_DisplayManager_displayContext = displayContext;

            J2MEScene scene = new J2MEScene();
            StaticHost.bejeweled_mScene = scene;

            // class 73 is a component, the root of the tree
            Highlander application = new Highlander(73);
            globals.mObjects[1] = application;
            StaticHost.bejeweled_mApplication = application;
            application.mObjects[6] = application;
            // The root takes the scene's full width and height.
            application.Component_SetSize_ss((short) scene.getWidth(), (short) scene.getHeight());
            this.mLastTime = System.currentTimeMillis();
        }
        Display display = Display.getDisplay(this);
        if (display.getCurrent() == StaticHost.bejeweled_mScene) {
            // a restore after pauseApp neither hides nor shows the scene, and setCurrent of it would show then hide it:
            // resume as a show after a hide does
            this.mResumeNextIsShown = true;
            StaticHost.bejeweled_mScene.showNotify();
        } else {
            display.setCurrent(StaticHost.bejeweled_mScene);
        }
    }

    protected void pauseApp() {
        this.pause();
    }

    protected void destroyApp(boolean unconditional) {
        this.pause();
    }

    public void start() {
        // Does nothing while a game thread is set, so repeated calls start only one thread.
        if (this.mThread == null) {
            this.mThread = new Thread(this);
            this.mThread.start();
        }
    }

    public void pause() {
        // Clearing the token ends run's loop after its current pass; the thread is not interrupted
        // or joined.
        this.mThread = null;
    }

    public void exit() {
        this.pause();
        if (this.mLaunchBrowserOnExit) {
            try {
                // A failed request is swallowed so that notifyDestroyed still runs.
                this.platformRequest(this.mExitURI);
            } catch (Exception e) {
            }
        }
        this.notifyDestroyed();
    }

    public void AddEvent(int type, int a, int b, int c) {
        synchronized (this.mEvents) {
            this.mEvents.addElement(new int[]{type, a, b, c});
        }
    }

    public void run() {
        J2MEScene scene = StaticHost.bejeweled_mScene;
        while (this.mThread == Thread.currentThread()) {
            // Holding the paint lock across the queued events and the time step keeps any other
            // code that takes this lock from running between them.
            synchronized (StaticHost.bejeweled_paintLock) {
                // Each event is taken out under the queue lock and handled after that lock is
                // released, so AddEvent is not held up while an event runs. Every event queued so
                // far is handled before time moves on.
                while (true) {
                    int[] event;
                    synchronized (this.mEvents) {
                        if (this.mEvents.isEmpty()) {
                            break;
                        }
                        event = (int[]) this.mEvents.elementAt(0);
                        this.mEvents.removeElementAt(0);
                    }
                    this.HandleEvent(event);
                }
                // while a resume waits for its shown event, no time passes
                if (!this.mResumeNextIsShown) {
                    long now = System.currentTimeMillis();
                    // Example: mLastTime 1000 and now 1020 give elapsed 20, so the game time grows
                    // by 20 and the Application gets the new total and the 20.
                    int elapsed = (int) (now - this.mLastTime);
                    this.mLastTime = now;
                    scene.mLastGameTime += elapsed;
                    StaticHost.bejeweled_mApplication.SendOnTime(scene.mLastGameTime, elapsed);
                }
            }
            if (StaticHost.ca_lanredex_flight_J2MEScene_repaintScene) {
                scene.repaint();
            }
            try {
                // The loop sleeps 20 ms after each pass, so it runs at most about 50 passes a
                // second.
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }
    }

    private void HandleEvent(int[] event) {
        switch (event[0]) {
            case 1:
                // Rebuilds the key code from two halves: a gives the high 16 bits and b the low
                // 16, so a = 1 and b = -1 give 0x0001FFFF.
                J2MEScene.OnFlightKeyPressed(J2MEScene.TranslateKey((event[1] << 16) | (event[2] & 0xFFFF)));
                break;
            case 2:
                StaticHost.bejeweled_mApplication.Application_OnKeyFromOS_ib(J2MEScene.TranslateKey((event[1] << 16) | (event[2] & 0xFFFF)), true);
                break;
            // Shown event: after a resume it resets mLastTime so the paused span is not counted as
            // elapsed time, then invalidates the whole root and sets mDoublePaint. Other event
            // types are ignored.
            case 7:
                if (this.mResumeNextIsShown) {
                    this.mResumeNextIsShown = false;
                    this.mLastTime = System.currentTimeMillis();
                }
                StaticHost.bejeweled_mApplication.Component_Invalidate_();
                this.mDoublePaint = true;
                break;
        }
    }
}
