import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas and frame loop: sets the game up from the saved records, runs update and
 * draw every frame and hands it the keys.
 */
public class MainCanvas extends Canvas implements Runnable {
    // Set by the exit confirmation; the frame loop then ends the MIDlet.
    public static boolean exitRequested = false;
    // How long the logo is shown before the title screen, in milliseconds.
    private static final long LOGO_TIME = 2000L;
    private Main midlet;
    private CheckersCanvas game;
    private long logoStart = -1L;

    /**
     * Level and language come from the records; on a first run the level record is written first
     * so that the language chosen on the first screen lands in its own record.
     */
    public MainCanvas(Main midlet) {
        this.midlet = midlet;
        // This is set before getWidth and getHeight are read, so the sizes below are those of the
        // full screen.
        setFullScreenMode(true);
        CheckersCanvas.screenWidth = getWidth();
        CheckersCanvas.screenHeight = getHeight();
        CheckersCanvas.centerX = getWidth() / 2;
        CheckersCanvas.centerY = getHeight() / 2;
        if (CheckersCanvas.isFirstRun()) {
            CheckersCanvas.writeRecord("1", 0);
        }
        CheckersCanvas.level = CheckersCanvas.readIntRecord(0);
        CheckersCanvas.languageIndex = CheckersCanvas.readIntRecord(1);
        game = new CheckersCanvas();
        game.mainMenu = new Menu(getWidth() - 20, getHeight() - 30, 1, 2, CheckersCanvas.font, false, Graphics.HCENTER, 0);
        game.secondMenu = new Menu(getWidth() - 20, getHeight() - 30, 1, 2, CheckersCanvas.font, false, Graphics.HCENTER, 0);
        if (CheckersCanvas.gameState == 5) {
            game.showScreen(26);
        }
        CheckersCanvas.loadSounds();
        new Thread(this).start();
    }

    public void run() {
        while (!exitRequested) {
            // keyPressed and paint are synchronized on this canvas too, so a key, an update and a
            // draw never run at the same time. The tests take the same lock.
            synchronized (this) {
                CheckersCanvas.frameCounter++;
                // the logo gives way to the title screen after a while
                if (CheckersCanvas.gameState == 7) {
                    // logoStart is stamped on the first logo frame and never cleared. A later
                    // return to state 7 therefore moves on at the next frame.
                    if (logoStart < 0L) {
                        logoStart = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - logoStart > LOGO_TIME) {
                        CheckersCanvas.setState(1);
                    }
                }
                game.update();
            }
            // Kept outside the lock: serviceRepaints waits for paint, which needs this monitor, so
            // holding it here would block the loop.
            repaint();
            serviceRepaints();
            try {
                // The pause plus the frame's own work gives at most about 20 frames a second.
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }
        // exitRequested is checked only between frames, so the frame under way finishes before the
        // MIDlet ends.
        midlet.notifyDestroyed();
    }

    protected synchronized void paint(Graphics g) {
        game.draw(g);
    }

    /**
     * Digits are handed on as they come; the soft keys become 19 (left) and 20 (right), the game
     * actions up, right, down, left and fire 15, 16, 17, 18 and 21.
     */
    protected synchronized void keyPressed(int keyCode) {
        int code;
        // KEY_NUM0..KEY_NUM9 are the codes of the characters '0'..'9', so digits reach the game as
        // those char codes.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            code = keyCode;
        } else if (keyCode == -6) {
            code = 19;
        } else if (keyCode == -7) {
            code = 20;
        } else {
            // A key with none of these game actions is dropped, and handleKey is not called.
            switch (getGameAction(keyCode)) {
                case UP:
                    code = 15;
                    break;
                case RIGHT:
                    code = 16;
                    break;
                case DOWN:
                    code = 17;
                    break;
                case LEFT:
                    code = 18;
                    break;
                case FIRE:
                    code = 21;
                    break;
                default:
                    return;
            }
        }
        game.handleKey(code);
    }
}
