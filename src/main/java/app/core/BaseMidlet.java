/*
 * Runs a screen loop for a MIDP application and owns the static resource cache that ResourceUtil
 * fills. openScreen prepares a BaseScreen, makes it current and marks it active; on its first call
 * it also starts one max-priority thread that executes run. Each pass of run redraws the active
 * screen, or, once that screen is inactive, opens its parent or ends the application when there is
 * none. Each pass then sleeps or yields.
 */
package app.core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class BaseMidlet extends MIDlet implements Runnable {

    private Display display;
    private BaseScreen baseScreen;
    /**
     * A value of -1 makes run yield between passes instead of sleeping. Any other value is a delay
     * in milliseconds, shared by all instances.
     */
    private static long sleepTime = -1;
    public String name;

    private Command exitCommand;
    private Thread thread;
    // resources
    public static String[] names;
    public static int[] offsets;
    public static byte[][] datas;
    public static int count;
    public boolean paused;

    public BaseMidlet() {
        display = Display.getDisplay(this);
        // Cache table with 256 slots, filled by the ResourceUtil loaders; count is the next free
        // slot, so a 257th load would throw. Building the table here drops anything cached
        // earlier.
        names = new String[256];
        offsets = new int[256];
        datas = new byte[256][];
        count = 0;
    }

    protected void pauseApp() {
        paused = true;
        notifyPaused();
    }

    private synchronized BaseScreen parentOf(BaseScreen screen) {
        System.gc();
        return screen.getParent();
    }

    public static void setSleepTime(long ms) {
        sleepTime = ms;
    }

    public void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
    }

    protected void startApp() throws MIDletStateChangeException {
        paused = false;
        startGame();
    }

    protected void startGame() throws MIDletStateChangeException {}

    public void run() {
        while (thread != null) {
            if (baseScreen != null) {
                if (baseScreen.isActive()) {
                    try {
                        baseScreen.onShow();
                        // serviceRepaints blocks until the queued clipped repaint is painted, so
                        // each pass draws at most one frame.
                        baseScreen.repaint(baseScreen.clipX, baseScreen.clipY, baseScreen.clipWidth, baseScreen.clipHeight);
                        baseScreen.serviceRepaints();
                    } catch (Exception ex) {}
                } else {
                    try {
                        // An inactive screen hands control back to its parent through openScreen;
                        // with no parent the application exits.
                        BaseScreen parent = parentOf(baseScreen);
                        if (parent == null) {
                            Display.getDisplay(this).setCurrent(null);
                            notifyDestroyed();
                        } else {
                            openScreen(parent);
                        }
                    } catch (Exception ex) {}
                }
            }
            try {
                if (sleepTime != -1) {
                    Thread.sleep(sleepTime);
                } else {
                    Thread.yield();
                }
            } catch (Exception ex) {}
        }
    }

    public synchronized void openScreen(BaseScreen screen) {
        try {
            screen.prepare();
            Display.getDisplay(this).setCurrent(screen);
            screen.setActive(true);
            baseScreen = screen;

            // Later calls only swap baseScreen, which run picks up on its next pass.
            if (thread != null) return;
            thread = new Thread(this);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        } catch (Exception e) {
            System.out.println(e.toString() + " in base.openScreen");
            return;
        }
    }
}
