import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the MIDlet in MicroEmulator without a window, as a phone would, and presses its keys.
 */
final class Phone {
    static MainCanvas canvas;
    static CheckersCanvas game;

    private Phone() {
    }

    static void start() throws Exception {
        // --rms memory keeps the records in memory rather than in files.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "Main"});
        // startApp sets the canvas on another thread, so the test waits for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null;
            }
        });
        canvas = (MainCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        game = CheckersCanvas.instance;
    }

    /**
     * A first start up to the main menu: English, no audio, the logo and the title.
     */
    static void startToMainMenu() throws Exception {
        start();
        press('5');
        press(-7);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CheckersCanvas.gameState == 1;
            }
        });
        press('0');
    }

    /**
     * Keys as the phone sends them: digits, -6 and -7 for the soft keys.
     */
    static void press(int... keys) {
        for (int i = 0; i < keys.length; i++) {
            // keyPressed runs on the test thread under the canvas lock, so each key is handled
            // before press returns.
            canvas.keyPressed(keys[i]);
        }
    }

    static void fire() {
        // The device's own code for FIRE, which keyPressed maps back to 21.
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The check polls every 20 ms and fails the test after 10 seconds.
        long end = System.currentTimeMillis() + 10000L;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20L);
        }
    }

    /**
     * Waits until the frame loop has drawn a few more frames.
     */
    static void frames() throws InterruptedException {
        // About six frames at the loop's 50 ms pause.
        Thread.sleep(300L);
    }
}
