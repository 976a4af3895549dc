/*
 * Runs a checkers game for a MIDP phone. It keeps the position in a padded 36-cell array, checks
 * and applies steps and multi-piece captures, searches replies for a computer opponent, and draws
 * menus, the board, slide and explosion animations and the status bars. handleKey moves between
 * menu screens (screenId) inside coarse modes (gameState); in play it picks pieces, applies the
 * human move, and then either hands the turn to the other human or sets computerTurnPending.
 * update starts a thread on run whenever the computer owes a move, or a finished game or a turn
 * change is waiting for its message; run then searches, or raises the menu once every piece has
 * stopped sliding. drawGame both renders and advances the animations, and the busy flags it resets
 * and raises each frame, plus the piece counts it refreshes, are what update and run test before
 * they act.
 */
import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Implements Runnable so that update can run the search and the settle check on a fresh thread.
 * run, update, handleKey and draw all synchronize on this instance, so only one of them touches
 * the shared board and flags at a time.
 */
public final class CheckersCanvas implements Runnable {
    /**
     * Small system font used for plain text and for menu wrapping. It is created in the
     * constructor, so textWidth and the drawing helpers need an instance to exist before they
     * measure anything.
     */
    public static Font font;
    public static CheckersCanvas instance;
    /**
     * Ringtones filled by loadSounds in the order of its name list; playSound indexes into this
     * vector, so that list order is what the sound numbers mean.
     */
    public static Vector sounds;
    private static final Random random = new Random();
    /**
     * One-element array reused as the content of the message box and the main menu. Every status
     * message overwrites element 0, so a message's text lasts only until the next one is built.
     */
    public static String[] statusText = new String[1];
    /**
     * Panel for in-game messages shown on screen 31; the constructor sizes it from screenWidth and
     * screenHeight.
     */
    public static Menu messageBox;
    /**
     * Position on the ladder against the computer, 1 to 13. A win raises it (capped at 13), a loss
     * lowers it (floored at 1), and it is saved as record 0. Level 13 borrows level 12's opponent
     * name and skill bar wherever a name is shown.
     */
    public static int level;
    /**
     * level clamped to 12, refreshed only when drawSkill runs; the in-game header reads it to name
     * the opponent while the computer is due to move.
     */
    public int displayLevel;
    public int evaluationCount = 0;
    /**
     * Last 0-or-1 draw from randomInt, taken while the search breaks ties between equal scores.
     */
    public int randomRoll = 0;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /**
     * Cursor positions parked for each side in two-player mode. When the turn passes, the live
     * cursor is saved into the mover's pair and the other side's pair is restored, so each player
     * finds the cursor where they left it.
     */
    public int playerTwoCursorX = 0;
    public int playerTwoCursorY = 0;
    public int playerOneCursorX = 0;
    public int playerOneCursorY = 0;
    /**
     * Top-left pixel of the cell under the board cursor, kept one pixel inside the cell;
     * isPointInCell compares it with each square's bounds to find the cell the player means.
     */
    public int cursorX = 0;
    public int cursorY = 0;
    /**
     * Cursor position when a piece was picked. drawGame blinks a second selector there while a
     * piece is held, and copies the live cursor into it on every frame while the game waits for a
     * pick.
     */
    public int lastCursorX = 0;
    public int lastCursorY = 0;
    /**
     * Piece counts per side, refreshed by drawGame every frame and by the move code: black counts
     * PLAYER_ONE men and kings, white counts PLAYER_TWO. The starting value 5 keeps run's
     * two-kings draw test false until a real count replaces it.
     */
    public int blackCount = 5;
    public int whiteCount = 5;
    /**
     * Kings per side, recomputed only in drawGame; run compares them with the side counts to tell
     * that only kings remain.
     */
    public int blackKingCount = 5;
    public int whiteKingCount = 5;
    /**
     * Left and right columns of the highscore screen, rebuilt by showScreen on every visit to
     * screen 19.
     */
    public String highscoreNames;
    public String highscoreSkills;
    /**
     * True while the must-capture warning blinks. Picking and moving are refused meanwhile, and
     * drawGame clears it when messageTimer reaches 65.
     */
    public boolean captureWarningShown = false;
    /**
     * -1 when no warning is showing; otherwise counts drawn, unpaused frames from 0 up to 65.
     */
    public int messageTimer = -1;
    /**
     * Reset to 1 by update and set to the computer's landing cell by computeComputerMove, which
     * then asks whether the piece on that cell can capture again.
     */
    public int computerDestination = 1;
    /**
     * Two-player flag for the first hand-over: that hand-over shows strings[60] instead of the
     * numbered strings[61] message, and the flag is then cleared.
     */
    public boolean firstTurn = false;
    /**
     * Lets drawGame leave out the board sprite while still drawing the pieces.
     */
    public boolean showBoard = true;
    /**
     * Set by resetGame and cleared when the game-over dialog is dismissed with back; run only
     * looks for a draw while it is set.
     */
    public boolean gameActive = false;
    /**
     * Index into strings of the skill label for the current level, chosen while the level panel is
     * drawn.
     */
    public int skillTextIndex = 0;
    /**
     * Per-cell screen geometry and animation state, parallel to board by index. The constructor
     * creates only entries 0 to 35, and drawGame rewrites x, y, width and height of the playable
     * cells on every frame.
     */
    public Square[] squares = new Square[46];
    /**
     * Piece codes stored in board: men are 0 and 1 and their kings 2 and 3, so code % 2 gives the
     * owner and code + 2 turns a man into its king.
     */
    public static int PLAYER_ONE = 0;
    public static int PLAYER_TWO = 1;
    public static int KING_ONE = 2;
    public static int KING_TWO = 3;
    /**
     * EMPTY marks a free playable cell. BLOCKED fills the padding cells 8, 17, 26 and 35, so that
     * a step of 4 or 5 off the edge of a row lands on a cell that is neither empty nor owned and
     * is refused.
     */
    public static int EMPTY = -1;
    public static int BLOCKED = -2;
    /**
     * Screen that mainMenu currently shows, set by showScreen. 31 is the in-game message box and
     * 41 the game-over dialog; key and draw code branch on it inside each gameState.
     */
    public static int screenId = -1;
    /**
     * True while a panel, message or menu covers the board; cursor keys, the computer's turn and
     * the sliding animation all wait while it is set.
     */
    public static boolean menuShown = false;
    /**
     * Set when a two-player turn passes; run raises menuShown only once every piece has finished
     * sliding, so the turn message appears after the move animation.
     */
    public static boolean menuPending = false;
    /**
     * Choose where drawMessageBox puts the message bar; bottomBarLayout is tested first, so it
     * wins when both are set.
     */
    public static boolean topBarLayout = false;
    public static boolean bottomBarLayout = true;
    /**
     * Top and bottom colours of the in-game background gradient.
     */
    public int lightColor = 14423100;
    public int darkColor = 11674146;
    /**
     * Selects the fire capture animation instead of the per-side explosion sprites; with it set,
     * handleKey loads whiteSprite from the fire image and leaves blackSprite alone.
     */
    public boolean alternateSkin = false;
    public boolean twoPlayer = false;
    /**
     * True when the next select press picks a piece; false while a piece is held, when the press
     * names a destination or a different piece instead.
     */
    public boolean awaitingPick = true;
    /**
     * True while the pause menu is open; it also freezes the floating message and the warning
     * timer.
     */
    public boolean pauseMenuShown = false;
    /**
     * Live position in the 4-and-5 layout: playable cells run in rows of four at 0-3, 4-7, 9-12,
     * 13-16, 18-21, 22-25, 27-30 and 31-34. From a cell, +4 is one step down-left on screen, +5
     * down-right, -4 up-right and -5 up-left, so a capture over one adjacent piece spans 8 or 10.
     * Player one starts on the low indices, player two on the high ones.
     */
    public int[] board = new int[36];
    /**
     * Snapshot of board taken by resetGame and again just before each human move is checked.
     */
    public int[] savedBoard = new int[36];
    /**
     * Code of the piece the player holds. It is written back into board before a destination is
     * tried, which is how a man that became a king in the middle of a capture sequence moves on as
     * a king.
     */
    public int selectedPiece;
    /**
     * Side whose pieces the keys control. resetGame sets PLAYER_TWO; two-player mode flips it
     * after each turn, while against the computer it stays PLAYER_TWO and the computer plays the
     * other side.
     */
    public int humanSide;
    public boolean pieceSelected = false;
    /**
     * True after an applied move removed at least one piece: removeJumpedPieces sets it, movePiece
     * and the non-capture search clear it. It decides capture streaks, continued jumps and whether
     * the must-capture penalty applies.
     */
    public boolean captureRequired = false;
    public int selectedIndex;
    /**
     * Cell the last move landed on; drawGame compares the sliding piece's drawn x there with
     * captured cells to decide when their explosion starts.
     */
    public int targetIndex = 0;
    /**
     * Search depth handed to scoreMove: 0 for levels 1-2, 1 for levels 3-7, 2 for levels 8-13, set
     * while the level panel is drawn. At 2 the computer also counts second jumps the human could
     * make after capturing its piece.
     */
    public int difficulty = 2;
    /**
     * True for the whole of computeComputerMove; run will not start a search while it is set.
     */
    public boolean evaluating = false;
    /**
     * Busy flag: set by handleKey after a human move and by drawGame while any capture animation
     * is running, and cleared at the start of each drawGame. update and run hold back the computer
     * while it is set.
     */
    public boolean moveMade = false;
    /**
     * True when the last mover was player two. drawGame then animates player-one victims with the
     * white explosion sprites; false animates player-two victims with the black ones.
     */
    public boolean useAltSprites = false;
    /**
     * Set by computeComputerMove and by drawGame while a piece slides. drawGame clears it at the
     * start of each frame, so after a computer move it stays true until the slide ends, and update
     * skips every call in between.
     */
    public boolean computerThinking = false;
    /**
     * In single play, true when player one, the computer's side, has no pieces or no legal move.
     */
    public static boolean gameWon = false;
    public boolean gameLost = false;
    public int rowHeight = 0;
    public boolean wasCapture = false;
    /**
     * Length in pixels of the slide in progress, captured when a piece starts moving. It is one
     * shared field, so the speed curve follows one slide at a time.
     */
    public int animDistance = 0;
    /**
     * Blink clock: elements are drawn when frameCounter % 8 > 2, i.e. on five of every eight
     * values. handleKey resets it when a destination is tried, so the selector blink restarts.
     */
    public static long frameCounter;
    /**
     * Makes the first drawGame put every drawX and drawY on its square, so no piece slides in from
     * the corner.
     */
    public boolean firstDraw = true;
    /**
     * Cells of the computer's chosen move, set by makeComputerMove. On a continued jump the next
     * search starts from the piece on moveDestination.
     */
    public int moveDestination;
    public int moveOrigin;
    /**
     * Number of captures in the current human turn; it picks the praise message and goes back to 0
     * when the turn ends.
     */
    public int captureStreak = 0;
    /**
     * 0 until a language is chosen, then 1 to 6 in the order of languageNames and of the string
     * files loadLanguage reads; the choice is stored as record 1.
     */
    public static int languageIndex = 0;
    public Sprite logoSprite;
    public Sprite boardSprite;
    public Sprite pieceSprite;
    public Sprite squareSprite;
    public Sprite selectorSprite;
    public Sprite whiteSprite;
    public Sprite blackSprite;
    public Sprite whiteKingSprite;
    public Sprite blackKingSprite;
    public Sprite borderSprite;
    public Sprite buttonSprite;
    public Sprite clockIconSprite;
    public Sprite pieceIconSprite;
    public Sprite backgroundSprite;
    /**
     * Filled and empty skill-bar strips, drawn side by side by drawSkill.
     */
    public SpriteSheet skillSprite;
    public SpriteSheet emptySkillSprite;
    /**
     * Set after a human move in single play, and after a computer capture that can continue;
     * update keeps starting threads until computeComputerMove clears it.
     */
    public boolean computerTurnPending = false;
    /**
     * Frames of the fire capture animation; reset to 0 after 9.
     */
    public int fireCounter = 0;
    /**
     * Must be assigned before showScreen, handleKey or draw runs; every screen reads and rewrites
     * these two menus, and secondMenu carries the right-hand column of the highscore screen.
     */
    public Menu mainMenu;
    public Menu secondMenu;
    /**
     * Coarse mode read by handleKey and draw: 0 audio question, 1 title, 2 menus, 3 play, 5
     * first-run language choice, 7 logo. It starts at 4, which draw renders as a plain black
     * screen.
     */
    public static int gameState = 4;
    /**
     * Wrapped credits text; showCredits fills it and the next key press clears it.
     */
    public static String[] creditsLines;
    public static boolean soundEnabled = false;
    public static volatile int tick = 0;
    /**
     * Labels for the language menus; entry k matches languageIndex k and the string file
     * loadLanguage reads for it. Entries 0 and 7 are not languages.
     */
    public static String[] languageNames = new String[]{"Language", "English", "Italiano", "Fran\u00e7ais", "Espa\u00f1ol",
            "Deutsch", "\u010cesky", "Settings"};
    /**
     * Built-in texts, replaced wholesale by loadLanguage. Code reaches entries by fixed index, up
     * to 79, so every language file must keep the same order; several entries are also rewritten
     * in place during play.
     */
    public static String[] strings = new String[]{"Play!", "Highscores", "Reset Game", "Audio ", "Language", "Help",
            "About", "Exit", "1 player", "2 player", "Continue", "Restart", "Main menu", "Meksykanski", "Amerykanski",
            "Brazylijski", "Szwajcarski", "Luksemburski", "Rzymski", "Enable audio?", "Yes", "No", "Press any key",
            "Jestes w hell-pie", "Jestes w a-bucie", "Are you sure you want to exit?", "Good", "Great", "Awsome",
            "pisze co chce ile chce i wogole bo to wszystko i tak jest dla testow hahahaha. a nie . buahahahaha",
            "Level", "Zdzichu", "Franek", "Fonzie", "Bart", "Bear", "Beer", "Baer", "Gggg", "Ffff", "HopSiup",
            "Opponent : ", "Skill"};
    /**
     * Last thread started by update; a new one is made on every call that gets past update's
     * checks.
     */
    public Thread gameThread = null;
    public String bgName = "black";
    /**
     * Lowest cell, in index order, holding a piece of the moving side that had a capture when the
     * player picked, or -1. A move that captures nothing while it is set triggers the blow-up
     * penalty.
     */
    public int capturingPieceIndex = -1;
    // 1 = system font, 2 = bitmap font
    public static int textMode = 1;
    /**
     * Bitmap font used when textMode is 2; drawTextLine draws character code c with frame c - 32,
     * and umlauts with frames 64 and 65.
     */
    public static Sprite charSprite;
    /**
     * While true, draw lays the credits over the screen and the next key only closes them,
     * restoring menuShown from savedMenuShown.
     */
    public static boolean showingCredits = false;
    public static boolean savedMenuShown = false;
    /**
     * Index that playSound(-1) replays.
     */
    public static int lastSound = 0;
    public static boolean pauseFlag = false;
    /**
     * messageIndex picks the strings entry of the floating message; messageScroll is its frame
     * counter, -1 when idle, and update and run treat any other value as busy.
     */
    public static int messageIndex;
    public static int messageScroll = -1;
    /**
     * Top of the level info panel; it starts off-screen at 1000 until drawGame computes it.
     */
    public int menuTop = 1000;
    /**
     * Image names with the frame size written into each name; spriteSizes holds the same sizes at
     * the same index, and createSprite reads both, so the two arrays must stay in step.
     */
    public static String[] spriteNames = {"g_checkers_127x128", "g_ramka_94x95", "g_logo_100x83", "g_pole_88x88",
            "g_fontgraf_9x9", "g_damkacrozp_20x20", "g_damkabrozp_20x20", "g_czarrozp_20x20", "g_bialyrozp_20x20",
            "g_fire_17x28", "g_pionek_11x11", "g_icons_12x13", "g_skill_29x10", "g_skillemp_29x10", "g_strz_9x7",
            "g_strzp_7x9", "g_selector_11x11", "g_pasek_11x11", "g_pionicon_9x6", "g_timericon_7x7"};
    public static int[][] spriteSizes = {
        {127, 128}, {94, 95}, {100, 83}, {88, 88}, {9, 9},
        {20, 20}, {20, 20}, {20, 20}, {20, 20}, {17, 28},
        {11, 11}, {12, 13}, {29, 10}, {29, 10}, {9, 7},
        {7, 9}, {11, 11}, {11, 11}, {9, 6}, {7, 7}
    };

    static {
        System.currentTimeMillis();
    }

    /**
     * Maps a piece code to the other side's man code: 0 or 2 give 1, 1 or 3 give 0. Negative codes
     * pass through, so EMPTY stays EMPTY.
     */
    private static int opponentOf(int b) {
        return b >= 0 ? (b + 1) % 2 : b;
    }

    /**
     * Turns a man code into its king, 0 into 2 and 1 into 3; kings and negative codes come back
     * unchanged.
     */
    private static int kingOf(int b) {
        return b == 0 || b == 1 ? b + 2 : b;
    }

    /**
     * Owner of a piece code, 0 or 1; EMPTY and BLOCKED come back as -1 and -2, so they never equal
     * a side.
     */
    private static int playerOf(int b) {
        return b >= 0 ? b % 2 : b;
    }

    /**
     * Needs screenWidth and screenHeight set beforehand, since messageBox is sized from them.
     * Without a saved language it opens the language choice (state 5); otherwise it loads the
     * strings and asks about audio (state 0). handleKey loads the rest of the sprite set when the
     * title screen is left.
     */
    public CheckersCanvas() {
        if (languageIndex == 0) {
            setState(5);
        } else {
            loadLanguage();
            setState(0);
        }
        instance = this;
        messageBox = new Menu(screenWidth - 10, screenHeight / 4, 1, 2, null, false, Graphics.HCENTER, 0);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Only the first 36 of the 46 entries are created; every board index falls in that range.
        for (int n = 0; n < 36; n++) {
            squares[n] = new Square();
        }
        logoSprite = createSprite(2);
        backgroundSprite = createSprite(10);
        boardSprite = createSprite(10);
        pieceSprite = createSprite(10);
        squareSprite = createSprite(10);
        borderSprite = createSprite(17);
        buttonSprite = createSprite(11);
        skillSprite = SpriteSheet.load(spriteNames[12]);
    }

    /**
     * Sets up mainMenu, and for highscores secondMenu, for one screen id and records the id in
     * screenId. Titles are wrapped to the menu's width before margins are applied. Ids without a
     * case still reposition the menu, and 41 only records the id because run fills in the dialog's
     * text.
     */
    public final void showScreen(int id) {
        switch (id) {
            case 18: // reset game confirmation
                mainMenu.active = true;
                mainMenu.title = Menu.wrap(strings[2], mainMenu.wrapWidth, mainMenu.textMode, mainMenu.font, Menu.itemFont);
                mainMenu.setMargins(20, 2);
                mainMenu.setContent(new String[]{strings[29]}, Graphics.HCENTER);
                screenId = 18;
                break;
            case 19: // highscores
                secondMenu.active = true;
                mainMenu.active = true;
                mainMenu.title = Menu.wrap(strings[1], mainMenu.wrapWidth, mainMenu.textMode, mainMenu.font, Menu.itemFont);
                mainMenu.setMargins(20, 2);
                secondMenu.title = Menu.wrap(strings[1], mainMenu.wrapWidth, mainMenu.textMode, mainMenu.font, Menu.itemFont);
                secondMenu.setMargins(20, 2);
                // The name column lists opponents strongest first, from strings[42] for level 12
                // down to strings[31] for level 1, with the marker strings[74] placed right after
                // the current opponent's name.
                highscoreNames = " ";
                // Thirteen skill labels, one for each line of the name column: twelve names plus
                // the marker line.
                highscoreSkills = strings[52] + "\n" + strings[53] + "\n" + strings[54] + "\n" + strings[54] + "\n"
                        + strings[55] + "\n" + strings[55] + "\n" + strings[56] + "\n" + strings[56] + "\n"
                        + strings[57] + "\n" + strings[57] + "\n" + strings[58] + "\n" + strings[58] + "\n"
                        + strings[58];
                // Level 13 has beaten the whole ladder, so its marker heads the list.
                if (level == 13) {
                    highscoreNames += strings[74] + "\n";
                }
                // Walking k down from 42 to 32 puts the marker after strings[level + 30]; at level
                // 5 it follows strings[35].
                for (int k = 42; k > 31; k--) {
                    highscoreNames += strings[k] + "\n";
                    if (level + 30 == k && level + 30 > 31 && level != 13) {
                        highscoreNames += strings[74] + "\n";
                    }
                }
                highscoreNames += strings[31];
                // Level 1's opponent, strings[31], is added after the loop, so its marker is
                // appended here.
                if (level + 30 == 31) {
                    highscoreNames += "\n" + strings[74];
                }
                mainMenu.setContent(new String[]{highscoreNames}, Graphics.LEFT);
                // The skills column is right-aligned so it lines up against the names drawn in
                // mainMenu.
                secondMenu.setContent(new String[]{highscoreSkills}, Graphics.RIGHT);
                secondMenu.setPosition(screenWidth, screenHeight - 30 - 21);
                secondMenu.setPosition(screenWidth, screenHeight - 30);
                screenId = 19;
                break;
            case 20: // main menu
                mainMenu.active = true;
                mainMenu.title = Menu.wrap(strings[12], mainMenu.wrapWidth, mainMenu.textMode, mainMenu.font, Menu.itemFont);
                mainMenu.setMargins(20, 2);
                mainMenu.setItems(new String[]{strings[0], strings[1], strings[49], strings[5], strings[6], strings[7]}, Graphics.HCENTER);
                secondMenu.setItems(new String[]{strings[0], strings[1], strings[49], strings[5], strings[6], strings[7]}, Graphics.HCENTER);
                screenId = 20;
                break;
            case 21: // select opponent
                mainMenu.active = true;
                mainMenu.title = Menu.wrap(strings[73], mainMenu.wrapWidth, mainMenu.textMode, mainMenu.font, Menu.itemFont);
                mainMenu.setMargins(20, 2);
                mainMenu.setItems(new String[]{strings[8], strings[9]}, Graphics.HCENTER);
                screenId = 21;
                break;
            case 22: // help
                mainMenu.active = true;
                mainMenu.title = Menu.wrap(strings[5], mainMenu.wrapWidth, mainMenu.textMode, mainMenu.font, Menu.itemFont);
                mainMenu.setMargins(20, 2);
                mainMenu.setContent(new String[]{strings[23]}, Graphics.LEFT);
                screenId = 22;
                break;
            case 23: // about
                mainMenu.active = true;
                mainMenu.title = Menu.wrap(strings[6], mainMenu.wrapWidth, mainMenu.textMode, mainMenu.font, Menu.itemFont);
                mainMenu.setMargins(20, 2);
                mainMenu.setContent(new String[]{strings[24]}, Graphics.LEFT);
                screenId = 23;
                break;
            case 26: // language
                mainMenu.active = true;
                mainMenu.title = Menu.wrap(strings[4], mainMenu.wrapWidth, mainMenu.textMode, mainMenu.font, Menu.itemFont);
                mainMenu.setMargins(20, 2);
                // Offers three of the six languages; handleKey's language case still tests all six
                // labels.
                mainMenu.setItems(new String[]{languageNames[1], languageNames[3], languageNames[5]}, Graphics.HCENTER);
                screenId = 26;
                break;
            case 27: // enable audio question
                mainMenu.active = false;
                mainMenu.setContent(new String[]{strings[19]}, Graphics.HCENTER);
                screenId = 27;
                break;
            case 28: // exit confirmation
                mainMenu.active = true;
                mainMenu.title = Menu.wrap(strings[7], mainMenu.wrapWidth, mainMenu.textMode, mainMenu.font, Menu.itemFont);
                mainMenu.setMargins(20, 2);
                mainMenu.setContent(new String[]{strings[25]}, Graphics.HCENTER);
                screenId = 28;
                break;
            case 29: // level screen
                mainMenu.active = false;
                // Builds "Level N" then the opponent name at strings[30 + level]; level 13 reuses the
                // name of level 12, since strings[43] is not an opponent name.
                statusText[0] = strings[30] + " " + level + "\n" + strings[41] + strings[30 + Math.min(level, 12)];
                mainMenu.setContent(statusText, Graphics.HCENTER);
                screenId = 29;
                break;
            case 30: // settings
                mainMenu.active = true;
                mainMenu.title = Menu.wrap(strings[49], mainMenu.wrapWidth, mainMenu.textMode, mainMenu.font, Menu.itemFont);
                mainMenu.setMargins(20, 2);
                mainMenu.setItems(new String[]{strings[2], strings[3], strings[4]}, Graphics.HCENTER);
                // The audio item shows strings[64] or strings[65] after its label depending on
                // soundEnabled; handlers match items with indexOf on the bare label, so the suffix
                // does not stop the match.
                mainMenu.setItem(strings[3] + " " + (soundEnabled ? strings[64] : strings[65]), 1);
                screenId = 30;
                break;
            case 40: // pause menu
                mainMenu.active = true;
                mainMenu.title = Menu.wrap(strings[75], mainMenu.wrapWidth, mainMenu.textMode, mainMenu.font, Menu.itemFont);
                mainMenu.setMargins(20, 2);
                mainMenu.setItems(new String[]{strings[10], strings[11], strings[3], strings[12]}, Graphics.HCENTER);
                mainMenu.setItem(strings[3] + " " + (soundEnabled ? strings[64] : strings[65]), 2);
                screenId = 40;
                break;
            case 41: // game over dialog
                screenId = 41;
                break;
            default:
                break;
        }
        mainMenu.setPosition(screenWidth, screenHeight - 30 - 21);
        mainMenu.setPosition(screenWidth, screenHeight - 30);
    }

    /**
     * Only stores the mode; callers also write gameState directly right after it.
     */
    public static void setState(int state) {
        gameState = state;
    }

    /**
     * Runs on the thread update starts, holding this instance's lock. It first ends a
     * single-player game as a draw when each side has at most two pieces and all of them are
     * kings. During normal play, or while anything is still animating, it only starts the
     * computer's search. Otherwise, with the game over or a turn change pending, it raises the
     * menu once every square has stopped sliding.
     */
    public final synchronized void run() {
        // Only a couple of kings left on each side: the game ends in a draw
        if (!twoPlayer && !menuPending && !computerThinking && !gameWon && !gameLost && gameActive && whiteCount <= 2
                && whiteKingCount == whiteCount && blackCount <= 2 && blackKingCount == blackCount) {
            // Level 13 has no opponent name of its own, so the level-12 name is shown.
            if (level == 13) {
                statusText[0] = strings[30 + level - 1] + " " + strings[76];
            } else {
                statusText[0] = strings[30 + level] + " " + strings[76];
            }
            mainMenu.setContent(statusText, Graphics.HCENTER);
            screenId = 41;
            menuShown = true;
            return;
        }
        // Same busy test as in update: true during normal play, or while a slide, an explosion, a
        // menu, the warning or the floating message is still running.
        if (!gameWon && !gameLost && !menuPending || computerThinking || menuShown || captureWarningShown || moveMade
                || messageScroll != -1) {
            // After a search computerThinking stays true until drawGame sees the slide end, so
            // threads queued on the lock meanwhile do not search again.
            if (!evaluating && computerTurnPending && !computerThinking && !twoPlayer) {
                computeComputerMove();
            }
            return;
        }
        // A square counts as settled when its drawn x equals its real x; a piece still sliding
        // keeps the count below 36.
        int settled = 0;
        for (int n = 0; n < 36; n++) {
            if (squares[n].x == squares[n].drawX) {
                settled++;
            }
        }
        // Raising the menu only now means the last move's slide finishes in view before the
        // message covers the board.
        if (settled == 36) {
            menuShown = true;
            menuPending = false;
        }
    }

    /**
     * Width in pixels of s in the current text mode. Bitmap mode counts glyph widths only, without
     * the one-pixel gaps drawTextLine adds between glyphs. Any other mode throws.
     */
    private static int textWidth(String s) {
        switch (textMode) {
            case 1:
                return font.stringWidth(s);
            case 2:
                return charSprite.width * s.length();
            default:
                throw new IllegalArgumentException("Niepoprawny argument");
        }
    }

    /**
     * Replaces only the first occurrence of find and returns an unchanged copy when it is absent.
     * Callers retarget a strings entry through a marker: "Player 2 wins" becomes "Player X wins",
     * and the X then becomes the wanted digit. Because the entry is rewritten in place, the same
     * steps work again on the next game whatever digit it holds.
     */
    private static String replaceText(String s, String find, String replacement) {
        int index = s.indexOf(find);
        StringBuffer str = new StringBuffer(s);
        if (index != -1) {
            str.delete(index, index + find.length());
            str.insert(index, replacement);
        }
        return str.toString();
    }

    /**
     * Scores material from side's view as an integer in 0 to 240, with men worth 10 and kings 20.
     * A side with no material scores 0, and against an opponent with none it scores 240; otherwise
     * the result is its total divided by the opponent's and truncated, so 60 against 40 gives 1
     * and 40 against 60 gives 0.
     */
    private int evaluateBoard(int side, int[] boardState) {
        int playerTwoScore = 0;
        int playerOneScore = 0;
        for (int n = 0; n < 36; n++) {
            switch (boardState[n]) {
                case 2:
                    playerOneScore += 10;
                    // fall through: kings count double
                case 0:
                    playerOneScore += 10;
                    break;
                case 3:
                    playerTwoScore += 10;
                    // fall through: kings count double
                case 1:
                    playerTwoScore += 10;
                    break;
                default:
                    break;
            }
        }
        // A side value other than 0 or 1 scores 0.
        switch (side) {
            case 0:
                if (playerOneScore == 0) {
                    return 0;
                }
                if (playerTwoScore == 0) {
                    return 240;
                }
                return playerOneScore / playerTwoScore;
            case 1:
                if (playerOneScore == 0) {
                    return 240;
                }
                if (playerTwoScore == 0) {
                    return 0;
                }
                return playerTwoScore / playerOneScore;
            default:
                return 0;
        }
    }

    /**
     * Returns a landing cell for a capture by the piece on index, or -1. Offsets of every length
     * the move code knows are tried (20 twice); a target must be on the board, on one of the
     * piece's diagonals and accepted by isValidJump. Each hit is played on a scratch board, and
     * one from which a further jump exists is returned at once; otherwise the last hit in offset
     * order is returned. player is expected as a side, 0 or 1.
     */
    private int findJumpTarget(int index, int player, int[] boardState) {
        int[] jumpTargets = new int[24];
        int ret = -1;
        int[] tempBoard = new int[36];
        if (playerOf(player) != PLAYER_ONE && playerOf(player) != PLAYER_TWO) {
            return -1;
        }
        jumpTargets[0] = index - 8;
        jumpTargets[1] = index - 10;
        jumpTargets[2] = index + 8;
        jumpTargets[3] = index + 10;
        jumpTargets[4] = index + 12;
        jumpTargets[5] = index - 12;
        jumpTargets[6] = index + 15;
        jumpTargets[7] = index - 15;
        jumpTargets[8] = index + 16;
        jumpTargets[9] = index - 16;
        jumpTargets[10] = index + 20;
        jumpTargets[11] = index - 20;
        jumpTargets[12] = index + 20;
        jumpTargets[13] = index - 20;
        jumpTargets[14] = index + 25;
        jumpTargets[15] = index - 25;
        jumpTargets[16] = index + 24;
        jumpTargets[17] = index - 24;
        jumpTargets[18] = index + 30;
        jumpTargets[19] = index - 30;
        jumpTargets[20] = index + 28;
        jumpTargets[21] = index - 28;
        jumpTargets[22] = index + 35;
        jumpTargets[23] = index - 35;
        // The diagonal test uses the screen x that drawGame gives each square. From 5, target 15
        // is 10 higher with a larger x, a multiple of 5, so it is two steps down-right; target 13
        // is 8 higher with a smaller x, a multiple of 4, so it is two steps down-left.
        for (int i = 0; i < 24; i++) {
            // the target has to lie on one of the diagonals through the square
            if (jumpTargets[i] >= 0 && jumpTargets[i] <= 34 && (jumpTargets[i] > index
                    && squares[jumpTargets[i]].x > squares[index].x && (jumpTargets[i] - index) % 5 == 0
                    || jumpTargets[i] > index && squares[jumpTargets[i]].x < squares[index].x && (jumpTargets[i] - index) % 4 == 0
                    || jumpTargets[i] < index && squares[jumpTargets[i]].x > squares[index].x && (index - jumpTargets[i]) % 4 == 0
                    || jumpTargets[i] < index && squares[jumpTargets[i]].x < squares[index].x && (index - jumpTargets[i]) % 5 == 0)
                    && isValidJump(index, jumpTargets[i], boardState, player)) {
                // The caller's board is never changed; the follow-up test runs on the copy.
                System.arraycopy(boardState, 0, tempBoard, 0, 36);
                applyJump(index, jumpTargets[i], tempBoard);
                ret = jumpTargets[i];
                // prefer a jump that can be continued
                if (findJumpTarget(jumpTargets[i], player, tempBoard) >= 0) {
                    // Setting i to 24 ends the loop with this target as the result.
                    i = 24;
                }
            }
        }
        return ret;
    }

    /**
     * Lowest cell holding a piece of side that has a capture, or -1; the loop stops at the first
     * hit. A negative side matches empty or padding cells, but findJumpTarget rejects it, so the
     * result is -1 then too.
     */
    private int findCaptureFrom(int side, int[] boardState) {
        int ret = -1;
        for (int i = 0; ret < 0 && i < 36; i++) {
            if (playerOf(boardState[i]) == side && findJumpTarget(i, side, boardState) >= 0) {
                ret = i;
            }
        }
        return ret;
    }

    /**
     * Returns index itself when its piece belongs to player and has a capture, otherwise -1.
     */
    private int findPieceWithJump(int index, int player, int[] boardState) {
        int ret = -1;
        if (playerOf(boardState[index]) == player && findJumpTarget(index, player, boardState) >= 0) {
            ret = index;
        }
        return ret;
    }

    /**
     * Returns 1 when a piece of the other side, man or king, lies between from and to on their
     * diagonal, and -1 otherwise. Its only caller, isValidJump, has already required the
     * destination to be empty, so the last alternative of the second test holds and one opposing
     * piece on the way is enough. The walk climbs from the lower index in steps of 5 or 4, picked
     * by the screen x of the two squares.
     */
    private int captureOnPath(int from, int to, int[] boardState, int player) {
        if (to > from) {
            if (squares[to].x > squares[from].x) {
                for (int i = from + 5; i < to - 1; i += 5) {
                    if ((boardState[i] == opponentOf(player) || boardState[i] == KING_TWO && player == PLAYER_ONE
                            || boardState[i] == KING_ONE && player == PLAYER_TWO)
                            && (boardState[i] == player || boardState[i] == EMPTY || boardState[i + 5] == EMPTY
                            || boardState[to] == EMPTY)) {
                        return 1;
                    }
                }
            } else {
                for (int i = from + 4; i < to - 1; i += 4) {
                    if ((boardState[i] == opponentOf(player) || boardState[i] == KING_TWO && player == PLAYER_ONE
                            || boardState[i] == KING_ONE && player == PLAYER_TWO)
                            && (boardState[i] == player || boardState[i] == EMPTY || boardState[i + 4] == EMPTY
                            || boardState[to] == EMPTY)) {
                        return 1;
                    }
                }
            }
        } else if (to < from) {
            if (squares[to].x < squares[from].x) {
                // This walk starts at to itself; that cell is empty, so it never counts as an
                // opponent.
                for (int i = to; i < from - 1; i += 5) {
                    if ((boardState[i] == opponentOf(player) || boardState[i] == KING_TWO && player == PLAYER_ONE
                            || boardState[i] == KING_ONE && player == PLAYER_TWO)
                            && (boardState[i] == player || boardState[i] == EMPTY || boardState[i + 5] == EMPTY
                            || boardState[to] == EMPTY)) {
                        return 1;
                    }
                }
            } else {
                for (int i = to + 4; i < from - 1; i += 4) {
                    if ((boardState[i] == opponentOf(player) || boardState[i] == KING_TWO && player == PLAYER_ONE
                            || boardState[i] == KING_ONE && player == PLAYER_TWO)
                            && (boardState[i] == player || boardState[i] == EMPTY || boardState[i + 4] == EMPTY
                            || boardState[to] == EMPTY)) {
                        return 1;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * True when any piece of side has a legal step or capture. For each of cells 0-34 holding that
     * side's man or king it tries targets ±4 and ±5 (steps) and ±8 and ±10 (single captures)
     * through isValidMove, and returns at the first success. Men are held to their forward steps
     * by isValidMove.
     */
    private boolean hasMovesFor(int side) {
        for (int i = 0; i < 35; i++) {
            if ((board[i] == PLAYER_TWO || board[i] == KING_TWO) && side == PLAYER_TWO
                    || (board[i] == PLAYER_ONE || board[i] == KING_ONE) && side == PLAYER_ONE) {
                if (isValidMove(i, i + 4, board, playerOf(side))) {
                    return true;
                }
                if (isValidMove(i, i - 4, board, playerOf(side))) {
                    return true;
                }
                if (isValidMove(i, i + 5, board, playerOf(side))) {
                    return true;
                }
                if (isValidMove(i, i - 5, board, playerOf(side))) {
                    return true;
                }
                if (isValidMove(i, i + 8, board, playerOf(side))) {
                    return true;
                }
                if (isValidMove(i, i - 8, board, playerOf(side))) {
                    return true;
                }
                if (isValidMove(i, i + 10, board, playerOf(side))) {
                    return true;
                }
                if (isValidMove(i, i - 10, board, playerOf(side))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides whether a long move may pass from from to to. The destination must be empty, the
     * distance a multiple of 5 or 4 that matches the screen direction, and no cell on the way may
     * hold a piece of player or be the first of two occupied cells in a row. A lone opposing piece
     * with a gap behind it is allowed, so the same test serves long captures. player must be a
     * side, 0 or 1.
     */
    private boolean isPathClear(int from, int to, int[] boardState, int player) {
        if (boardState[to] != EMPTY) {
            return false;
        }
        if (to > from) {
            if (squares[to].x > squares[from].x) {
                if ((to - from) % 5 != 0) {
                    return false;
                }
                // The walk reaches to itself; that cell is empty, so the && stops before reading i
                // + 5, which there could lie past the end of the array.
                for (int i = from + 5; i < to + 1; i += 5) {
                    if (boardState[i] == kingOf(player) || boardState[i] == playerOf(player)
                            || boardState[i] != EMPTY && boardState[i + 5] != EMPTY || boardState[to] != EMPTY) {
                        return false;
                    }
                }
            } else {
                if ((to - from) % 4 != 0) {
                    return false;
                }
                for (int i = from + 4; i < to + 1; i += 4) {
                    if (boardState[i] == kingOf(player) || boardState[i] == playerOf(player)
                            || boardState[i] != EMPTY && boardState[i + 4] != EMPTY || boardState[to] != EMPTY) {
                        return false;
                    }
                }
            }
        } else if (to < from) {
            if (squares[to].x < squares[from].x) {
                if ((to - from) % 5 != 0) {
                    return false;
                }
                // Backward walks start at to and stop short of from; the pair test skips the cell
                // next to from, because its neighbour is the moving piece itself.
                for (int i = to; i < from - 4; i += 5) {
                    if (boardState[i] == kingOf(player) || boardState[i] == playerOf(player)
                            || boardState[i] != EMPTY && boardState[i + 5] != EMPTY && i + 5 != from
                            || boardState[to] != EMPTY) {
                        return false;
                    }
                }
            } else {
                if ((to - from) % 4 != 0) {
                    return false;
                }
                for (int i = to; i < from - 3; i += 4) {
                    if (boardState[i] == kingOf(player) || boardState[i] == playerOf(player)
                            || boardState[i] != EMPTY && boardState[i + 4] != EMPTY && i + 4 != from
                            || boardState[to] != EMPTY) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * True when the piece on from, owned by player, can capture by landing on the empty cell to.
     * Either any piece jumps 8 or 10 over an opposing piece on the middle cell, in any direction
     * (a man on 15 with an opponent on 20 may land on 25), or a king makes a longer capture of a
     * listed length along a path isPathClear accepts with at least one opposing piece on it. Only
     * the index range is checked, so callers must keep to a diagonal, as findJumpTarget does.
     */
    private boolean isValidJump(int from, int to, int[] boardState, int player) {
        if (playerOf(player) == humanSide) {
            if (to >= 0 && to <= 35 && from >= 0 && from <= 35 && playerOf(boardState[from]) == player
                    && boardState[to] == EMPTY && (from - to == 10 && playerOf(boardState[from - 5]) == opponentOf(player)
                    || from - to == 8 && playerOf(boardState[from - 4]) == opponentOf(player)
                    || to - from == 10 && playerOf(boardState[from + 5]) == opponentOf(player)
                    || to - from == 8 && playerOf(boardState[from + 4]) == opponentOf(player)
                    || boardState[from] == kingOf(player)
                    && (to - from == 4 || to - from == 5 || from - to == 8 || from - to == 10 || from - to == 12
                    || from - to == 15 || from - to == 16 || from - to == 20 || from - to == 20 || from - to == 25
                    || from - to == 24 || from - to == 30 || from - to == 28 || from - to == 35 || to - from == 8
                    || to - from == 10 || to - from == 12 || to - from == 15 || to - from == 16 || to - from == 20
                    || to - from == 20 || to - from == 25 || to - from == 24 || to - from == 30 || to - from == 28
                    || to - from == 35)
                    && isPathClear(from, to, boardState, player) && captureOnPath(from, to, boardState, player) > 0)) {
                return true;
            }
            return false;
        }
        if (to >= 0 && to <= 35 && from >= 0 && from <= 35 && playerOf(boardState[from]) == player
                && boardState[to] == EMPTY && (from - to == 10 && playerOf(boardState[from - 5]) == opponentOf(player)
                || from - to == 8 && playerOf(boardState[from - 4]) == opponentOf(player)
                || to - from == 10 && playerOf(boardState[from + 5]) == opponentOf(player)
                || to - from == 8 && playerOf(boardState[from + 4]) == opponentOf(player)
                || boardState[from] == kingOf(player)
                && (to - from == 4 || to - from == 5 || from - to == 8 || from - to == 10 || from - to == 12
                || from - to == 15 || from - to == 16 || from - to == 20 || from - to == 20 || from - to == 25
                || from - to == 24 || from - to == 30 || from - to == 28 || from - to == 35 || to - from == 8
                || to - from == 10 || to - from == 12 || to - from == 15 || to - from == 16 || to - from == 20
                || to - from == 20 || to - from == 25 || to - from == 24 || to - from == 30 || to - from == 28
                || to - from == 35)
                && isPathClear(from, to, boardState, player) && captureOnPath(from, to, boardState, player) > 0
                && boardState[to] == EMPTY)) {
            return true;
        }
        return false;
    }

    /**
     * True for any legal move of the piece on from owned by player: a one-cell forward step (index
     * down by 4 or 5 for player two, up for player one), a capture of 8 or 10 over an opposing
     * piece in any direction, or for a king any listed length along a path isPathClear accepts.
     * Captures need no separate call; the jumped pieces are removed afterwards. A player-two man
     * on 22 may step to 18 but not to 17, which holds BLOCKED.
     */
    private boolean isValidMove(int from, int to, int[] boardState, int player) {
        if (playerOf(player) == PLAYER_TWO) {
            if (to >= 0 && to <= 35 && from >= 0 && from <= 35 && playerOf(boardState[from]) == player
                    && boardState[to] == EMPTY && (from - to == 4 || from - to == 5
                    || from - to == 10 && playerOf(boardState[from - 5]) == opponentOf(player)
                    || from - to == 8 && playerOf(boardState[from - 4]) == opponentOf(player)
                    || to - from == 10 && playerOf(boardState[from + 5]) == opponentOf(player)
                    || to - from == 8 && playerOf(boardState[from + 4]) == opponentOf(player)
                    || boardState[from] == kingOf(player)
                    && (to - from == 4 || to - from == 5 || from - to == 4 || from - to == 5 || from - to == 8
                    || from - to == 10 || from - to == 12 || from - to == 15 || from - to == 16 || from - to == 20
                    || from - to == 20 || from - to == 25 || from - to == 24 || from - to == 30 || from - to == 28
                    || from - to == 35 || to - from == 8 || to - from == 10 || to - from == 12 || to - from == 15
                    || to - from == 16 || to - from == 20 || to - from == 20 || to - from == 25 || to - from == 24
                    || to - from == 30 || to - from == 28 || to - from == 35)
                    && isPathClear(from, to, boardState, player))) {
                return true;
            }
            return false;
        }
        if (to >= 0 && to <= 35 && from >= 0 && from <= 35 && playerOf(boardState[from]) == player
                && boardState[to] == EMPTY && (to - from == 4 || to - from == 5
                || from - to == 10 && playerOf(boardState[from - 5]) == opponentOf(player)
                || from - to == 8 && playerOf(boardState[from - 4]) == opponentOf(player)
                || to - from == 10 && playerOf(boardState[from + 5]) == opponentOf(player)
                || to - from == 8 && playerOf(boardState[from + 4]) == opponentOf(player)
                || boardState[from] == kingOf(player)
                && (to - from == 4 || to - from == 5 || from - to == 8 || from - to == 10 || from - to == 12
                || from - to == 15 || from - to == 16 || from - to == 20 || from - to == 4 || from - to == 5
                || from - to == 20 || from - to == 25 || from - to == 24 || from - to == 30 || from - to == 28
                || from - to == 35 || to - from == 8 || to - from == 10 || to - from == 12 || to - from == 15
                || to - from == 16 || to - from == 20 || to - from == 20 || to - from == 25 || to - from == 24
                || to - from == 30 || to - from == 28 || to - from == 35)
                && isPathClear(from, to, boardState, player))) {
            return true;
        }
        return false;
    }

    /**
     * Moves the code on from to to and empties from without removing anything jumped. Clearing
     * captureRequired here means removeJumpedPieces, called next on the same array, alone decides
     * whether the move captured. Works in place and returns the same array.
     */
    private int[] movePiece(int from, int to, int[] boardState) {
        boardState[to] = boardState[from];
        boardState[from] = EMPTY;
        captureRequired = false;
        return boardState;
    }

    // Removes the jumped pieces and marks their squares for the capture animation
    private int[] removeJumpedPieces(int from, int to, int[] boardState) {
        // The captured flags drive the capture animation, so every square is cleared first and only
        // the squares emptied by this move are marked.
        for (int i = 0; i < 36; i++) {
            squares[i].captured = false;
        }
        if (to > from) {
            if (to - from == 8) {
                if (boardState[from + 4] != EMPTY) {
                    squares[from + 4].captured = true;
                    captureRequired = true;
                }
                boardState[from + 4] = EMPTY;
            } else if (to - from == 10) {
                if (boardState[from + 5] != EMPTY) {
                    squares[from + 5].captured = true;
                    captureRequired = true;
                }
                boardState[from + 5] = EMPTY;
            } else if (to - from == 12) {
                if (boardState[from + 4] != EMPTY) {
                    squares[from + 4].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 8] != EMPTY) {
                    squares[from + 8].captured = true;
                    captureRequired = true;
                }
                boardState[from + 4] = EMPTY;
                boardState[from + 8] = EMPTY;
            } else if (to - from == 15) {
                if (boardState[from + 5] != EMPTY) {
                    squares[from + 5].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 10] != EMPTY) {
                    squares[from + 10].captured = true;
                    captureRequired = true;
                }
                boardState[from + 5] = EMPTY;
                boardState[from + 10] = EMPTY;
            } else if (to - from == 16) {
                if (boardState[from + 4] != EMPTY) {
                    squares[from + 4].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 8] != EMPTY) {
                    squares[from + 8].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 12] != EMPTY) {
                    squares[from + 12].captured = true;
                    captureRequired = true;
                }
                boardState[from + 4] = EMPTY;
                boardState[from + 8] = EMPTY;
                boardState[from + 12] = EMPTY;
            } else if (to - from == 20 && squares[to].x > squares[from].x) {
                if (boardState[from + 5] != EMPTY) {
                    squares[from + 5].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 10] != EMPTY) {
                    squares[from + 10].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 15] != EMPTY) {
                    squares[from + 15].captured = true;
                    captureRequired = true;
                }
                boardState[from + 5] = EMPTY;
                boardState[from + 10] = EMPTY;
                boardState[from + 15] = EMPTY;
            } else if (to - from == 20 && squares[to].x < squares[from].x) {
                if (boardState[from + 4] != EMPTY) {
                    squares[from + 4].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 8] != EMPTY) {
                    squares[from + 8].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 12] != EMPTY) {
                    squares[from + 12].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 16] != EMPTY) {
                    squares[from + 16].captured = true;
                    captureRequired = true;
                }
                boardState[from + 4] = EMPTY;
                boardState[from + 8] = EMPTY;
                boardState[from + 12] = EMPTY;
                boardState[from + 16] = EMPTY;
            } else if (to - from == 25) {
                if (boardState[from + 5] != EMPTY) {
                    squares[from + 5].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 10] != EMPTY) {
                    squares[from + 10].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 15] != EMPTY) {
                    squares[from + 15].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 20] != EMPTY) {
                    squares[from + 20].captured = true;
                    captureRequired = true;
                }
                boardState[from + 5] = EMPTY;
                boardState[from + 10] = EMPTY;
                boardState[from + 15] = EMPTY;
                boardState[from + 20] = EMPTY;
            } else if (to - from == 24) {
                if (boardState[from + 4] != EMPTY) {
                    squares[from + 4].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 8] != EMPTY) {
                    squares[from + 8].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 12] != EMPTY) {
                    squares[from + 12].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 16] != EMPTY) {
                    squares[from + 16].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 20] != EMPTY) {
                    squares[from + 20].captured = true;
                    captureRequired = true;
                }
                boardState[from + 4] = EMPTY;
                boardState[from + 8] = EMPTY;
                boardState[from + 12] = EMPTY;
                boardState[from + 16] = EMPTY;
                boardState[from + 20] = EMPTY;
            } else if (to - from == 30) {
                if (boardState[from + 5] != EMPTY) {
                    squares[from + 5].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 10] != EMPTY) {
                    squares[from + 10].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 15] != EMPTY) {
                    squares[from + 15].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 20] != EMPTY) {
                    squares[from + 20].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 25] != EMPTY) {
                    squares[from + 25].captured = true;
                    captureRequired = true;
                }
                boardState[from + 5] = EMPTY;
                boardState[from + 10] = EMPTY;
                boardState[from + 15] = EMPTY;
                boardState[from + 20] = EMPTY;
                boardState[from + 25] = EMPTY;
            } else if (to - from == 28) {
                if (boardState[from + 4] != EMPTY) {
                    squares[from + 4].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 8] != EMPTY) {
                    squares[from + 8].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 12] != EMPTY) {
                    squares[from + 12].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 16] != EMPTY) {
                    squares[from + 16].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 20] != EMPTY) {
                    squares[from + 20].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 24] != EMPTY) {
                    squares[from + 24].captured = true;
                    captureRequired = true;
                }
                boardState[from + 4] = EMPTY;
                boardState[from + 8] = EMPTY;
                boardState[from + 12] = EMPTY;
                boardState[from + 16] = EMPTY;
                boardState[from + 20] = EMPTY;
                boardState[from + 24] = EMPTY;
            } else if (to - from == 35) {
                if (boardState[from + 5] != EMPTY) {
                    squares[from + 5].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 10] != EMPTY) {
                    squares[from + 10].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 15] != EMPTY) {
                    squares[from + 15].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 20] != EMPTY) {
                    squares[from + 20].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 25] != EMPTY) {
                    squares[from + 25].captured = true;
                    captureRequired = true;
                }
                if (boardState[from + 30] != EMPTY) {
                    squares[from + 30].captured = true;
                    captureRequired = true;
                }
                boardState[from + 5] = EMPTY;
                boardState[from + 10] = EMPTY;
                boardState[from + 15] = EMPTY;
                boardState[from + 20] = EMPTY;
                boardState[from + 25] = EMPTY;
                boardState[from + 30] = EMPTY;
            }
        } else if (to < from) {
            if (from - to == 8) {
                if (boardState[from - 4] != EMPTY) {
                    squares[from - 4].captured = true;
                    captureRequired = true;
                }
                boardState[from - 4] = EMPTY;
            } else if (from - to == 10) {
                if (boardState[from - 5] != EMPTY) {
                    squares[from - 5].captured = true;
                    captureRequired = true;
                }
                boardState[from - 5] = EMPTY;
            } else if (from - to == 12) {
                if (boardState[from - 4] != EMPTY) {
                    squares[from - 4].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 8] != EMPTY) {
                    squares[from - 8].captured = true;
                    captureRequired = true;
                }
                boardState[from - 4] = EMPTY;
                boardState[from - 8] = EMPTY;
            } else if (from - to == 15) {
                if (boardState[from - 5] != EMPTY) {
                    squares[from - 5].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 10] != EMPTY) {
                    squares[from - 10].captured = true;
                    captureRequired = true;
                }
                boardState[from - 5] = EMPTY;
                boardState[from - 10] = EMPTY;
            } else if (from - to == 16) {
                if (boardState[from - 4] != EMPTY) {
                    squares[from - 4].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 8] != EMPTY) {
                    squares[from - 8].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 12] != EMPTY) {
                    squares[from - 12].captured = true;
                    captureRequired = true;
                }
                boardState[from - 4] = EMPTY;
                boardState[from - 8] = EMPTY;
                boardState[from - 12] = EMPTY;
            } else if (from - to == 20 && squares[to].x < squares[from].x) {
                if (boardState[from - 5] != EMPTY) {
                    squares[from - 5].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 10] != EMPTY) {
                    squares[from - 10].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 15] != EMPTY) {
                    squares[from - 15].captured = true;
                    captureRequired = true;
                }
                boardState[from - 5] = EMPTY;
                boardState[from - 10] = EMPTY;
                boardState[from - 15] = EMPTY;
            } else if (from - to == 20 && squares[to].x > squares[from].x) {
                if (boardState[from - 4] != EMPTY) {
                    squares[from - 4].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 8] != EMPTY) {
                    squares[from - 8].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 12] != EMPTY) {
                    squares[from - 12].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 16] != EMPTY) {
                    squares[from - 16].captured = true;
                    captureRequired = true;
                }
                boardState[from - 4] = EMPTY;
                boardState[from - 8] = EMPTY;
                boardState[from - 12] = EMPTY;
                boardState[from - 16] = EMPTY;
            } else if (from - to == 25) {
                if (boardState[from - 5] != EMPTY) {
                    squares[from - 5].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 10] != EMPTY) {
                    squares[from - 10].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 15] != EMPTY) {
                    squares[from - 15].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 20] != EMPTY) {
                    squares[from - 20].captured = true;
                    captureRequired = true;
                }
                boardState[from - 5] = EMPTY;
                boardState[from - 10] = EMPTY;
                boardState[from - 15] = EMPTY;
                boardState[from - 20] = EMPTY;
            } else if (from - to == 24) {
                if (boardState[from - 4] != EMPTY) {
                    squares[from - 4].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 8] != EMPTY) {
                    squares[from - 8].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 12] != EMPTY) {
                    squares[from - 12].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 16] != EMPTY) {
                    squares[from - 16].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 20] != EMPTY) {
                    squares[from - 20].captured = true;
                    captureRequired = true;
                }
                boardState[from - 4] = EMPTY;
                boardState[from - 8] = EMPTY;
                boardState[from - 12] = EMPTY;
                boardState[from - 16] = EMPTY;
                boardState[from - 20] = EMPTY;
            } else if (from - to == 30) {
                if (boardState[from - 5] != EMPTY) {
                    squares[from - 5].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 10] != EMPTY) {
                    squares[from - 10].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 15] != EMPTY) {
                    squares[from - 15].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 20] != EMPTY) {
                    squares[from - 20].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 25] != EMPTY) {
                    squares[from - 25].captured = true;
                    captureRequired = true;
                }
                boardState[from - 5] = EMPTY;
                boardState[from - 10] = EMPTY;
                boardState[from - 15] = EMPTY;
                boardState[from - 20] = EMPTY;
                boardState[from - 25] = EMPTY;
            } else if (from - to == 28) {
                if (boardState[from - 4] != EMPTY) {
                    squares[from - 4].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 8] != EMPTY) {
                    squares[from - 8].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 12] != EMPTY) {
                    squares[from - 12].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 16] != EMPTY) {
                    squares[from - 16].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 20] != EMPTY) {
                    squares[from - 20].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 24] != EMPTY) {
                    squares[from - 24].captured = true;
                    captureRequired = true;
                }
                boardState[from - 4] = EMPTY;
                boardState[from - 8] = EMPTY;
                boardState[from - 12] = EMPTY;
                boardState[from - 16] = EMPTY;
                boardState[from - 20] = EMPTY;
                boardState[from - 24] = EMPTY;
            } else if (from - to == 35) {
                if (boardState[from - 5] != EMPTY) {
                    squares[from - 5].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 10] != EMPTY) {
                    squares[from - 10].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 15] != EMPTY) {
                    squares[from - 15].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 20] != EMPTY) {
                    squares[from - 20].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 25] != EMPTY) {
                    squares[from - 25].captured = true;
                    captureRequired = true;
                }
                if (boardState[from - 30] != EMPTY) {
                    squares[from - 30].captured = true;
                    captureRequired = true;
                }
                boardState[from - 5] = EMPTY;
                boardState[from - 10] = EMPTY;
                boardState[from - 15] = EMPTY;
                boardState[from - 20] = EMPTY;
                boardState[from - 25] = EMPTY;
                boardState[from - 30] = EMPTY;
            }
        }
        // Tells drawGame which explosion sprites fit the pieces just removed.
        useAltSprites = boardState[to] == PLAYER_TWO || boardState[to] == KING_TWO;
        return boardState;
    }

    // Moves a piece and removes the pieces it jumped over (used while searching)
    private int[] applyJump(int from, int to, int[] boardState) {
        boardState[to] = boardState[from];
        boardState[from] = EMPTY;
        if (to > from) {
            if (to - from == 8) {
                boardState[from + 4] = EMPTY;
            } else if (to - from == 10) {
                boardState[from + 5] = EMPTY;
            } else if (to - from == 12) {
                boardState[from + 4] = EMPTY;
                boardState[from + 8] = EMPTY;
            } else if (to - from == 15) {
                if (boardState[from + 10] != EMPTY) {
                    captureRequired = true;
                }
                boardState[from + 5] = EMPTY;
                boardState[from + 10] = EMPTY;
            } else if (to - from == 16) {
                boardState[from + 4] = EMPTY;
                boardState[from + 8] = EMPTY;
                boardState[from + 12] = EMPTY;
            } else if (to - from == 20 && squares[to].x > squares[from].x) {
                boardState[from + 5] = EMPTY;
                boardState[from + 10] = EMPTY;
                boardState[from + 15] = EMPTY;
            } else if (to - from == 20 && squares[to].x < squares[from].x) {
                boardState[from + 4] = EMPTY;
                boardState[from + 8] = EMPTY;
                boardState[from + 12] = EMPTY;
                boardState[from + 16] = EMPTY;
            } else if (to - from == 25) {
                boardState[from + 5] = EMPTY;
                boardState[from + 10] = EMPTY;
                boardState[from + 15] = EMPTY;
                boardState[from + 20] = EMPTY;
            } else if (to - from == 24) {
                boardState[from + 4] = EMPTY;
                boardState[from + 8] = EMPTY;
                boardState[from + 12] = EMPTY;
                boardState[from + 16] = EMPTY;
                boardState[from + 20] = EMPTY;
            } else if (to - from == 30) {
                boardState[from + 5] = EMPTY;
                boardState[from + 10] = EMPTY;
                boardState[from + 15] = EMPTY;
                boardState[from + 20] = EMPTY;
                boardState[from + 25] = EMPTY;
            } else if (to - from == 28) {
                boardState[from + 4] = EMPTY;
                boardState[from + 8] = EMPTY;
                boardState[from + 12] = EMPTY;
                boardState[from + 16] = EMPTY;
                boardState[from + 20] = EMPTY;
                boardState[from + 24] = EMPTY;
            } else if (to - from == 35) {
                boardState[from + 5] = EMPTY;
                boardState[from + 10] = EMPTY;
                boardState[from + 15] = EMPTY;
                boardState[from + 20] = EMPTY;
                boardState[from + 25] = EMPTY;
                boardState[from + 30] = EMPTY;
            }
        } else if (to < from) {
            if (from - to == 8) {
                boardState[from - 4] = EMPTY;
            } else if (from - to == 10) {
                boardState[from - 5] = EMPTY;
            } else if (from - to == 12) {
                boardState[from - 4] = EMPTY;
                boardState[from - 8] = EMPTY;
            } else if (from - to == 15) {
                boardState[from - 5] = EMPTY;
                boardState[from - 10] = EMPTY;
            } else if (from - to == 16) {
                boardState[from - 4] = EMPTY;
                boardState[from - 8] = EMPTY;
                boardState[from - 12] = EMPTY;
            } else if (from - to == 20 && squares[to].x < squares[from].x) {
                boardState[from - 5] = EMPTY;
                boardState[from - 10] = EMPTY;
                boardState[from - 15] = EMPTY;
            } else if (from - to == 20 && squares[to].x > squares[from].x) {
                boardState[from - 4] = EMPTY;
                boardState[from - 8] = EMPTY;
                boardState[from - 12] = EMPTY;
                boardState[from - 16] = EMPTY;
            } else if (from - to == 25) {
                boardState[from - 5] = EMPTY;
                boardState[from - 10] = EMPTY;
                boardState[from - 15] = EMPTY;
                boardState[from - 20] = EMPTY;
            } else if (from - to == 24) {
                boardState[from - 4] = EMPTY;
                boardState[from - 8] = EMPTY;
                boardState[from - 12] = EMPTY;
                boardState[from - 16] = EMPTY;
                boardState[from - 20] = EMPTY;
            } else if (from - to == 30) {
                boardState[from - 5] = EMPTY;
                boardState[from - 10] = EMPTY;
                boardState[from - 15] = EMPTY;
                boardState[from - 20] = EMPTY;
                boardState[from - 25] = EMPTY;
            } else if (from - to == 28) {
                if (boardState[from - 24] != EMPTY) {
                    captureRequired = true;
                }
                boardState[from - 4] = EMPTY;
                boardState[from - 8] = EMPTY;
                boardState[from - 12] = EMPTY;
                boardState[from - 16] = EMPTY;
                boardState[from - 20] = EMPTY;
                boardState[from - 24] = EMPTY;
            } else if (from - to == 35) {
                if (boardState[from - 25] != EMPTY) {
                    captureRequired = true;
                }
                boardState[from - 5] = EMPTY;
                boardState[from - 10] = EMPTY;
                boardState[from - 15] = EMPTY;
                boardState[from - 20] = EMPTY;
                boardState[from - 25] = EMPTY;
                boardState[from - 30] = EMPTY;
            }
        }
        return boardState;
    }

    /**
     * Plays the capture sound when an explosion sprite is on frame 1, then decides whether to
     * start a thread on run. It does nothing more while computerThinking is set. During normal
     * play it starts one only when the computer owes a move and nothing is busy, first declaring
     * the human the winner if player one has no legal move. Once a game has ended or a turn change
     * is pending, it starts one so run can raise the menu after the pieces settle.
     */
    public final synchronized void update() {
        // Frame 1 is the first explosion frame, so the sound plays as a captured piece starts to
        // burst.
        if (gameState == 3 && (whiteSprite.frame == 1 || blackSprite.frame == 1 || whiteKingSprite.frame == 1
                || blackKingSprite.frame == 1) && soundEnabled) {
            playSound(1);
        }
        // Cleared on every call; computeComputerMove sets it again right before its continued-jump
        // test.
        computerDestination = 1;
        // The computer's move is still sliding, so there is nothing to start.
        if (computerThinking) {
            return;
        }
        // True unless the game is over or a turn change is pending with nothing animating and no
        // menu shown.
        if (!gameWon && !gameLost && !menuPending || computerThinking || menuShown || captureWarningShown || moveMade
                || messageScroll != -1) {
            if (!computerTurnPending || captureWarningShown || gameLost || gameWon) {
                return;
            }
            // the computer cannot move any more
            if (!hasMovesFor(PLAYER_ONE)) {
                computerTurnPending = false;
                screenId = 31;
                // strings[70] names the side left without a move: whichever of strings[71] or
                // strings[72] it holds becomes X, and the X becomes strings[72] for player one
                // here.
                strings[70] = replaceText(strings[70], strings[71], "X");
                strings[70] = replaceText(strings[70], strings[72], "X");
                strings[70] = replaceText(strings[70], "X", strings[72]);
                statusText[0] = strings[70];
                // At level 12 the text becomes strings[50] instead.
                if (level == 12) {
                    statusText[0] = strings[50];
                }
                messageBox.setContent(statusText, Graphics.LEFT);
                gameWon = true;
                computerTurnPending = false;
            }
            if (!computerTurnPending || moveMade || computerThinking || menuShown || captureWarningShown
                    || messageScroll != -1) {
                return;
            }
        }
        // A new thread per frame while a move is pending; run holds the game's lock, as draw and
        // handleKey do, so computerThinking and evaluating stop a second search from starting on
        // top of one already running, and no frame draws a board in the middle of a search.
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Plays the computer's move on the live board. makeComputerMove chooses and applies it and
     * sets the slide start; this method then updates the squares' pieces and the counts, ends the
     * game when a side has no pieces, and decides whether the same piece must jump again.
     * computerThinking is set so update does nothing until drawGame sees the slide end. Runs on a
     * thread started by update, under the instance lock.
     */
    private void computeComputerMove() {
        evaluating = true;
        // The computer plays the side opposite humanSide.
        makeComputerMove(opponentOf(humanSide), board);
        targetIndex = moveDestination;
        computerDestination = moveDestination;
        // The piece appears at the destination at once; its drawX, set during the search, makes
        // it slide there from the origin.
        squares[moveDestination].piece = board[moveDestination];
        squares[moveOrigin].piece = EMPTY;
        whiteCount = 0;
        for (int n = 0; n < 35; n++) {
            if (board[n] == PLAYER_TWO || board[n] == KING_TWO) {
                whiteCount++;
            }
        }
        blackCount = 0;
        for (int n = 0; n < 35; n++) {
            if (board[n] == PLAYER_ONE || board[n] == KING_ONE) {
                blackCount++;
            }
        }
        // White counts player two, the human's side in single play, so none left is a loss and no
        // black pieces left is a win.
        if (whiteCount == 0) {
            screenId = 31;
            statusText[0] = strings[44];
            messageBox.setContent(statusText, Graphics.LEFT);
            gameLost = true;
            computerThinking = true;
        } else if (blackCount == 0) {
            screenId = 31;
            statusText[0] = strings[45];
            messageBox.setContent(statusText, Graphics.LEFT);
            gameWon = true;
            if (level == 12) {
                statusText[0] = strings[50];
            }
        }
        computerThinking = true;
        computerTurnPending = false;
        // A continued jump needs both a capture by this move and a further capture from the
        // landing cell; computerTurnPending then makes update start another search, which
        // makeComputerMove holds to the piece on moveDestination. Otherwise, if the human has no
        // legal move, the human loses and strings[70] names strings[71].
        if (captureRequired && findJumpTarget(computerDestination, playerOf(board[moveDestination]), board) >= 0) {
            // the computer continues jumping
            computerTurnPending = true;
        } else {
            computerTurnPending = false;
            if (!hasMovesFor(playerOf(humanSide)) && !gameLost) {
                screenId = 31;
                strings[70] = replaceText(strings[70], strings[71], "X");
                strings[70] = replaceText(strings[70], strings[72], "X");
                strings[70] = replaceText(strings[70], "X", strings[71]);
                statusText[0] = strings[70];
                messageBox.setContent(statusText, Graphics.LEFT);
                gameLost = true;
            }
        }
        evaluating = false;
    }

    /**
     * Look-ahead score of boardState with player to move, smaller being better for the side that
     * just moved. At depth 0, or when one side has no material, it is evaluateBoard from player's
     * view. Otherwise every legal move of player (only captures when one exists) is played on a
     * scratch board and scored recursively for the other side, and the result is 240 minus the
     * lowest of those scores. Small nudges adjust candidates: captures, human counter-jumps and
     * the 31, 33 and 34 cells.
     */
    private int scoreMove(int side, int player, int[] boardState, int depth) {
        int[] jumpTargets = new int[28];
        int[] tempBoard = new int[36];
        int moveScore = 0;
        int bestMin = 250;
        int bestMax = -10;
        int score = evaluateBoard(player, boardState);
        if (score < 0 || score > 240) {
            new StringBuffer().append("ret out of bounds: ").append(score).append(" :scores_for_moves:[no depth]")
                    .toString();
        }
        // Positions scoring 0 or 240 are decided, so they and depth 0 return the static score;
        // depth 2 looks at player's moves and the other side's answers to them.
        if (depth != 0 && score != 0 && score != 240) {
            // The look-ahead runs while a game is on (gameState 3); in any other state the move loops
            // are skipped and the result comes only from bestMin's starting value.
            if (gameState == 3) {
                // When player has a capture, only captures are searched.
                if (findCaptureFrom(player, boardState) >= 0) {
                    for (int m1 = 0; m1 < 36; m1++) {
                        int tempCapture;
                        if (playerOf(boardState[m1]) == player
                                && (tempCapture = findJumpTarget(m1, player, boardState)) >= 0) {
                            // isValidMove accepts captures too, so it confirms the target
                            // findJumpTarget found.
                            boolean possible = isValidMove(m1, tempCapture, boardState, player);
                            System.arraycopy(boardState, 0, tempBoard, 0, 36);
                            if (possible && tempBoard[tempCapture] == EMPTY) {
                                applyJump(m1, tempCapture, tempBoard);
                            }
                            if (possible) {
                                int captureScore = scoreMove(side, opponentOf(player), tempBoard, depth - 1);
                                // A capture by player one that can continue scores one point
                                // higher.
                                if (captureRequired && findJumpTarget(tempCapture, player, tempBoard) >= 0
                                        && player == PLAYER_ONE) {
                                    captureScore++;
                                }
                                if (captureScore < 0 || captureScore > 240) {
                                    new StringBuffer().append("temp out of bounds: ").append(captureScore)
                                            .append(" :scores_for_moves[must jump]").toString();
                                }
                                if (captureScore > bestMax) {
                                    bestMax = captureScore;
                                }
                                if (captureScore < bestMin) {
                                    bestMin = captureScore;
                                }
                                if (captureScore == bestMax) {
                                    randomRoll = randomInt(1);
                                    if (randomRoll == 1) {
                                        bestMax = captureScore;
                                    }
                                }
                                if (captureScore == bestMin) {
                                    randomRoll = randomInt(1);
                                    if (randomRoll == 1) {
                                        bestMin = captureScore;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Otherwise every piece of player tries all 28 offsets; the diagonal filter
                    // keeps targets on its lines, and isValidMove drops the rest, including
                    // backward steps for men.
                    for (int m2 = 0; m2 < 36; m2++) {
                        if (playerOf(boardState[m2]) == player) {
                            jumpTargets[0] = m2 + 5;
                            jumpTargets[1] = m2 - 5;
                            jumpTargets[2] = m2 + 4;
                            jumpTargets[3] = m2 - 4;
                            jumpTargets[4] = m2 + 8;
                            jumpTargets[5] = m2 - 8;
                            jumpTargets[6] = m2 + 10;
                            jumpTargets[7] = m2 - 10;
                            jumpTargets[8] = m2 + 12;
                            jumpTargets[9] = m2 - 12;
                            jumpTargets[10] = m2 + 15;
                            jumpTargets[11] = m2 - 15;
                            jumpTargets[12] = m2 + 16;
                            jumpTargets[13] = m2 - 16;
                            jumpTargets[14] = m2 + 20;
                            jumpTargets[15] = m2 - 20;
                            jumpTargets[16] = m2 + 20;
                            jumpTargets[17] = m2 - 20;
                            jumpTargets[18] = m2 + 25;
                            jumpTargets[19] = m2 - 25;
                            jumpTargets[20] = m2 + 24;
                            jumpTargets[21] = m2 - 24;
                            jumpTargets[22] = m2 + 30;
                            jumpTargets[23] = m2 - 30;
                            jumpTargets[24] = m2 + 28;
                            jumpTargets[25] = m2 - 28;
                            jumpTargets[26] = m2 + 35;
                            jumpTargets[27] = m2 - 35;
                            for (int k = 0; k < 28; k++) {
                                evaluationCount++;
                                int target = jumpTargets[k];
                                if (target >= 0 && target <= 35 && (jumpTargets[k] > m2
                                        && squares[jumpTargets[k]].x > squares[m2].x && (jumpTargets[k] - m2) % 5 == 0
                                        || jumpTargets[k] > m2 && squares[jumpTargets[k]].x < squares[m2].x && (jumpTargets[k] - m2) % 4 == 0
                                        || jumpTargets[k] < m2 && squares[jumpTargets[k]].x > squares[m2].x && (m2 - jumpTargets[k]) % 4 == 0
                                        || jumpTargets[k] < m2 && squares[jumpTargets[k]].x < squares[m2].x && (m2 - jumpTargets[k]) % 5 == 0)) {
                                    boolean possible = isValidMove(m2, target, boardState, player);
                                    System.arraycopy(boardState, 0, tempBoard, 0, 36);
                                    if (possible && tempBoard[target] == EMPTY) {
                                        applyJump(m2, target, tempBoard);
                                    }
                                    if (possible) {
                                        moveScore = scoreMove(side, opponentOf(player), tempBoard, depth - 1);
                                        // One point when, after the move, some piece has a
                                        // capture; cells are scanned by index and the first owner
                                        // with one ends the loop. Empty cells pass -1, for which
                                        // findCaptureFrom finds nothing.
                                        for (int m = 0; m < 35; m++) {
                                            if (findCaptureFrom(playerOf(tempBoard[m]), tempBoard) > -1) {
                                                moveScore++;
                                                m = 35;
                                            }
                                        }
                                        // The next four blocks add a point when a human man on the
                                        // live board stands diagonally next to target and could
                                        // jump it, and another when that man could then jump
                                        // again; each probe moves the attacker past target on the
                                        // scratch board. With target 15 and a player-two man on
                                        // 20, the jump tested is 20 to 10.
                                        if (target + 5 < 36 && board[target + 5] == PLAYER_TWO
                                                && squares[target + 5].x > squares[target].x
                                                && isValidJump(target + 5, target - 5, tempBoard, playerOf(humanSide))) {
                                            moveScore++;
                                            tempBoard[target] = EMPTY;
                                            tempBoard[target + 5] = EMPTY;
                                            tempBoard[target - 5] = board[target + 5];
                                            if (isValidJump(target - 5, target - 5 + 10, tempBoard, playerOf(humanSide))
                                                    || isValidJump(target - 5, target - 5 - 10, tempBoard, playerOf(humanSide))
                                                    || isValidJump(target - 5, target - 5 + 8, tempBoard, playerOf(humanSide))
                                                    || isValidJump(target - 5, target - 5 - 8, tempBoard, playerOf(humanSide))) {
                                                moveScore++;
                                            }
                                        }
                                        if (target - 5 > -1 && board[target - 5] == PLAYER_TWO
                                                && squares[target - 5].x < squares[target].x
                                                && isValidJump(target - 5, target + 5, tempBoard, playerOf(humanSide))) {
                                            moveScore++;
                                            tempBoard[target] = EMPTY;
                                            tempBoard[target - 5] = EMPTY;
                                            tempBoard[target + 5] = board[target - 5];
                                            if (isValidJump(target + 5, target + 5 + 10, tempBoard, playerOf(humanSide))
                                                    || isValidJump(target + 5, target + 5 - 10, tempBoard, playerOf(humanSide))
                                                    || isValidJump(target + 5, target + 5 + 8, tempBoard, playerOf(humanSide))
                                                    || isValidJump(target + 5, target + 5 - 8, tempBoard, playerOf(humanSide))) {
                                                moveScore++;
                                            }
                                        }
                                        if (target - 4 > -1 && board[target - 4] == PLAYER_TWO
                                                && squares[target - 4].x > squares[target].x
                                                && isValidJump(target - 4, target + 4, tempBoard, playerOf(humanSide))) {
                                            moveScore++;
                                            tempBoard[target] = EMPTY;
                                            tempBoard[target - 4] = EMPTY;
                                            tempBoard[target + 4] = board[target - 4];
                                            if (isValidJump(target + 4, target + 4 + 10, tempBoard, playerOf(humanSide))
                                                    || isValidJump(target + 4, target + 4 - 10, tempBoard, playerOf(humanSide))
                                                    || isValidJump(target + 4, target + 4 + 8, tempBoard, playerOf(humanSide))
                                                    || isValidJump(target + 4, target + 4 - 8, tempBoard, playerOf(humanSide))) {
                                                moveScore++;
                                            }
                                        }
                                        if (target + 4 < 36 && board[target + 4] == PLAYER_TWO
                                                && squares[target + 4].x < squares[target].x
                                                && isValidJump(target + 4, target - 4, tempBoard, playerOf(humanSide))) {
                                            moveScore++;
                                            tempBoard[target] = EMPTY;
                                            tempBoard[target + 4] = EMPTY;
                                            tempBoard[target - 4] = board[target + 4];
                                            if (isValidJump(target - 4, target - 4 + 10, tempBoard, playerOf(humanSide))
                                                    || isValidJump(target - 4, target - 4 - 10, tempBoard, playerOf(humanSide))
                                                    || isValidJump(target - 4, target - 4 + 8, tempBoard, playerOf(humanSide))
                                                    || isValidJump(target - 4, target - 4 - 8, tempBoard, playerOf(humanSide))) {
                                                moveScore++;
                                            }
                                        }
                                    }
                                    // Landing on 31, 33 or 34, player one's promotion row, takes
                                    // 10 off the score, which makes the move strongly preferred;
                                    // the empty test reads the live board.
                                    if (board[target] == EMPTY && (target == 31 || target == 33 || target == 34)) {
                                        moveScore -= 10;
                                    }
                                    if (moveScore < 0 || moveScore > 240) {
                                        new StringBuffer().append("temp out of bounds: ").append(moveScore)
                                                .append(" :scores_for_moves").toString();
                                    }
                                    if (moveScore > bestMax) {
                                        bestMax = moveScore;
                                    }
                                    if (possible && moveScore < bestMin) {
                                        bestMin = moveScore;
                                    }
                                    // tied moves are picked at random
                                    if (moveScore == bestMax) {
                                        randomRoll = randomInt(1);
                                        if (randomRoll == 1) {
                                            bestMax = moveScore;
                                        }
                                    }
                                    if (moveScore == bestMin) {
                                        randomRoll = randomInt(1);
                                        if (randomRoll == 1) {
                                            bestMin = moveScore;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // With no legal move bestMin stays at 250, so the position falls back to its static
            // score before the flip.
            if (bestMin < 0 || bestMin > 240) {
                bestMin = evaluateBoard(player, boardState);
            }
            // Flipping with 240 - bestMin turns player's best reply into a score for the side that
            // moved before it: a reply worth 0, the best for player, returns 240, the worst for
            // that side.
            return 240 - bestMin;
        }
        return score;
    }

    /**
     * Chooses and plays side's move on boardState. Each candidate is applied to a scratch board,
     * scored with scoreMove from the opponent's view at depth difficulty, adjusted, and the lowest
     * score wins. Captures are compulsory, and during a continued jump only the piece on
     * moveDestination is tried. The winner is copied into boardState at the end, moveOrigin and
     * moveDestination name it, and the squares' draw positions are set so the piece slides from
     * origin to destination.
     */
    private void makeComputerMove(int side, int[] boardState) {
        int[] tempBoard = new int[36];
        int[] tempB = new int[36];
        int[] jumpTargets = new int[28];
        int bestMax = -10;
        int bestMin = 250;
        int[] bestBoard = new int[36];
        int[] optiBoard = new int[36];
        System.arraycopy(boardState, 0, optiBoard, 0, 36);
        System.arraycopy(boardState, 0, bestBoard, 0, 36);
        // a piece that has just captured must go on jumping
        boolean mustJump = false;
        // computeComputerMove leaves the turn pending only after a capture that can go on, so the
        // two flags together mark a continuation.
        if (captureRequired && computerTurnPending) {
            mustJump = true;
        }
        if (findCaptureFrom(side, boardState) >= 0) {
            for (int k = 0; k < 36; k++) {
                // On a continuation k jumps straight to the landing cell, and the check at the
                // bottom of the loop ends it after that one cell.
                if (mustJump) {
                    k = moveDestination;
                }
                int tempCapture = findJumpTarget(k, side, boardState);
                if (tempCapture >= 0) {
                    // movePiece clears this flag again, and removeJumpedPieces sets it only if the
                    // jump removed a piece.
                    captureRequired = true;
                    boolean possible = isValidMove(k, tempCapture, boardState, side);
                    System.arraycopy(boardState, 0, tempBoard, 0, 36);
                    if (possible && tempBoard[tempCapture] == EMPTY) {
                        movePiece(k, tempCapture, tempBoard);
                        removeJumpedPieces(k, tempCapture, tempBoard);
                    }
                    if (possible) {
                        // difficulty doubles as the depth; at 0 the board right after the move is
                        // scored.
                        int tempScore = scoreMove(side, opponentOf(side), tempBoard, difficulty);
                        // A capture that can continue gets one point off, which makes it more
                        // attractive.
                        if (captureRequired && findJumpTarget(tempCapture, side, tempBoard) >= 0) {
                            tempScore--;
                        }
                        if (board[5] == PLAYER_TWO && squares[5].x > squares[0].x
                                && isValidJump(5, -5, tempBoard, playerOf(humanSide))) {
                            tempScore++;
                            for (int n = 0; n < 36; n++) {
                                tempB[n] = tempBoard[n];
                            }
                            tempB[0] = EMPTY;
                            tempB[-5] = board[5];
                            tempB[5] = EMPTY;
                            if (difficulty == 2 && (isValidJump(-5, 5, tempB, playerOf(humanSide))
                                    || isValidJump(-5, -15, tempB, playerOf(humanSide))
                                    || isValidJump(-5, 3, tempB, playerOf(humanSide))
                                    || isValidJump(-5, -13, tempB, playerOf(humanSide)))) {
                                tempScore++;
                            }
                        }
                        if (board[4] == PLAYER_TWO && squares[4].x < squares[0].x
                                && isValidJump(4, -4, tempBoard, playerOf(humanSide))) {
                            tempScore++;
                            for (int n = 0; n < 36; n++) {
                                tempB[n] = tempBoard[n];
                            }
                            tempB[0] = EMPTY;
                            tempB[-4] = board[4];
                            tempB[4] = EMPTY;
                            if (difficulty == 2 && (isValidJump(-4, 6, tempB, playerOf(humanSide))
                                    || isValidJump(-4, -14, tempB, playerOf(humanSide))
                                    || isValidJump(-4, 4, tempB, playerOf(humanSide))
                                    || isValidJump(-4, -12, tempB, playerOf(humanSide)))) {
                                tempScore++;
                            }
                        }
                        if (tempScore < 0 || tempScore > 240) {
                            new StringBuffer().append("temp out of bounds: ").append(tempScore)
                                    .append(" :make_move[must jump]").toString();
                        }
                        if (tempScore > bestMax) {
                            bestMax = tempScore;
                            System.arraycopy(tempBoard, 0, bestBoard, 0, 36);
                        }
                        // The lowest score wins. On a tie the check below lets randomInt(1), 0 or
                        // 1, decide whether the later candidate replaces the earlier one, so it
                        // does so half the time.
                        if (tempScore < bestMin) {
                            bestMin = tempScore;
                            System.arraycopy(tempBoard, 0, optiBoard, 0, 36);
                            moveDestination = tempCapture;
                            moveOrigin = k;
                            // Draw positions are reset for every cell, then the destination is
                            // drawn at the origin, so drawGame slides only this move's piece.
                            for (int n = 0; n < 36; n++) {
                                squares[n].drawX = squares[n].x;
                                squares[n].drawY = squares[n].y;
                            }
                            squares[tempCapture].drawX = squares[k].x;
                            squares[tempCapture].drawY = squares[k].y;
                        }
                        if (tempScore == bestMax) {
                            randomRoll = randomInt(1);
                            if (randomRoll == 1) {
                                bestMax = tempScore;
                                System.arraycopy(tempBoard, 0, bestBoard, 0, 36);
                            }
                        }
                        if (tempScore == bestMin) {
                            randomRoll = randomInt(1);
                            if (randomRoll == 1) {
                                bestMin = tempScore;
                                System.arraycopy(tempBoard, 0, optiBoard, 0, 36);
                                moveDestination = tempCapture;
                                moveOrigin = k;
                                for (int n = 0; n < 36; n++) {
                                    squares[n].drawX = squares[n].x;
                                    squares[n].drawY = squares[n].y;
                                }
                                squares[tempCapture].drawX = squares[k].x;
                                squares[tempCapture].drawY = squares[k].y;
                            }
                        }
                    }
                }
                if (mustJump) {
                    k = 36;
                    mustJump = false;
                }
            }
            // Every candidate marked its own squares; the chosen capture marks them again.
            System.arraycopy(boardState, 0, tempBoard, 0, 36);
            // This also leaves captureRequired describing the chosen capture, which
            // computeComputerMove reads to decide on a continued jump.
            removeJumpedPieces(moveOrigin, moveDestination, tempBoard);
        } else {
            for (int k = 0; k < 36; k++) {
                // Only player one's pieces get targets: a man tries the first two offsets, its
                // forward steps +5 and +4, and a king all 28; any other code gets none, so this
                // part of the search assumes the computer plays player one.
                int type = boardState[k];
                int jumpTargetSize = 0;
                if (type == PLAYER_ONE) {
                    jumpTargetSize = 2;
                } else if (type == KING_ONE) {
                    jumpTargetSize = 28;
                }
                if (playerOf(type) == side) {
                    jumpTargets[0] = k + 5;
                    jumpTargets[1] = k + 4;
                    jumpTargets[2] = k - 5;
                    jumpTargets[3] = k - 4;
                    jumpTargets[4] = k + 8;
                    jumpTargets[5] = k - 8;
                    jumpTargets[6] = k + 10;
                    jumpTargets[7] = k - 10;
                    jumpTargets[8] = k + 12;
                    jumpTargets[9] = k - 12;
                    jumpTargets[10] = k + 15;
                    jumpTargets[11] = k - 15;
                    jumpTargets[12] = k + 16;
                    jumpTargets[13] = k - 16;
                    jumpTargets[14] = k + 20;
                    jumpTargets[15] = k - 20;
                    jumpTargets[16] = k + 20;
                    jumpTargets[17] = k - 20;
                    jumpTargets[18] = k + 25;
                    jumpTargets[19] = k - 25;
                    jumpTargets[20] = k + 24;
                    jumpTargets[21] = k - 24;
                    jumpTargets[22] = k + 30;
                    jumpTargets[23] = k - 30;
                    jumpTargets[24] = k + 28;
                    jumpTargets[25] = k - 28;
                    jumpTargets[26] = k + 35;
                    jumpTargets[27] = k - 35;
                    for (int i = 0; i < jumpTargetSize; i++) {
                        int target = jumpTargets[i];
                        evaluationCount++;
                        if (target >= 0 && target <= 35 && (jumpTargets[i] > k
                                && squares[jumpTargets[i]].x > squares[k].x && (jumpTargets[i] - k) % 5 == 0
                                || jumpTargets[i] > k && squares[jumpTargets[i]].x < squares[k].x && (jumpTargets[i] - k) % 4 == 0
                                || jumpTargets[i] < k && squares[jumpTargets[i]].x > squares[k].x && (k - jumpTargets[i]) % 4 == 0
                                || jumpTargets[i] < k && squares[jumpTargets[i]].x < squares[k].x && (k - jumpTargets[i]) % 5 == 0)) {
                            boolean possible = isValidMove(k, target, boardState, side);
                            System.arraycopy(boardState, 0, tempBoard, 0, 36);
                            if (possible) {
                                movePiece(k, target, tempBoard);
                                removeJumpedPieces(k, target, tempBoard);
                            }
                            if (possible) {
                                int tempScore = scoreMove(side, opponentOf(side), tempBoard, difficulty);
                                // On difficulty 1 or 2, one point when some piece on the resulting
                                // board has a capture; the first hit ends the loop.
                                for (int p = 0; p < 35; p++) {
                                    if (findCaptureFrom(playerOf(tempBoard[p]), tempBoard) > -1
                                            && (difficulty == 2 || difficulty == 1)) {
                                        tempScore++;
                                        p = 35;
                                    }
                                    if (findCaptureFrom(kingOf(tempBoard[p]), tempBoard) > -1
                                            && (difficulty == 2 || difficulty == 1)) {
                                        tempScore++;
                                        p = 35;
                                    }
                                }
                                // Same human counter-jump probes as in scoreMove; the point for a
                                // second jump after it is added only at difficulty 2.
                                if (target + 5 < 36 && board[target + 5] == PLAYER_TWO
                                        && squares[target + 5].x > squares[target].x
                                        && isValidJump(target + 5, target - 5, tempBoard, playerOf(humanSide))) {
                                    tempScore++;
                                    for (int n = 0; n < 36; n++) {
                                        tempB[n] = tempBoard[n];
                                    }
                                    tempB[target] = EMPTY;
                                    tempB[target - 5] = tempBoard[target + 5];
                                    tempB[target + 5] = EMPTY;
                                    if (difficulty == 2 && (isValidJump(target - 5, target - 5 + 10, tempB, playerOf(humanSide))
                                            || isValidJump(target - 5, target - 5 - 10, tempB, playerOf(humanSide))
                                            || isValidJump(target - 5, target - 5 + 8, tempB, playerOf(humanSide))
                                            || isValidJump(target - 5, target - 5 - 8, tempB, playerOf(humanSide)))) {
                                        tempScore++;
                                    }
                                }
                                if (target - 5 > -1 && board[target - 5] == PLAYER_TWO
                                        && squares[target - 5].x < squares[target].x
                                        && isValidJump(target - 5, target + 5, tempBoard, playerOf(humanSide))) {
                                    tempScore++;
                                    for (int n = 0; n < 36; n++) {
                                        tempB[n] = tempBoard[n];
                                    }
                                    tempB[target] = EMPTY;
                                    tempB[target + 5] = tempBoard[target - 5];
                                    tempB[target - 5] = EMPTY;
                                    if (difficulty == 2 && (isValidJump(target + 5, target + 5 + 10, tempB, playerOf(humanSide))
                                            || isValidJump(target + 5, target + 5 - 10, tempB, playerOf(humanSide))
                                            || isValidJump(target + 5, target + 5 + 8, tempB, playerOf(humanSide))
                                            || isValidJump(target + 5, target + 5 - 8, tempB, playerOf(humanSide)))) {
                                        tempScore++;
                                    }
                                }
                                if (target - 4 > -1 && board[target - 4] == PLAYER_TWO
                                        && squares[target - 4].x > squares[target].x
                                        && isValidJump(target - 4, target + 4, tempBoard, playerOf(humanSide))) {
                                    tempScore++;
                                    for (int n = 0; n < 36; n++) {
                                        tempB[n] = tempBoard[n];
                                    }
                                    tempB[target] = EMPTY;
                                    tempB[target + 4] = tempBoard[target - 4];
                                    tempB[target - 4] = EMPTY;
                                    if (difficulty == 2 && (isValidJump(target + 4, target + 4 + 10, tempB, playerOf(humanSide))
                                            || isValidJump(target + 4, target + 4 - 10, tempB, playerOf(humanSide))
                                            || isValidJump(target + 4, target + 4 + 8, tempB, playerOf(humanSide))
                                            || isValidJump(target + 4, target + 4 - 8, tempB, playerOf(humanSide)))) {
                                        tempScore++;
                                    }
                                }
                                if (target + 4 < 36 && board[target + 4] == PLAYER_TWO
                                        && squares[target + 4].x < squares[target].x
                                        && isValidJump(target + 4, target - 4, tempBoard, playerOf(humanSide))) {
                                    tempScore++;
                                    for (int n = 0; n < 36; n++) {
                                        tempB[n] = tempBoard[n];
                                    }
                                    tempB[target] = EMPTY;
                                    tempB[target - 4] = tempBoard[target + 4];
                                    tempB[target + 4] = EMPTY;
                                    if (difficulty == 2 && (isValidJump(target - 4, target - 4 + 10, tempB, playerOf(humanSide))
                                            || isValidJump(target - 4, target - 4 - 10, tempB, playerOf(humanSide))
                                            || isValidJump(target - 4, target - 4 + 8, tempB, playerOf(humanSide))
                                            || isValidJump(target - 4, target - 4 - 8, tempB, playerOf(humanSide)))) {
                                        tempScore++;
                                    }
                                }
                                // Landing on player one's promotion cells 31, 33 or 34 takes 10
                                // off, as in scoreMove.
                                if (board[target] == EMPTY && (target == 31 || target == 33 || target == 34)) {
                                    tempScore -= 10;
                                }
                                if (tempScore < 0 || tempScore > 240) {
                                    new StringBuffer().append("temp out of bounds: ").append(tempScore)
                                            .append(" :make_move[must jump]").toString();
                                }
                                if (tempScore > bestMax) {
                                    bestMax = tempScore;
                                    System.arraycopy(tempBoard, 0, bestBoard, 0, 36);
                                }
                                if (tempScore < bestMin) {
                                    bestMin = tempScore;
                                    System.arraycopy(tempBoard, 0, optiBoard, 0, 36);
                                    moveDestination = target;
                                    moveOrigin = k;
                                    for (int n = 0; n < 36; n++) {
                                        squares[n].drawX = squares[n].x;
                                        squares[n].drawY = squares[n].y;
                                    }
                                    squares[target].drawX = squares[k].x;
                                    squares[target].drawY = squares[k].y;
                                }
                                if (tempScore == bestMax) {
                                    randomRoll = randomInt(1);
                                    if (randomRoll == 1) {
                                        bestMax = tempScore;
                                        System.arraycopy(tempBoard, 0, bestBoard, 0, 36);
                                    }
                                }
                                if (tempScore == bestMin) {
                                    randomRoll = randomInt(1);
                                    if (randomRoll == 1) {
                                        bestMin = tempScore;
                                        System.arraycopy(tempBoard, 0, optiBoard, 0, 36);
                                        moveDestination = target;
                                        moveOrigin = k;
                                        for (int n = 0; n < 36; n++) {
                                            squares[n].drawX = squares[n].x;
                                            squares[n].drawY = squares[n].y;
                                        }
                                        squares[target].drawX = squares[k].x;
                                        squares[target].drawY = squares[k].y;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A plain move captures nothing, so computeComputerMove sees no continuation.
            captureRequired = false;
        }
        // If no candidate was legal, optiBoard is still the starting copy, the board is left
        // unchanged, and moveOrigin and moveDestination keep their previous values.
        System.arraycopy(optiBoard, 0, boardState, 0, 36);
    }

    /**
     * Hit test of a cursor point against a cell, with five pixels of slack above and to the left.
     * With 11-pixel cells the square spans x to x + 9, and a cursor at x + 1 stays out of the
     * neighbours, whose ranges end at x - 2 and start at x + 6.
     */
    private boolean isPointInCell(int index, int mx, int my) {
        if (mx >= squares[index].x - 5 && my >= squares[index].y - 5 && mx <= squares[index].x + squares[index].width
                && my <= squares[index].y + squares[index].height) {
            return true;
        }
        return false;
    }

    /**
     * Starts a new game on the live board: player one's men on 0-12, empty cells 13-21, player two
     * on 22-34, then the padding cells set to BLOCKED, humanSide back to PLAYER_TWO, cursors on
     * each side's corner and every animation flag cleared. In single play it opens the level
     * panel; in two-player mode it shows the first-turn message.
     */
    private void resetGame() {
        messageTimer = -1;
        captureWarningShown = false;
        messageScroll = -1;
        if (!twoPlayer) {
            menuShown = true;
            showScreen(29);
        } else {
            firstTurn = true;
            statusText[0] = strings[59];
            menuShown = true;
            screenId = 31;
            messageBox.setContent(statusText, Graphics.LEFT);
            messageBox.scroll = 0;
        }
        System.currentTimeMillis();
        for (int n = 0; n < 35; n++) {
            squares[n].frame = 0;
            squares[n].captured = false;
            squares[n].exploding = false;
        }
        computerTurnPending = false;
        playerTwoCursorX = (screenWidth - boardSprite.width) / 2;
        // Each side's cursor is kept here while the other side is on turn in two-player mode; six
        // cells down is where side 1's pieces start.
        playerTwoCursorY = (screenHeight - boardSprite.height) / 2 + 6 * (boardSprite.width / 8);
        playerOneCursorX = (screenWidth - boardSprite.width) / 2;
        playerOneCursorY = (screenHeight - boardSprite.height) / 2;
        cursorX = (screenWidth - boardSprite.width) / 2;
        cursorY = (screenHeight - boardSprite.height) / 2 + 6 * (boardSprite.width / 8);
        // These +1 values replace the ones just set, keeping each cursor one pixel inside its cell
        // as isPointInCell expects.
        playerTwoCursorX = (screenWidth - boardSprite.width) / 2 + 1;
        playerTwoCursorY = (screenHeight - boardSprite.height) / 2 + 6 * (boardSprite.width / 8) + 1;
        playerOneCursorX = (screenWidth - boardSprite.width) / 2 + 1;
        playerOneCursorY = (screenHeight - boardSprite.height) / 2 + 1;
        cursorX = (screenWidth - boardSprite.width) / 2 + 1;
        cursorY = (screenHeight - boardSprite.height) / 2 + 6 * (boardSprite.width / 8) + 1;
        gameActive = true;
        wasCapture = false;
        awaitingPick = true;
        humanSide = PLAYER_TWO;
        for (int n = 0; n < 13; n++) {
            board[n] = PLAYER_ONE;
            squares[n].piece = PLAYER_ONE;
        }
        for (int n = 13; n < 22; n++) {
            board[n] = EMPTY;
            squares[n].piece = EMPTY;
        }
        for (int n = 22; n < 35; n++) {
            board[n] = PLAYER_TWO;
            squares[n].piece = PLAYER_TWO;
        }
        for (int n = 0; n < 35; n++) {
            squares[n].drawX = squares[n].x;
            squares[n].drawY = squares[n].y;
        }
        // The row loops wrote into 8, 17 and 26, so the padding has to be restored after them; 35
        // is set here as well.
        board[8] = BLOCKED;
        board[17] = BLOCKED;
        board[26] = BLOCKED;
        board[35] = BLOCKED;
        // Snapshot of the fresh position.
        System.arraycopy(board, 0, savedBoard, 0, 36);
    }

    // Reads a named entry from the packed resource file
    private static byte[] readResource(String name) {
        String dataFileName = "/nokia.raw";
        try {
            InputStream in = name.getClass().getResourceAsStream(dataFileName);
            DataInputStream dIn = new DataInputStream(in);
            while (true) {
                String entryName = dIn.readUTF();
                long length = dIn.readLong();
                if (name.compareTo(entryName) == 0) {
                    byte[] data = new byte[(int) length];
                    int offset = 0;
                    int actuallyRead;
                    // read may return fewer bytes than asked for, so it repeats until the array is
                    // full or the stream ends.
                    do {
                        actuallyRead = in.read(data, offset, data.length - offset);
                        offset += actuallyRead;
                    } while (actuallyRead != -1 && offset < data.length);
                    dIn.close();
                    return data;
                }
                dIn.skip(length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
            return null;
        }
    }

    /**
     * Absolute resource path for a name in the archive root.
     */
    public static String resourcePath(String name) {
        return "/" + name;
    }

    public static void loadSpriteSet(int i) {
        SpriteSheet.preload(spriteNames[i]);
    }

    /**
     * Builds a sprite from spriteNames[i] with the frame size from spriteSizes[i] and its origin
     * at half the sprite's width and height.
     */
    public static Sprite createSprite(int i) {
        Sprite sprite = new Sprite(SpriteSheet.loadImage(spriteNames[i]), spriteSizes[i][0], spriteSizes[i][1]);
        sprite.setOrigin(sprite.width / 2, sprite.height / 2);
        return sprite;
    }

    /**
     * Replaces strings with the file for languageIndex 1 to 6; any other value, or a read failure,
     * keeps the current table. The version marker in strings[24] is filled in afterwards, so the
     * table needs at least 25 entries.
     */
    public static void loadLanguage() {
        try {
            switch (languageIndex) {
                case 1:
                    strings = Main.readLanguage("/strings_en.mas");
                    break;
                case 2:
                    strings = Main.readLanguage("/strings_it.mas");
                    break;
                case 3:
                    strings = Main.readLanguage("/strings_fr.mas");
                    break;
                case 4:
                    strings = Main.readLanguage("/strings_es.mas");
                    break;
                case 5:
                    strings = Main.readLanguage("/strings_de.mas");
                    break;
                case 6:
                    strings = Main.readLanguage("/strings_cz.mas");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        strings[24] = replaceText(strings[24], "[Ver]", "1.0.29");
    }

    /**
     * True when record 0, the saved level, cannot be read.
     */
    public static final boolean isFirstRun() {
        if (readRecord(0) == null) {
            return true;
        }
        return false;
    }

    /**
     * Reads record id as a string from the "checkteq" store, creating the store if it is absent.
     * Record store ids start at 1, so id 0 is stored as record 1. Returns null when that record
     * does not exist yet or the store fails.
     */
    private static String readRecord(int id) {
        String str = null;
        try {
            RecordStore rs = RecordStore.openRecordStore("checkteq", true);
            byte[] b;
            if (id + 1 <= rs.getNumRecords() && (b = rs.getRecord(id + 1)) != null) {
                str = new String(b);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException error) {
            error.printStackTrace();
        }
        return str;
    }

    /**
     * Saved number, or 0 when the record is missing or is not a number.
     */
    public static int readIntRecord(int id) {
        String string = readRecord(id);
        if (string == null) {
            return 0;
        }
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException error) {
            error.printStackTrace();
            return 0;
        }
    }

    /**
     * Stores string as record id + 1: it appends when the store holds fewer than id + 1 records
     * and overwrites otherwise. A failing store is closed and the error is otherwise ignored.
     */
    public static void writeRecord(String string, int id) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("checkteq", true);
            int nrec = rs.getNumRecords();
            byte[] b = string.getBytes();
            if (id + 1 > nrec) {
                rs.addRecord(b, 0, b.length);
            } else {
                rs.setRecord(id + 1, b, 0, b.length);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException error) {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException rse) {
                    rse.printStackTrace();
                }
            }
        }
    }

    // Handles user button input
    public final synchronized void handleKey(int keyCode) {
        // Any key closes the credits and restores the menu state saved by showCredits.
        if (showingCredits) {
            menuShown = savedMenuShown;
            showingCredits = false;
            creditsLines = null;
            return;
        }
        // Any key on the title screen loads the game sprites and opens the main menu; the key is
        // then consumed.
        if (gameState == 1) {
            setState(2);
            gameState = 2;
            showScreen(20);
            loadSpriteSet(0);
            backgroundSprite = createSprite(10);
            boardSprite = createSprite(3);
            selectorSprite = createSprite(16);
            borderSprite = createSprite(17);
            buttonSprite = createSprite(11);
            clockIconSprite = createSprite(19);
            pieceIconSprite = createSprite(18);
            charSprite = createSprite(4);
            whiteKingSprite = createSprite(6);
            blackKingSprite = createSprite(5);
            emptySkillSprite = SpriteSheet.load(spriteNames[13]);
            if (!alternateSkin) {
                whiteSprite = createSprite(8);
                blackSprite = createSprite(7);
            } else {
                whiteSprite = createSprite(9);
            }
            buttonSprite = createSprite(11);
            return;
        }
        // In play any key dismisses the level panel or another non-pause menu; messages (31) and
        // the game-over dialog (41) are handled separately.
        if (menuShown && gameState == 3 && !pauseMenuShown && screenId != 31 && screenId != 41) {
            menuShown = false;
            return;
        }
        // The message box takes keys first. Confirming after a game has ended starts a new one
        // and, in single play, moves one level up on a win or down on a loss and saves it.
        // Otherwise confirming shows the level panel in single play, or just closes the message
        // for two players.
        if (menuShown && screenId == 31) {
            messageBox.press(keyCode);
            if ((gameLost || gameWon) && (keyCode == 19 || keyCode == 21 || keyCode == Canvas.KEY_NUM5)) {
                resetGame();
                if (gameWon && !twoPlayer) {
                    showScreen(29);
                    if (level != 13) {
                        level++;
                    }
                    writeRecord(String.valueOf(level), 0);
                    menuShown = true;
                }
                if (gameLost & !twoPlayer) {
                    showScreen(29);
                    if (level != 1) {
                        level--;
                    }
                    writeRecord(String.valueOf(level), 0);
                    menuShown = true;
                }
                gameLost = false;
                gameWon = false;
                return;
            }
            if (!twoPlayer && (keyCode == 19 || keyCode == 21 || keyCode == Canvas.KEY_NUM5)) {
                menuShown = true;
                showScreen(29);
                return;
            }
            // two players: confirming closes the message and the game goes on
            if (twoPlayer && (keyCode == 19 || keyCode == 21 || keyCode == Canvas.KEY_NUM5)) {
                menuShown = false;
            }
            return;
        }

        // The cursor is sampled before any direction key in this call moves it.
        int mx = cursorX;
        int my = cursorY;

        // Select / fire
        if (keyCode == Canvas.KEY_NUM5 || keyCode == 21 || (gameState == 2 || gameState == 5 || gameState == 0) && keyCode == 19) {
            switch (gameState) {
                case 0:
                    // Answering yes to the audio question turns sound on and shows the logo.
                    soundEnabled = true;
                    setState(7);
                    gameState = 7;
                    break;
                case 1:
                    loadSpriteSet(0);
                    backgroundSprite = createSprite(10);
                    selectorSprite = createSprite(16);
                    borderSprite = createSprite(17);
                    buttonSprite = createSprite(11);
                    clockIconSprite = createSprite(19);
                    pieceIconSprite = createSprite(18);
                    charSprite = createSprite(4);
                    whiteKingSprite = createSprite(6);
                    blackKingSprite = createSprite(5);
                    emptySkillSprite = SpriteSheet.load(spriteNames[13]);
                    if (!alternateSkin) {
                        whiteSprite = createSprite(8);
                        blackSprite = createSprite(7);
                    } else {
                        whiteSprite = createSprite(9);
                    }
                    buttonSprite = createSprite(11);
                    setState(2);
                    gameState = 2;
                    showScreen(20);
                    break;
                case 2:
                    switch (screenId) {
                        case 18: // reset game confirmation
                            // Resetting stores level 1 and returns to the settings screen.
                            writeRecord("1", 0);
                            level = 1;
                            showScreen(30);
                            mainMenu.select(0);
                            break;
                        case 20: // main menu
                            // Labels are matched with indexOf, and each test re-reads
                            // selectedText() after earlier tests may have called showScreen, so
                            // later tests see the new screen's selected item.
                            if (mainMenu.selectedText().indexOf(strings[0]) != -1) {
                                showScreen(21);
                            }
                            if (mainMenu.selectedText().indexOf(strings[1]) != -1) {
                                showScreen(19);
                            }
                            mainMenu.selectedText().indexOf(strings[2]);
                            if (mainMenu.selectedText().indexOf(strings[49]) != -1) {
                                showScreen(30);
                            }
                            if (mainMenu.selectedText().indexOf(strings[3]) != -1) {
                                soundEnabled = !soundEnabled;
                                mainMenu.setItem(strings[3] + " " + (soundEnabled ? strings[64] : strings[65]), 3);
                            }
                            if (mainMenu.selectedText().indexOf(strings[4]) != -1) {
                                showScreen(26);
                            }
                            if (mainMenu.selectedText().indexOf(strings[5]) != -1) {
                                showScreen(22);
                            }
                            if (mainMenu.selectedText().indexOf(strings[6]) != -1) {
                                showScreen(23);
                            }
                            if (mainMenu.selectedText().indexOf(strings[7]) != -1) {
                                showScreen(28);
                            }
                            break;
                        case 21: // select opponent
                            switch (mainMenu.selected) {
                                case 0: // against the computer
                                    twoPlayer = false;
                                    // resetGame opens the level panel as well; the message box
                                    // then covers it with strings[46] on screen 31.
                                    showScreen(29);
                                    resetGame();
                                    gameState = 3;
                                    setState(3);
                                    menuShown = true;
                                    screenId = 31;
                                    statusText[0] = strings[46];
                                    messageBox.setContent(statusText, Graphics.LEFT);
                                    messageBox.scroll = 0;
                                    break;
                                case 1: // two players
                                    // Two players start with the first-turn message and wait for
                                    // the first pick.
                                    twoPlayer = true;
                                    resetGame();
                                    firstTurn = true;
                                    statusText[0] = strings[59];
                                    menuShown = true;
                                    screenId = 31;
                                    messageBox.setContent(statusText, Graphics.LEFT);
                                    messageBox.scroll = 0;
                                    setState(3);
                                    gameState = 3;
                                    awaitingPick = true;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 23: // about: select shows the credits
                            showCredits();
                            break;
                        case 26: // language
                            // languageNames indexes and languageIndex agree; the choice is saved
                            // as record 1 before the main menu is rebuilt in the new language.
                            if (mainMenu.selectedText().indexOf(languageNames[1]) != -1) {
                                languageIndex = 1;
                                loadLanguage();
                                writeRecord("1", 1);
                                showScreen(20);
                            }
                            if (mainMenu.selectedText().indexOf(languageNames[2]) != -1) {
                                languageIndex = 2;
                                loadLanguage();
                                writeRecord("2", 1);
                                showScreen(20);
                            }
                            if (mainMenu.selectedText().indexOf(languageNames[3]) != -1) {
                                languageIndex = 3;
                                loadLanguage();
                                writeRecord("3", 1);
                                showScreen(20);
                            }
                            if (mainMenu.selectedText().indexOf(languageNames[4]) != -1) {
                                languageIndex = 4;
                                loadLanguage();
                                writeRecord("4", 1);
                                showScreen(20);
                            }
                            if (mainMenu.selectedText().indexOf(languageNames[5]) != -1) {
                                languageIndex = 5;
                                loadLanguage();
                                writeRecord("5", 1);
                                showScreen(20);
                            }
                            if (mainMenu.selectedText().indexOf(languageNames[6]) != -1) {
                                languageIndex = 6;
                                loadLanguage();
                                writeRecord("6", 1);
                                showScreen(20);
                            }
                            break;
                        case 28: // exit confirmation
                            MainCanvas.exitRequested = true;
                            break;
                        case 29: // level screen
                            // Starting from the level panel also builds the pause menu ahead of
                            // time, while menuShown keeps it hidden.
                            resetGame();
                            twoPlayer = false;
                            setState(3);
                            gameState = 3;
                            awaitingPick = true;
                            showScreen(40);
                            menuShown = false;
                            break;
                        case 30: // settings
                            if (mainMenu.selectedText().indexOf(strings[3]) != -1) {
                                soundEnabled = !soundEnabled;
                                mainMenu.setItem(strings[3] + " " + (soundEnabled ? strings[64] : strings[65]), 1);
                                mainMenu.setPosition(screenWidth, screenHeight - 30 - 21);
                            }
                            if (mainMenu.selectedText().indexOf(strings[2]) != -1) {
                                showScreen(18);
                            }
                            if (mainMenu.selectedText().indexOf(strings[4]) != -1) {
                                showScreen(26);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    // Panels have already returned and messages were handled earlier, so this is
                    // the game-over dialog and select does nothing.
                    if (menuShown && !pauseMenuShown) {
                        break;
                    }
                    // Pause menu actions, matched by label; the 19 key repeats them below.
                    if (pauseMenuShown) {
                        if (mainMenu.selectedText().indexOf(strings[10]) != -1) {
                            menuShown = false;
                            pauseMenuShown = false;
                            if (twoPlayer) {
                                screenId = 31;
                            }
                        }
                        if (mainMenu.selectedText().indexOf(strings[3]) != -1) {
                            soundEnabled = !soundEnabled;
                            mainMenu.setItem(strings[3] + " " + (soundEnabled ? strings[64] : strings[65]), 2);
                            mainMenu.setPosition(screenWidth, screenHeight - 30 - 21);
                        }
                        if (mainMenu.selectedText().indexOf(strings[11]) != -1) {
                            resetGame();
                            pauseMenuShown = false;
                            gameWon = false;
                            gameLost = false;
                        }
                        if (mainMenu.selectedText().indexOf(strings[12]) != -1) {
                            setState(2);
                            gameState = 2;
                            showScreen(20);
                            menuShown = false;
                            pauseMenuShown = false;
                        }
                        break;
                    }
                    // player picks a piece
                    if (awaitingPick && !computerThinking && !computerTurnPending && !captureWarningShown) {
                        // The cell under the cursor is picked if it holds a human piece;
                        // capturingPieceIndex records whether any piece of that side had a capture
                        // at this moment, for the penalty check after the move.
                        for (int i = 0; i < 36; i++) {
                            if (isPointInCell(i, mx, my) && playerOf(board[i]) == humanSide) {
                                capturingPieceIndex = findCaptureFrom(playerOf(board[i]), board);
                                selectedPiece = board[i];
                                selectedIndex = i;
                                pieceSelected = true;
                                awaitingPick = false;
                            }
                        }
                        break;
                    }
                    // player picks another piece or the destination
                    if (!computerTurnPending && !captureWarningShown && !computerThinking) {
                        frameCounter = 0L;
                        // A human piece under the cursor becomes the new selection and an empty
                        // cell is tried as the destination. An illegal destination breaks out of
                        // the scan and keeps the selection.
                        for (int i = 0; i < 36; i++) {
                            if (isPointInCell(i, mx, my) && board[i] != EMPTY && playerOf(board[i]) == humanSide) {
                                capturingPieceIndex = findCaptureFrom(playerOf(board[i]), board);
                                selectedPiece = board[i];
                                selectedIndex = i;
                                pieceSelected = true;
                                awaitingPick = false;
                                lastCursorX = cursorX;
                                lastCursorY = cursorY;
                            } else if (isPointInCell(i, mx, my) && board[i] == EMPTY) {
                                targetIndex = i;
                                // Writing selectedPiece back is what makes a piece promoted in the
                                // middle of a capture move on as a king.
                                board[selectedIndex] = selectedPiece;
                                System.arraycopy(board, 0, savedBoard, 0, 36);
                                if (!isValidMove(selectedIndex, i, board, playerOf(selectedPiece))) {
                                    break;
                                }
                                // Applies the move; captureRequired afterwards tells whether it
                                // removed anything.
                                movePiece(selectedIndex, i, board);
                                removeJumpedPieces(selectedIndex, i, board);
                                // The piece appears on the target at once and slides in from the
                                // cell it left.
                                squares[i].piece = board[i];
                                squares[selectedIndex].piece = EMPTY;
                                squares[i].drawX = squares[selectedIndex].x;
                                squares[i].drawY = squares[selectedIndex].y;
                                pieceSelected = false;
                                whiteCount = 0;
                                for (int n = 0; n < 35; n++) {
                                    if (board[n] == PLAYER_TWO || board[n] == KING_TWO) {
                                        whiteCount++;
                                    }
                                }
                                blackCount = 0;
                                for (int n = 0; n < 35; n++) {
                                    if (board[n] == PLAYER_ONE || board[n] == KING_ONE) {
                                        blackCount++;
                                    }
                                }
                                // Pieces are counted before the capture penalty is applied; white
                                // is player two, so in single play no white pieces left is a loss.
                                if (whiteCount == 0) {
                                    screenId = 31;
                                    statusText[0] = strings[44];
                                    if (twoPlayer) {
                                        // strings[62] is retargeted through the X marker with a
                                        // digit chosen from humanSide.
                                        strings[62] = replaceText(strings[62], "2", "X");
                                        strings[62] = replaceText(strings[62], "1", "X");
                                        if (humanSide == PLAYER_TWO) {
                                            strings[62] = replaceText(strings[62], "X", "1");
                                        } else if (humanSide == PLAYER_ONE) {
                                            strings[62] = replaceText(strings[62], "X", "2");
                                        }
                                        statusText[0] = strings[62];
                                    }
                                    messageBox.setContent(statusText, Graphics.LEFT);
                                    messageBox.scroll = 0;
                                    gameLost = true;
                                } else if (blackCount == 0) {
                                    screenId = 31;
                                    statusText[0] = strings[45];
                                    if (level == 12) {
                                        statusText[0] = strings[50];
                                    }
                                    if (twoPlayer) {
                                        strings[62] = replaceText(strings[62], "2", "X");
                                        strings[62] = replaceText(strings[62], "1", "X");
                                        if (humanSide == PLAYER_TWO) {
                                            strings[62] = replaceText(strings[62], "X", "1");
                                        } else if (humanSide == PLAYER_ONE) {
                                            strings[62] = replaceText(strings[62], "X", "2");
                                        }
                                        statusText[0] = strings[62];
                                    }
                                    messageBox.setContent(statusText, Graphics.LEFT);
                                    messageBox.scroll = 0;
                                    gameWon = true;
                                } else {
                                    // a capture was available but not taken: the piece is blown
                                    if (capturingPieceIndex >= 0 && !captureRequired) {
                                        // The warning blinks for 65 drawn frames and blocks input
                                        // meanwhile.
                                        captureWarningShown = true;
                                        messageTimer = 0;
                                        // If the piece that could have captured is the one just
                                        // moved, it is taken off its landing cell and the
                                        // explosion plays on the cell it left; otherwise that
                                        // other piece is removed where it stands. Either way the
                                        // cursor jumps to the removed piece.
                                        if (capturingPieceIndex == selectedIndex) {
                                            squares[selectedIndex].piece = squares[i].piece;
                                            board[i] = EMPTY;
                                            squares[selectedIndex].captured = true;
                                            squares[selectedIndex].exploding = true;
                                            cursorX = squares[selectedIndex].x + 1;
                                            cursorY = squares[selectedIndex].y + 1;
                                        } else {
                                            // This branch only runs when the indices differ, so
                                            // the conditional always picks capturingPieceIndex.
                                            board[capturingPieceIndex == selectedIndex ? i : capturingPieceIndex] = EMPTY;
                                            squares[capturingPieceIndex == selectedIndex ? i : capturingPieceIndex].captured = true;
                                            squares[capturingPieceIndex == selectedIndex ? i : capturingPieceIndex].exploding = true;
                                            cursorX = squares[capturingPieceIndex == selectedIndex ? i : capturingPieceIndex].x + 1;
                                            cursorY = squares[capturingPieceIndex == selectedIndex ? i : capturingPieceIndex].y + 1;
                                        }
                                        // drawGame animates player-two victims when this is false,
                                        // so a human playing player two sees the sprites that
                                        // match the piece they lose.
                                        useAltSprites = humanSide != PLAYER_TWO;
                                    }
                                    // Counts again, since the penalty may have removed a side's
                                    // last piece.
                                    whiteCount = 0;
                                    for (int n = 0; n < 35; n++) {
                                        if (board[n] == PLAYER_TWO || board[n] == KING_TWO) {
                                            whiteCount++;
                                        }
                                    }
                                    blackCount = 0;
                                    for (int n = 0; n < 35; n++) {
                                        if (board[n] == PLAYER_ONE || board[n] == KING_ONE) {
                                            blackCount++;
                                        }
                                    }
                                    if (whiteCount == 0) {
                                        screenId = 31;
                                        statusText[0] = strings[44];
                                        if (twoPlayer) {
                                            strings[62] = replaceText(strings[62], "2", "X");
                                            strings[62] = replaceText(strings[62], "1", "X");
                                            if (humanSide == PLAYER_ONE) {
                                                strings[62] = replaceText(strings[62], "X", "1");
                                            } else if (humanSide == PLAYER_TWO) {
                                                strings[62] = replaceText(strings[62], "X", "2");
                                            }
                                            statusText[0] = strings[62];
                                        }
                                        messageBox.setContent(statusText, Graphics.LEFT);
                                        messageBox.scroll = 0;
                                        gameLost = true;
                                    } else if (blackCount == 0) {
                                        screenId = 31;
                                        statusText[0] = strings[45];
                                        if (level == 12) {
                                            statusText[0] = strings[50];
                                        }
                                        if (twoPlayer) {
                                            strings[62] = replaceText(strings[62], "2", "X");
                                            strings[62] = replaceText(strings[62], "1", "X");
                                            if (humanSide == PLAYER_ONE) {
                                                strings[62] = replaceText(strings[62], "X", "1");
                                            } else if (humanSide == PLAYER_TWO) {
                                                strings[62] = replaceText(strings[62], "X", "2");
                                            }
                                            statusText[0] = strings[62];
                                        }
                                        messageBox.setContent(statusText, Graphics.LEFT);
                                        messageBox.scroll = 0;
                                        gameWon = true;
                                    }
                                    // capture streak message
                                    if (captureRequired) {
                                        // The praise text is strings[26] for the first capture of
                                        // the turn, strings[27] for the second and strings[28]
                                        // after that; setting messageScroll to 0 starts its
                                        // animation.
                                        if (captureStreak > -1) {
                                            if (captureStreak == 0) {
                                                messageIndex = 26;
                                            }
                                            if (captureStreak == 1) {
                                                messageIndex = 27;
                                            }
                                            if (captureStreak > 1) {
                                                messageIndex = 28;
                                            }
                                            messageScroll = 0;
                                        }
                                        captureStreak++;
                                    }
                                    // The turn goes on only when this move captured and the
                                    // landing piece can capture again; capturingPieceIndex then
                                    // points at that piece, so leaving the sequence unfinished
                                    // triggers the penalty.
                                    if (captureRequired && findJumpTarget(i, playerOf(board[i]), board) >= 0) {
                                        // the same piece must jump again
                                        capturingPieceIndex = findPieceWithJump(i, playerOf(board[i]), board);
                                        lastCursorX = cursorX;
                                        lastCursorY = cursorY;
                                        wasCapture = true;
                                        selectedPiece = board[i];
                                        // A player-two man landing on 0-3, or a player-one man on
                                        // 31-34, is held as a king for the rest of the sequence.
                                        if (humanSide == PLAYER_TWO && (i == 0 || i == 1 || i == 2 || i == 3)) {
                                            selectedPiece = KING_TWO;
                                        }
                                        if (humanSide == PLAYER_ONE && (i == 31 || i == 32 || i == 33 || i == 34)) {
                                            selectedPiece = KING_ONE;
                                        }
                                        selectedIndex = i;
                                        pieceSelected = true;
                                        awaitingPick = false;
                                    } else if (!twoPlayer && !gameLost && !gameWon) {
                                        // Single play: the turn passes to the computer; update
                                        // starts the search once drawGame has cleared moveMade.
                                        moveMade = true;
                                        computerTurnPending = true;
                                        wasCapture = false;
                                        awaitingPick = true;
                                        captureStreak = 0;
                                        captureRequired = false;
                                    } else if (!gameLost && !gameWon) {
                                        captureStreak = 0;
                                        wasCapture = false;
                                        awaitingPick = true;
                                        // two players: hand the turn over
                                        showTurn: {
                                            // The first hand-over shows strings[60]; later ones
                                            // retarget strings[61] with the next player's number.
                                            // Each side's cursor is parked and the other's
                                            // restored, and menuPending lets run show the message
                                            // once the slide ends.
                                            if (humanSide == PLAYER_TWO && firstTurn) {
                                                playerTwoCursorX = cursorX;
                                                playerTwoCursorY = cursorY;
                                                cursorX = playerOneCursorX;
                                                cursorY = playerOneCursorY;
                                                statusText[0] = strings[60];
                                                screenId = 31;
                                                menuPending = true;
                                                messageBox.setContent(statusText, Graphics.LEFT);
                                                messageBox.scroll = 0;
                                                humanSide = PLAYER_ONE;
                                                firstTurn = false;
                                            } else {
                                                strings[61] = replaceText(strings[61], "2", "X");
                                                strings[61] = replaceText(strings[61], "1", "X");
                                                screenId = 31;
                                                if (humanSide == PLAYER_TWO) {
                                                    playerTwoCursorX = cursorX;
                                                    playerTwoCursorY = cursorY;
                                                    cursorX = playerOneCursorX;
                                                    cursorY = playerOneCursorY;
                                                    humanSide = PLAYER_ONE;
                                                    strings[61] = replaceText(strings[61], "X", "2");
                                                } else if (humanSide == PLAYER_ONE) {
                                                    playerOneCursorX = cursorX;
                                                    playerOneCursorY = cursorY;
                                                    cursorX = playerTwoCursorX;
                                                    cursorY = playerTwoCursorY;
                                                    humanSide = PLAYER_TWO;
                                                    strings[61] = replaceText(strings[61], "X", "1");
                                                } else {
                                                    break showTurn;
                                                }
                                                statusText[0] = strings[61];
                                                messageBox.setContent(statusText, Graphics.LEFT);
                                                messageBox.scroll = 0;
                                                menuPending = true;
                                            }
                                        }
                                        // If the side now on turn has no legal move it loses, and
                                        // strings[70] names it.
                                        if (!hasMovesFor(playerOf(humanSide))) {
                                            strings[70] = replaceText(strings[70], strings[71], "X");
                                            strings[70] = replaceText(strings[70], strings[72], "X");
                                            if (humanSide == PLAYER_ONE) {
                                                strings[70] = replaceText(strings[70], "X", strings[72]);
                                            } else {
                                                strings[70] = replaceText(strings[70], "X", strings[71]);
                                            }
                                            statusText[0] = strings[70];
                                            messageBox.setContent(statusText, Graphics.LEFT);
                                            messageBox.scroll = 0;
                                            gameLost = true;
                                            computerTurnPending = false;
                                        }
                                    }
                                }
                            }
                        }
                        // After a capture that must continue, the piece stays selected.
                        if (!wasCapture) {
                            pieceSelected = false;
                        }
                        System.gc();
                    }
                    break;
                case 5: // first run language choice
                    // Stores the chosen language as record 1, then moves on to the audio question
                    // with that language's strings loaded.
                    if (mainMenu.selectedText().indexOf(languageNames[1]) != -1) {
                        languageIndex = 1;
                        writeRecord("1", 1);
                    }
                    if (mainMenu.selectedText().indexOf(languageNames[2]) != -1) {
                        languageIndex = 2;
                        writeRecord("2", 1);
                    }
                    if (mainMenu.selectedText().indexOf(languageNames[3]) != -1) {
                        languageIndex = 3;
                        writeRecord("3", 1);
                    }
                    if (mainMenu.selectedText().indexOf(languageNames[4]) != -1) {
                        languageIndex = 4;
                        writeRecord("4", 1);
                    }
                    if (mainMenu.selectedText().indexOf(languageNames[5]) != -1) {
                        languageIndex = 5;
                        writeRecord("5", 1);
                    }
                    if (mainMenu.selectedText().indexOf(languageNames[6]) != -1) {
                        languageIndex = 6;
                        writeRecord("6", 1);
                    }
                    showScreen(27);
                    gameState = 0;
                    loadLanguage();
                    setState(0);
                    break;
                default:
                    break;
            }
        }

        // In play, 19 opens the pause menu with its first item selected.
        if (keyCode == 19) {
            if (gameState == 3 && !menuShown) {
                menuShown = true;
                pauseMenuShown = true;
                showScreen(40); // pause menu
                mainMenu.select(0);
            } else if (gameState == 3 && menuShown && pauseMenuShown) {
                if (mainMenu.selectedText().indexOf(strings[10]) != -1) {
                    menuShown = false;
                    pauseMenuShown = false;
                    if (twoPlayer) {
                        screenId = 31;
                    }
                }
                if (mainMenu.selectedText().indexOf(strings[3]) != -1) {
                    soundEnabled = !soundEnabled;
                    mainMenu.setItem(strings[3] + " " + (soundEnabled ? strings[64] : strings[65]), 2);
                    mainMenu.setPosition(screenWidth, screenHeight - 30 - 21);
                }
                if (mainMenu.selectedText().indexOf(strings[11]) != -1) {
                    resetGame();
                    pauseMenuShown = false;
                }
                if (mainMenu.selectedText().indexOf(strings[12]) != -1) {
                    setState(2);
                    gameState = 2;
                    showScreen(20);
                    menuShown = false;
                    pauseMenuShown = false;
                }
            } else if (gameState == 3 && menuShown && screenId == 41) {
                computerTurnPending = false;
                resetGame();
                showScreen(29);
            }
        }

        // Back
        if (keyCode == 20) {
            // Back: in the menus each screen returns to its parent (settings for reset and
            // language, the opponent choice for the level panel, the main menu otherwise); screens
            // without a parent leave the switch with no effect.
            backKey:
            switch (gameState) {
                // Answering no to the audio question keeps sound off and shows the logo.
                case 0:
                    soundEnabled = false;
                    setState(7);
                    gameState = 7;
                    break;
                case 1:
                    loadSpriteSet(0);
                    backgroundSprite = createSprite(10);
                    selectorSprite = createSprite(16);
                    borderSprite = createSprite(17);
                    buttonSprite = createSprite(11);
                    clockIconSprite = createSprite(19);
                    pieceIconSprite = createSprite(18);
                    charSprite = createSprite(4);
                    whiteKingSprite = createSprite(6);
                    blackKingSprite = createSprite(5);
                    emptySkillSprite = SpriteSheet.load(spriteNames[13]);
                    if (!alternateSkin) {
                        whiteSprite = createSprite(8);
                        blackSprite = createSprite(7);
                    } else {
                        whiteSprite = createSprite(9);
                    }
                    buttonSprite = createSprite(11);
                    setState(2);
                    gameState = 2;
                    showScreen(20);
                    break;
                case 2: {
                    // Parent screen of the current one; the default case leaves the whole switch
                    // through the label.
                    int previous;
                    switch (screenId) {
                        case 18:
                            previous = 30;
                            break;
                        case 19:
                            previous = 20;
                            break;
                        case 21:
                            previous = 20;
                            break;
                        case 22:
                            previous = 20;
                            break;
                        case 23:
                            previous = 20;
                            break;
                        case 26:
                            previous = 30;
                            break;
                        case 28:
                            previous = 20;
                            break;
                        case 29:
                            previous = 21;
                            break;
                        case 30:
                            previous = 20;
                            break;
                        default:
                            break backKey;
                    }
                    showScreen(previous);
                    mainMenu.select(0);
                    break;
                }
                case 3:
                    // Back on the game-over dialog closes it and shows the level panel without
                    // starting a game.
                    if (gameState == 3 && menuShown && screenId == 41) {
                        menuShown = false;
                        gameActive = false;
                        showScreen(29);
                    }
                    break;
                default:
                    break;
            }
        }

        // Up
        if (keyCode == Canvas.KEY_NUM2 || keyCode == 15) {
            // In menus up goes to mainMenu, and on the highscore screen to secondMenu as well, so
            // both columns scroll together. In play it moves the cursor one cell, board width / 8
            // pixels, while no menu is shown and the computer is not due; with the pause menu open
            // it moves the selection.
            switch (gameState) {
                case 2:
                case 5:
                    mainMenu.press(15);
                    if (screenId == 19) {
                        secondMenu.press(15);
                    }
                    break;
                case 3:
                    if (!menuShown && !computerTurnPending) {
                        if (cursorY - boardSprite.width / 8 >= (screenHeight - boardSprite.height) / 2) {
                            cursorY -= boardSprite.width / 8;
                            if (pieceSelected) {
                            }
                        }
                        break;
                    }
                    if (pauseMenuShown) {
                        mainMenu.press(15);
                    }
                    break;
                default:
                    break;
            }
        }
        // Down
        if (keyCode == Canvas.KEY_NUM8 || keyCode == 17) {
            switch (gameState) {
                case 2:
                case 5:
                    mainMenu.press(17);
                    if (screenId == 19) {
                        secondMenu.press(17);
                    }
                    break;
                case 3:
                    if (!menuShown && !computerTurnPending) {
                        // With an 88-pixel board (11-pixel cells) and top the board's upper edge,
                        // a cursor on row 6 at top + 67 may go down to top + 78, while one on row
                        // 7 may not, since top + 89 passes top + 87.
                        if (cursorY + boardSprite.width / 8 <= (screenHeight - boardSprite.height) / 2 + boardSprite.width - 1) {
                            cursorY += boardSprite.width / 8;
                            if (pieceSelected) {
                            }
                        }
                        break;
                    }
                    if (pauseMenuShown) {
                        mainMenu.press(17);
                    }
                    break;
                default:
                    break;
            }
        }
        // Left
        if (keyCode == Canvas.KEY_NUM4 || keyCode == 18) {
            // Horizontal keys do not check gameState; they move the cursor whenever no menu is
            // shown and the computer is not due, and otherwise steer the pause menu.
            if (!menuShown && !computerTurnPending) {
                if (cursorX - boardSprite.width / 8 >= (screenWidth - boardSprite.width) / 2) {
                    cursorX -= boardSprite.width / 8;
                    if (pieceSelected) {
                    }
                }
            } else if (pauseMenuShown) {
                mainMenu.press(18);
            }
        }
        // Right
        if (keyCode == Canvas.KEY_NUM6 || keyCode == 16) {
            if (!menuShown && !computerTurnPending) {
                if (cursorX + boardSprite.width / 8 <= (screenWidth - boardSprite.width) / 2 + boardSprite.width - 1) {
                    cursorX += boardSprite.width / 8;
                    if (pieceSelected) {
                    }
                }
            } else if (pauseMenuShown) {
                mainMenu.press(16);
            }
        }
        // Diagonal moves on keys 1, 7, 9 and 3
        if (keyCode == Canvas.KEY_NUM1 && !menuShown && !computerTurnPending
                && cursorX - boardSprite.width / 8 >= (screenWidth - boardSprite.width) / 2
                && cursorY - boardSprite.width / 8 >= (screenHeight - boardSprite.height) / 2) {
            // Both axes must stay on the board or the diagonal move is refused; from the top-left
            // cell, key 1 does nothing.
            cursorX -= boardSprite.width / 8;
            cursorY -= boardSprite.width / 8;
        }
        if (keyCode == Canvas.KEY_NUM7 && !menuShown && !computerTurnPending
                && cursorX - boardSprite.width / 8 >= (screenWidth - boardSprite.width) / 2
                && cursorY + boardSprite.width / 8 <= (screenHeight - boardSprite.height) / 2 + boardSprite.width - 1) {
            cursorX -= boardSprite.width / 8;
            cursorY += boardSprite.width / 8;
        }
        if (keyCode == Canvas.KEY_NUM9 && !menuShown && !computerTurnPending
                && cursorX + boardSprite.width / 8 <= (screenWidth - boardSprite.width) / 2 + boardSprite.width - 1
                && cursorY + boardSprite.width / 8 <= (screenHeight - boardSprite.height) / 2 + boardSprite.width - 1) {
            cursorX += boardSprite.width / 8;
            cursorY += boardSprite.width / 8;
        }
        if (keyCode == Canvas.KEY_NUM3 && !menuShown && !computerTurnPending
                && cursorX + boardSprite.width / 8 <= (screenWidth - boardSprite.width) / 2 + boardSprite.width - 1
                && cursorY - boardSprite.width / 8 >= (screenHeight - boardSprite.height) / 2) {
            cursorX += boardSprite.width / 8;
            cursorY -= boardSprite.width / 8;
        }
    }

    /**
     * Draws str with the system font in mode 1, or in mode 2 wraps it to the screen width and
     * draws each line with the bitmap font, charSprite.height below the previous one and 3 pixels
     * lower overall.
     */
    private static void drawText(Graphics g, String str, int x, int y, boolean center, int anchor) {
        if (textMode == 2) {
            String[] rows = Menu.wrap(str, screenWidth, 2, font, charSprite);
            for (int n = 0; n < rows.length; n++) {
                drawTextLine(g, rows[n], x, y + n * charSprite.height + 3, center, anchor);
            }
            return;
        }
        if (textMode == 1) {
            g.setFont(font);
            g.drawString(str, x, y, anchor);
        }
    }

    // Draws a line with the bitmap font
    private static void drawTextLine(Graphics g, String str, int x, int y, boolean center, int anchor) {
        // A line is length × glyph width plus a one-pixel gap between glyphs, so "ABC" with
        // 9-pixel glyphs is 29 pixels. The anchor shifts the start point for the five listed
        // combinations; any other anchor draws from x, y as the top-left corner.
        if (charSprite == null) {
            return;
        }
        int strWidth = str.length() * charSprite.width + str.length() - 1;
        int drawX = x;
        int drawY = y;
        if (anchor == (Graphics.TOP | Graphics.RIGHT)) {
            drawX -= strWidth;
        }
        if (anchor == (Graphics.TOP | Graphics.HCENTER)) {
            drawX -= strWidth / 2;
        }
        if (anchor == (Graphics.BASELINE | Graphics.HCENTER)) {
            drawX -= strWidth / 2;
            drawY -= charSprite.height / 2;
        }
        if (anchor == (Graphics.BOTTOM | Graphics.LEFT)) {
            drawY -= charSprite.height;
        }
        if (anchor == (Graphics.BOTTOM | Graphics.RIGHT)) {
            drawX -= strWidth;
            drawY -= charSprite.height;
        }
        // Lower-case a-z become capitals, umlauts map to frames 64 and 65, and other codes drop by
        // 32, so a space is frame 0 and 'A' frame 33.
        for (int j = 0; j < str.length(); j++) {
            int charCode = str.charAt(j);
            if (charCode >= 97 && charCode <= 122) {
                charCode -= 32;
            }
            int special = umlautIndex(charCode);
            if (special == -1) {
                charCode -= 32;
            } else {
                charCode = special;
            }
            // Codes outside frames 0-66 are skipped without advancing x.
            if (charCode >= 0 && charCode <= 66) {
                charSprite.setPosition(drawX, drawY);
                charSprite.setFrame(charCode);
                charSprite.draw(g);
                drawX += charSprite.width + 1;
            }
        }
    }

    // Frame of an umlaut letter in the bitmap font, or -1
    private static int umlautIndex(int i) {
        // Upper and lower case share a frame: 196 and 228 give 64, 220 and 252 give 65.
        switch (i) {
            case 196:
            case 228:
                return 64;
            case 220:
            case 252:
                return 65;
            default:
                return -1;
        }
    }

    /**
     * Fills steps bands from color1 towards color2 in 10-bit fixed point, each band 1/divisions of
     * the height (or width when vertical is false) and drawn one pixel longer so rounding leaves
     * no gaps. Band n gets c1 + n × (c2 - c1) / divisions per channel, so with steps equal to
     * divisions the last band stops one step short of color2. Height 100 with 10 divisions gives
     * 10-pixel steps drawn 11 pixels tall.
     */
    private static void fillGradient(Graphics g, int x, int y, int width, int height, int color1, int color2,
            int divisions, int steps, boolean vertical) {
        int r1 = (color1 & 0xff0000) >> 16;
        int g1 = (color1 & 0xff00) >> 8;
        int b1 = color1 & 0xff;
        int r2 = (color2 & 0xff0000) >> 16;
        int g2 = (color2 & 0xff00) >> 8;
        int b2 = color2 & 0xff;
        int divFixed = divisions << 10;
        int posFixed = (vertical ? y : x) << 10;
        int stepFixed = ((vertical ? height : width) << 10) / divisions;
        for (int n = 0; n < steps; n++) {
            // The shift binds looser than the product, so n × difference is scaled up before the
            // fixed-point division.
            g.setColor(r1 + (n * (r2 - r1) << 10) / divFixed, g1 + (n * (g2 - g1) << 10) / divFixed,
                    b1 + (n * (b2 - b1) << 10) / divFixed);
            if (vertical) {
                g.fillRect(x, posFixed >> 10, width, (stepFixed >> 10) + 1);
            } else {
                g.fillRect(posFixed >> 10, y, (stepFixed >> 10) + 1, height);
            }
            posFixed += stepFixed;
        }
    }

    /**
     * Returns 0 to range: the remainder lies between -range and range and abs folds the negatives,
     * so randomInt(1) is 0 for even draws and 1 for odd ones.
     */
    private static int randomInt(int range) {
        return Math.abs(random.nextInt() % (range + 1));
    }

    /**
     * Wraps strings[79] to the screen width less 10 and lays it over the screen until the next
     * key; menuShown is saved and forced true so play stops meanwhile.
     */
    public final void showCredits() {
        creditsLines = Menu.wrap(strings[79], screenWidth - 10, 1, mainMenu.font, Menu.itemFont);
        showingCredits = true;
        savedMenuShown = menuShown;
        menuShown = true;
    }

    /**
     * Loads the ten ringtones into sounds in list order, which is the numbering playSound uses. A
     * missing entry makes readResource return null and the String constructor throw; the catch
     * ends the loop, so the sounds listed before it stay loaded.
     */
    public static void loadSounds() {
        sounds = new Vector();
        String[] names = {"bg1.nokia", "bg2.nokia", "bg3.nokia", "bg4.nokia", "bg5.nokia", "bg6.nokia", "bg7.nokia",
                "bg8.nokia", "bg9.nokia", "13.nokia"};
        try {
            for (int i = 0; i < names.length; i++) {
                // A resource held as hex text is converted to bytes; anything else is passed on as
                // raw bytes.
                String data = new String(readResource(names[i]));
                // hex encoded ringtones start with "024A"
                Sound sound = data.toUpperCase().startsWith("024A") ? new Sound(hexToBytes(data), 1)
                        : new Sound(data.getBytes(), 1);
                sound.setGain(200);
                sounds.addElement(sound);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Two hex digits per byte, high digit first: "0AFF" gives 10 and -1 (255 cast to a byte). An
     * odd final digit is dropped, and a non-hex pair throws NumberFormatException.
     */
    private static byte[] hexToBytes(String s) {
        byte[] bytes = new byte[s.length() / 2];
        int n = 0;
        for (int pos = 2; pos <= s.length(); pos += 2) {
            bytes[n] = (byte) Integer.parseInt(s.substring(pos - 2, pos), 16);
            n++;
        }
        return bytes;
    }

    /**
     * Plays sounds[index] once when audio is on; -1 replays the last index. Any failure, such as
     * an index past the loaded sounds, is swallowed.
     */
    private static void playSound(int index) {
        if (index == -1) {
            index = lastSound;
        }
        lastSound = index;
        if (soundEnabled) {
            // Index 3 plays sound 2.
            int soundIndex = index == 3 ? 2 : index;
            try {
                Sound sound = (Sound) sounds.elementAt(soundIndex);
                sound.setGain(150);
                sound.play(1);
            } catch (Exception e) {
            }
        }
    }

    // Draws the sliding capture streak message
    private void drawFloatingMessage(Graphics g) {
        // messageScroll counts frames: 0-20 slide the text from the top towards the centre, 21-30
        // shake it 5 pixels up and down about the centre, and from 31 it slides on down. At 10 it
        // is halfway along the first slide.
        if (messageScroll >= 0) {
            strings[messageIndex].length();
            int textY;
            if (messageScroll <= 20) {
                textY = charSprite.height + (centerY - charSprite.width) * messageScroll / 20;
            } else if (messageScroll <= 30) {
                if (messageScroll % 2 == 0) {
                    textY = centerY + 5;
                } else {
                    textY = centerY - 5;
                }
            } else {
                textY = centerY - charSprite.height * 2 + (messageScroll - 30) * centerY / 20;
            }
            g.setColor(16777215);
            // drawText uses the bitmap font now; draw sets the mode back to 1 after every frame.
            textMode = 2;
            String text = strings[messageIndex];
            int textX = screenWidth / 2;
            // The pause menu freezes the animation and hides the text.
            if (!pauseMenuShown) {
                messageScroll++;
            }
            // Entries 74 and 77 end at 40, others at 43.
            if ((messageIndex == 77 || messageIndex == 74) && messageScroll == 40) {
                messageScroll = -1;
            }
            if (messageScroll == 43) {
                messageScroll = -1;
            }
            if (messageScroll != -1 && !pauseMenuShown) {
                drawText(g, text, textX, textY, false, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * Draws a game frame and advances its animations: it lays the board indices out on the dark
     * cells (setting each square's x, y and size every time), slides the moving piece, promotes
     * settled men on the far row and plays capture explosions. Then it draws the bars, counts and
     * whichever panel menuShown and screenId call for. moveMade and computerThinking are cleared
     * at the start and raised again while anything still moves, which is how update and run know
     * to wait.
     */
    private void drawGame(Graphics g) {
        g.setFont(font);
        // Row height and panel top come from mainMenu's line height and the skill strip, so the
        // five-row panel is centred vertically.
        rowHeight = mainMenu.lineHeight + 2;
        menuTop = screenHeight / 2 - (rowHeight * 4 + emptySkillSprite.frameHeight) / 2;
        int left = (screenWidth - boardSprite.width) / 2 + 1;
        int top = (screenHeight - boardSprite.height) / 2;
        // Cells are square: both sides are board width / 8, 11 pixels for the 88-pixel board.
        int cellWidth = boardSprite.width / 8;
        int cellHeight = boardSprite.width / 8;
        moveMade = false;
        computerThinking = false;
        int animIndex = 0;
        g.setColor(-65536);
        fillGradient(g, 0, borderSprite.height, screenWidth, screenHeight - 2 * borderSprite.height, lightColor,
                darkColor, 10, 10, true);
        boardSprite.setPosition(left, top);
        if (showBoard) {
            boardSprite.draw(g);
        }
        squareSprite.setPosition(left - 5, top - 4);
        squareSprite.setPosition(left - 3, top - 4);
        g.setColor(1550823);
        fillGradient(g, 0, 0, screenWidth, borderSprite.height, 1550823, 7194348, 10, 10, true);
        selectorSprite.setPosition(cursorX, cursorY - 1);
        // While a piece is held and the cursor is still on it, the selector blinks; otherwise it
        // is steady. It is hidden while the computer owes a move.
        if (!awaitingPick && cursorX == lastCursorX && cursorY == lastCursorY
                ? frameCounter % 8L > 2L && !computerTurnPending : !computerTurnPending) {
            selectorSprite.draw(g);
        }
        // A held piece gets a second, blinking selector on the cell it was picked from.
        if (!awaitingPick) {
            selectorSprite.setPosition(lastCursorX - 1, lastCursorY - 1);
            if (frameCounter % 8L > 2L && !computerTurnPending) {
                selectorSprite.draw(g);
            }
        } else {
            lastCursorX = cursorX;
            lastCursorY = cursorY;
        }
        int index = 0;
        int rowY = (screenHeight - boardSprite.height) / 2;
        // Walks the 8 × 8 grid; each dark cell (row and column parity differ) takes the next
        // index, so row 0 gets 0-3 and row 1 gets 4-7, and 8, 17 and 26 are passed over at the
        // start of rows 2, 4 and 6.
        for (int row = 0; row < 8; row++) {
            int colX = (screenWidth - boardSprite.width) / 2;
            for (int col = 0; col < 8; col++) {
                if (col % 2 != row % 2 && index < 35) {
                    // skip the unused board slots
                    if (index == 8 || index == 17 || index == 26) {
                        index++;
                    }
                    // The board code tests diagonals through these x values, so moves need at
                    // least one drawn frame to check against.
                    squares[index].x = colX;
                    squares[index].y = rowY;
                    // On the first frame drawX and drawY land on the square, so no slide starts.
                    if (firstDraw) {
                        squares[index].drawX = squares[index].x;
                        squares[index].drawY = squares[index].y;
                    }
                    squares[index].width = cellWidth - 2;
                    squares[index].height = cellHeight - 2;
                    g.setColor(-16777216);
                    // pieceSprite frames follow the piece codes 0-3.
                    if (board[index] >= 0 && board[index] <= 3) {
                        if (board[index] == PLAYER_ONE) {
                            pieceSprite.setFrame(0);
                        } else if (board[index] == PLAYER_TWO) {
                            pieceSprite.setFrame(1);
                        } else if (board[index] == KING_ONE) {
                            pieceSprite.setFrame(2);
                        } else if (board[index] == KING_TWO) {
                            pieceSprite.setFrame(3);
                        }
                        // While sliding, drawX/drawY hold the drawn position and move toward
                        // x/y by 1 to 3 pixels per frame, speeding up after the start and slowing
                        // near the end.
                        if (squares[index].x != squares[index].drawX) {
                            // slide the piece towards its square, slowing down near the end
                            if (!menuShown) {
                                animIndex = index;
                                // For an 11-pixel slide the steps are 1, 1, 1, 1, 2, 2, 2, 1,
                                // eight frames. Step 3 is kept only with at least 6 pixels left
                                // and step 2 with at least 2, so the piece never passes its
                                // square; x and y move by the same amount because the cells are
                                // square.
                                if (squares[index].x < squares[index].drawX && squares[index].y < squares[index].drawY) {
                                    if (squares[index].step == 0) {
                                        squares[index].step = 1;
                                        animDistance = squares[index].drawX - squares[index].x;
                                    }
                                    if (squares[index].drawX - squares[index].x < animDistance - 3) {
                                        squares[index].step = 2;
                                    }
                                    if (squares[index].drawX - squares[index].x < animDistance - 7) {
                                        squares[index].step = 3;
                                    }
                                    if (squares[index].drawX - squares[index].x < 6) {
                                        squares[index].step = 2;
                                    }
                                    if (squares[index].drawX - squares[index].x < 2) {
                                        squares[index].step = 1;
                                    }
                                    // The piece is only positioned here; after the grid loop it is
                                    // drawn on top from the already advanced drawX and drawY.
                                    pieceSprite.setPosition(squares[index].drawX + 1, squares[index].drawY - 1);
                                    squares[index].drawX -= squares[index].step;
                                    squares[index].drawY -= squares[index].step;
                                } else if (squares[index].x > squares[index].drawX && squares[index].y > squares[index].drawY) {
                                    if (squares[index].step == 0) {
                                        squares[index].step = 1;
                                        animDistance = squares[index].x - squares[index].drawX;
                                    }
                                    if (squares[index].x - squares[index].drawX < animDistance - 3) {
                                        squares[index].step = 2;
                                    }
                                    if (squares[index].x - squares[index].drawX < animDistance - 7) {
                                        squares[index].step = 3;
                                    }
                                    if (squares[index].x - squares[index].drawX < 6) {
                                        squares[index].step = 2;
                                    }
                                    if (squares[index].x - squares[index].drawX < 2) {
                                        squares[index].step = 1;
                                    }
                                    pieceSprite.setPosition(squares[index].drawX + 1, squares[index].drawY - 1);
                                    squares[index].drawX += squares[index].step;
                                    squares[index].drawY += squares[index].step;
                                } else if (squares[index].x < squares[index].drawX && squares[index].y > squares[index].drawY) {
                                    if (squares[index].step == 0) {
                                        animDistance = squares[index].drawX - squares[index].x;
                                        squares[index].step = 1;
                                    }
                                    if (squares[index].drawX - squares[index].x < animDistance - 3) {
                                        squares[index].step = 2;
                                    }
                                    if (squares[index].drawX - squares[index].x < animDistance - 7) {
                                        squares[index].step = 3;
                                    }
                                    if (squares[index].drawX - squares[index].x < 6) {
                                        squares[index].step = 2;
                                    }
                                    if (squares[index].drawX - squares[index].x < 2) {
                                        squares[index].step = 1;
                                    }
                                    pieceSprite.setPosition(squares[index].drawX + 1, squares[index].drawY - 1);
                                    squares[index].drawX -= squares[index].step;
                                    squares[index].drawY += squares[index].step;
                                } else if (squares[index].x > squares[index].drawX && squares[index].y < squares[index].drawY) {
                                    if (squares[index].step == 0) {
                                        animDistance = squares[index].x - squares[index].drawX;
                                        squares[index].step = 1;
                                    }
                                    if (squares[index].x - squares[index].drawX < animDistance - 3) {
                                        squares[index].step = 2;
                                    }
                                    if (squares[index].x - squares[index].drawX < animDistance - 7) {
                                        squares[index].step = 3;
                                    }
                                    if (squares[index].x - squares[index].drawX < 6) {
                                        squares[index].step = 2;
                                    }
                                    if (squares[index].x - squares[index].drawX < 2) {
                                        squares[index].step = 1;
                                    }
                                    pieceSprite.setPosition(squares[index].drawX + 1, squares[index].drawY - 1);
                                    squares[index].drawX += squares[index].step;
                                    squares[index].drawY -= squares[index].step;
                                }
                                // computerThinking doubles as the slide-in-progress flag that
                                // update and run wait on.
                                computerThinking = true;
                            }
                        } else {
                            // promotion on the last row
                            if (index >= 0 && index <= 3 && board[index] == PLAYER_TWO
                                    || index >= 31 && index <= 34 && board[index] == PLAYER_ONE) {
                                // Kings are made here, once the piece has settled on the far row,
                                // not when the move is applied; the scratch boards of the search
                                // never promote.
                                board[index] = kingOf(board[index]);
                            }
                            squares[index].step = 0;
                            pieceSprite.setPosition(colX + 1, rowY - 1);
                            pieceSprite.draw(g);
                        }
                        // A captured flag left on an occupied cell is dropped.
                        squares[index].captured = false;
                    }
                    // captured piece animation
                    if (board[index] == EMPTY && squares[index].captured) {
                        // Explosion skin: the victim keeps its still image until the moving
                        // piece's drawn x comes within 4 pixels of its cell, then its explosion
                        // runs through frames 1 to 6 and clears the flags; update plays the
                        // capture sound when a sprite shows frame 1.
                        if (!alternateSkin) {
                            if (useAltSprites) {
                                // The sliding piece is the one on targetIndex, so the burst starts
                                // as it passes over the victim.
                                if (squares[targetIndex].drawX < squares[index].x + 4
                                        && squares[targetIndex].drawX > squares[index].x - 4) {
                                    squares[index].exploding = true;
                                }
                                Sprite sprite;
                                if (squares[index].exploding && squares[index].frame != 0
                                        && squares[index].piece == PLAYER_ONE) {
                                    whiteSprite.setFrame(squares[index].frame);
                                    whiteSprite.setPosition(colX + 1 - 10, rowY - 1 - 14);
                                    sprite = whiteSprite;
                                } else if (squares[index].exploding && squares[index].frame != 0
                                        && squares[index].piece == KING_ONE) {
                                    whiteKingSprite.setFrame(squares[index].frame);
                                    whiteKingSprite.setPosition(colX + 1 - 10, rowY - 1 - 14);
                                    sprite = whiteKingSprite;
                                } else {
                                    if (squares[index].piece != PLAYER_ONE) {
                                        pieceSprite.setFrame(2);
                                    } else {
                                        pieceSprite.setFrame(0);
                                    }
                                    pieceSprite.setPosition(colX + 1, rowY - 1);
                                    sprite = pieceSprite;
                                }
                                sprite.draw(g);
                                if (squares[index].frame == 6) {
                                    squares[index].frame = 0;
                                    squares[index].captured = false;
                                    squares[index].exploding = false;
                                }
                                if (squares[index].exploding) {
                                    whiteSprite.nextFrame();
                                    squares[index].frame = whiteSprite.frame;
                                }
                            } else {
                                if (squares[targetIndex].drawX < squares[index].x + 4
                                        && squares[targetIndex].drawX > squares[index].x - 4) {
                                    squares[index].exploding = true;
                                }
                                Sprite sprite;
                                if (squares[index].exploding && squares[index].frame != 0
                                        && squares[index].piece == PLAYER_TWO) {
                                    blackSprite.setFrame(squares[index].frame);
                                    blackSprite.setPosition(colX + 1 - 10, rowY - 1 - 14);
                                    sprite = blackSprite;
                                } else if (squares[index].exploding && squares[index].frame != 0
                                        && squares[index].piece == KING_TWO) {
                                    blackKingSprite.setFrame(squares[index].frame);
                                    blackKingSprite.setPosition(colX + 1 - 10, rowY - 1 - 14);
                                    sprite = blackKingSprite;
                                } else {
                                    if (squares[index].piece == KING_TWO) {
                                        pieceSprite.setFrame(3);
                                    } else if (squares[index].piece == PLAYER_TWO) {
                                        pieceSprite.setFrame(1);
                                    }
                                    pieceSprite.setPosition(colX + 1, rowY - 1);
                                    sprite = pieceSprite;
                                }
                                sprite.draw(g);
                                if (squares[index].frame == 6) {
                                    squares[index].frame = 0;
                                    squares[index].captured = false;
                                    squares[index].exploding = false;
                                }
                                if (squares[index].exploding) {
                                    blackSprite.nextFrame();
                                    squares[index].frame = blackSprite.frame;
                                }
                            }
                        } else {
                            // Fire skin: the sprite runs for nine frames, counted in the shared
                            // fireCounter.
                            whiteSprite.setFrame(squares[index].frame);
                            whiteSprite.nextFrame();
                            whiteSprite.setPosition(colX + 1 - 2, rowY - 1 - 26);
                            whiteSprite.draw(g);
                            squares[index].frame = whiteSprite.frame;
                            fireCounter++;
                            if (fireCounter == 9) {
                                squares[index].captured = false;
                                fireCounter = 0;
                            }
                        }
                    }
                    // A captured cell still animating keeps moveMade set, so the computer waits
                    // for explosions to finish.
                    if (squares[index].captured) {
                        moveMade = true;
                    }
                    index++;
                } else {
                    g.setColor(-1);
                }
                colX += cellWidth;
            }
            rowY += cellHeight;
        }
        // From now on drawX and drawY are changed only by moves.
        firstDraw = false;
        g.setColor(-65536);
        // the sliding piece is drawn on top of the others
        if (computerThinking) {
            pieceSprite.setPosition(squares[animIndex].drawX + 1, squares[animIndex].drawY - 1);
            pieceSprite.setFrame(board[animIndex]);
            pieceSprite.draw(g);
        }
        // Enough border tiles to cover the width; the last one runs past the edge.
        int tiles = screenWidth / borderSprite.width + 1;
        for (int n = 0; n < tiles; n++) {
            borderSprite.setPosition(n * borderSprite.width, screenHeight - borderSprite.height);
            borderSprite.draw(g);
        }
        buttonSprite.setFrame(0);
        buttonSprite.setPosition(0, screenHeight - buttonSprite.height);
        buttonSprite.draw(g);
        clockIconSprite.setPosition(buttonSprite.width + 2, screenHeight - (borderSprite.height - clockIconSprite.height) * 2);
        g.setColor(-16777216);
        // The two counters share the space right of the clock area in three equal gaps; each is
        // drawn as x and two digits, such as x07.
        int statusLeft = buttonSprite.width + 1 + clockIconSprite.width + 3 + font.stringWidth("00:00");
        int gap = (screenWidth - statusLeft - pieceIconSprite.width * 2 - font.stringWidth("x00") * 2) / 3;
        int firstIconX = statusLeft + gap;
        int firstCountX = firstIconX + pieceIconSprite.width + 1;
        int secondIconX = firstCountX + font.stringWidth("x00") + gap;
        int secondCountX = secondIconX + pieceIconSprite.width + 1;
        pieceIconSprite.setPosition(firstIconX, screenHeight - borderSprite.height / 2 - pieceIconSprite.height / 2);
        pieceIconSprite.setFrame(0);
        if (screenId != 41) {
            pieceIconSprite.draw(g);
        }
        int playerOneCount = 0;
        StringBuffer buffer = new StringBuffer();
        for (int n = 0; n < 35; n++) {
            if (board[n] == PLAYER_ONE || board[n] == KING_ONE) {
                playerOneCount++;
            }
        }
        // These counts feed run's test for a draw with only kings left.
        blackKingCount = 0;
        for (int n = 0; n < 35; n++) {
            if (board[n] == KING_ONE) {
                blackKingCount++;
            }
        }
        blackCount = playerOneCount;
        buffer.delete(0, buffer.length());
        buffer.append("x");
        if (playerOneCount < 10) {
            buffer.append("0");
        }
        buffer.append(playerOneCount);
        if (screenId != 41) {
            g.drawString(buffer.toString(), firstCountX, screenHeight - borderSprite.height / 2 - font.getHeight() / 2,
                    Graphics.TOP | Graphics.LEFT);
        }
        pieceIconSprite.setPosition(secondIconX, screenHeight - borderSprite.height / 2 - pieceIconSprite.height / 2);
        pieceIconSprite.setFrame(1);
        if (screenId != 41) {
            pieceIconSprite.draw(g);
        }
        int playerTwoCount = 0;
        for (int n = 0; n < 35; n++) {
            if (board[n] == PLAYER_TWO || board[n] == KING_TWO) {
                playerTwoCount++;
            }
        }
        whiteKingCount = 0;
        for (int n = 0; n < 35; n++) {
            if (board[n] == KING_TWO) {
                whiteKingCount++;
            }
        }
        whiteCount = playerTwoCount;
        buffer.delete(0, buffer.length());
        buffer.append("x");
        if (playerTwoCount < 10) {
            buffer.append("0");
        }
        buffer.append(playerTwoCount);
        if (screenId != 41) {
            g.drawString(buffer.toString(), secondCountX, screenHeight - borderSprite.height / 2 - font.getHeight() / 2,
                    Graphics.TOP | Graphics.LEFT);
        }
        // whose turn it is
        if (twoPlayer) {
            g.setColor(-16777216);
            int textX = screenWidth / 2 - (font.stringWidth(strings[69]) + 5 + pieceIconSprite.width) / 2;
            pieceIconSprite.setPosition(textX + font.stringWidth(strings[69]) + 5, borderSprite.height / 2 - pieceIconSprite.height / 2);
            if (humanSide == PLAYER_ONE) {
                pieceIconSprite.setFrame(0);
            } else {
                pieceIconSprite.setFrame(1);
            }
            pieceIconSprite.draw(g);
            g.drawString(strings[69], textX, borderSprite.height / 2 - font.getHeight() / 2 + 2, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(-16777216);
            int textX;
            String text;
            // The opponent's name comes from displayLevel, which drawSkill sets when the level
            // panel is drawn.
            if (computerTurnPending) {
                textX = screenWidth / 2 - (font.stringWidth(strings[30 + displayLevel]) + font.stringWidth(" ")
                        + font.stringWidth(strings[68]) + 5 + pieceIconSprite.width) / 2;
                pieceIconSprite.setPosition(textX + font.stringWidth(strings[30 + displayLevel]) + font.stringWidth(" ")
                        + font.stringWidth(strings[68]) + 5, borderSprite.height / 2 - pieceIconSprite.height / 2);
                pieceIconSprite.setFrame(0);
                pieceIconSprite.draw(g);
                text = strings[30 + displayLevel] + " " + strings[68];
            } else {
                textX = screenWidth / 2 - (font.stringWidth(strings[69]) + 5 + pieceIconSprite.width) / 2;
                pieceIconSprite.setPosition(textX + font.stringWidth(strings[69]) + 5, borderSprite.height / 2 - pieceIconSprite.height / 2);
                pieceIconSprite.setFrame(1);
                pieceIconSprite.draw(g);
                text = strings[69];
            }
            g.drawString(text, textX, borderSprite.height / 2 - font.getHeight() / 2 + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (menuShown && screenId == 31) {
            drawMessageBox(g, (screenWidth - messageBox.width) / 2, screenHeight - messageBox.height - 30,
                    messageBox.width, messageBox.height, true);
        }
        // level info panel
        if (menuShown && !pauseMenuShown && screenId != 31 && screenId != 41) {
            // Level info panel: level, opponent name and skill label, plus the skill bar and
            // strings[48] on the level screen.
            g.setFont(font);
            g.setFont(font);
            rowHeight = mainMenu.lineHeight + 2;
            fillGradient(g, 0, menuTop - 3, mainMenu.width + 20, rowHeight * 5 + 3, 16771840, 16751104, 50, 50, true);
            g.setColor(-16777216);
            g.drawRect(0, menuTop - 3, mainMenu.width + 20, rowHeight * 5 + 3);
            // Level 13 is shown as level 12.
            if (level == 13) {
                statusText[0] = strings[30] + " " + (level - 1);
            } else {
                statusText[0] = strings[30] + " " + level;
            }
            g.drawString(statusText[0], screenWidth / 2, menuTop, Graphics.TOP | Graphics.HCENTER);
            if (level == 13) {
                statusText[0] = strings[47] + " " + strings[30 + level - 1];
            } else {
                statusText[0] = strings[47] + " " + strings[30 + level];
            }
            g.drawString(statusText[0], screenWidth / 2, menuTop + rowHeight, Graphics.TOP | Graphics.HCENTER);
            // Two levels per skill label, 58 for the weakest and 52 at level 12; levels 11 and 13
            // share 53.
            if (level == 2 || level == 1) {
                skillTextIndex = 58;
            } else if (level == 4 || level == 3) {
                skillTextIndex = 57;
            } else if (level == 6 || level == 5) {
                skillTextIndex = 56;
            } else if (level == 8 || level == 7) {
                skillTextIndex = 55;
            } else if (level == 10 || level == 9) {
                skillTextIndex = 54;
            } else if (level == 11 || level == 13) {
                skillTextIndex = 53;
            } else if (level == 12) {
                skillTextIndex = 52;
            }
            // difficulty, the search depth, is set only here, so it takes effect once this panel
            // has been drawn for the current level.
            if (level == 1 || level == 2) {
                difficulty = 0;
            } else if (level == 5 || level == 6 || level == 7 || level == 3 || level == 4) {
                difficulty = 1;
            } else if (level == 8 || level == 9 || level == 10 || level == 11 || level == 12 || level == 13) {
                difficulty = 2;
            }
            statusText[0] = strings[63] + " " + strings[skillTextIndex];
            g.drawString(statusText[0], screenWidth / 2, menuTop + rowHeight * 2, Graphics.TOP | Graphics.HCENTER);
            // The skill bar also refreshes displayLevel.
            if (screenId == 29) {
                drawSkill(g);
                g.drawString(strings[48], screenWidth / 2, menuTop + rowHeight * 3, Graphics.TOP | Graphics.HCENTER);
            }
            if (screenId != 28 && screenId != 22 && screenId != 23) {
                buttonSprite.setFrame(0);
                buttonSprite.setPosition(0, screenHeight - buttonSprite.height);
                buttonSprite.draw(g);
            }
        }
        // pause menu
        if (menuShown && pauseMenuShown) {
            g.setFont(font);
            g.setColor(15897600);
            // Title box centred horizontally; the shift binds looser than the subtraction, so the
            // whole difference is halved.
            g.fillRect(screenWidth - mainMenu.width >> 1, screenHeight - mainMenu.height - buttonSprite.height >> 1,
                    mainMenu.width, mainMenu.title.length * mainMenu.lineHeight);
            g.setColor(-16777216);
            g.drawRect(screenWidth - mainMenu.width >> 1, screenHeight - mainMenu.height - buttonSprite.height >> 1,
                    mainMenu.width, mainMenu.title.length * mainMenu.lineHeight);
            fillGradient(g, screenWidth - mainMenu.width >> 1, screenHeight - mainMenu.footerHeight
                    - buttonSprite.height + mainMenu.title.length * mainMenu.lineHeight + mainMenu.padding >> 1,
                    mainMenu.width, mainMenu.footerHeight, 16706560, 15897600, 50, 50, true);
            g.setColor(-16777216);
            g.drawRect(-1, screenHeight - mainMenu.footerHeight - buttonSprite.height
                    + mainMenu.title.length * mainMenu.lineHeight + mainMenu.padding >> 1, screenWidth + 1,
                    mainMenu.footerHeight);
            g.setColor(-16777216);
            mainMenu.draw(g, 0, screenHeight - mainMenu.height - buttonSprite.height >> 1);
        }
        // game over dialog
        if (menuShown && screenId == 41) {
            fillGradient(g, 0, screenHeight / 2 - screenHeight / 6, mainMenu.width + 20, screenHeight / 3, 16771840,
                    16751104, 50, 50, true);
            mainMenu.draw(g, 0, screenHeight - mainMenu.height - buttonSprite.height >> 1);
            g.setColor(-16777216);
            g.drawRect(0, screenHeight / 2 - screenHeight / 6, mainMenu.width + 20, screenHeight / 3);
            buttonSprite.setFrame(1);
            buttonSprite.setPosition(screenWidth - buttonSprite.width, screenHeight - buttonSprite.height);
            buttonSprite.draw(g);
        }
        // blinking "must capture" message
        if (messageTimer > -1) {
            textMode = 2;
            // The warning blinks on five of every eight counts and stays hidden while paused.
            if (frameCounter % 8L > 2L && !pauseMenuShown) {
                drawText(g, strings[43], screenWidth / 2, screenHeight / 3, false, Graphics.TOP | Graphics.HCENTER);
            }
            if (!pauseMenuShown) {
                messageTimer++;
            }
            // 65 frames after the penalty the warning ends and input resumes.
            if (messageTimer == 65) {
                messageTimer = -1;
                captureWarningShown = false;
            }
        }
        drawFloatingMessage(g);
        // The waiting text shows only while the computer owes a move and nothing else is animating
        // or on screen.
        if (computerTurnPending && !moveMade && !computerThinking && !menuShown && !captureWarningShown && messageScroll == -1) {
            textMode = 2;
            drawText(g, strings[77], screenWidth / 2, screenHeight / 3, false, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Draws the message bar and, unless gameState is 6 or drawContent is false, the messageBox
     * contents. The bottom layout spans the width and grows upward by Menu.offset, and the top
     * layout sits at y 0; otherwise only the background box is drawn, from the given rectangle and
     * 10 pixels taller.
     */
    private void drawMessageBox(Graphics g, int x, int y, int width, int height, boolean drawContent) {
        if (bottomBarLayout) {
            int offset = Math.abs(Menu.offset);
            fillGradient(g, 0, screenHeight - messageBox.height - offset, screenWidth, messageBox.height + offset,
                    16771840, 16751104, 10, 10, true);
            if (gameState != 6 && drawContent) {
                messageBox.draw(g, (screenWidth - messageBox.width) / 2, screenHeight - messageBox.height);
            }
            g.setColor(0);
            g.drawRect(-1, screenHeight - messageBox.height - offset, screenWidth + 1, messageBox.height + offset);
        } else if (topBarLayout) {
            fillGradient(g, 0, 0, screenWidth, messageBox.height, 16771840, 16751104, 10, 10, true);
            if (gameState != 6 && drawContent) {
                messageBox.draw(g, (screenWidth - messageBox.width) / 2, 0);
            }
            g.setColor(0);
            g.drawRect(-1, 0, screenWidth + 1, messageBox.height);
        } else {
            fillGradient(g, x, y, width, height + 10, 16771840, 16751104, 10, 10, true);
            g.setColor(0);
            g.drawRect(x - 1, y - 1, width + 1, height + 10);
        }
    }

    // Draws the opponent's skill bar
    private void drawSkill(Graphics g) {
        // Two 25-pixel halves filled 4 pixels per level: levels 1-6 fill the left half up to 24
        // pixels; from 7 the left half is drawn whole and the right gets 4 × (level - 6), so level
        // 9 shows 12 pixels on the right. Level 13 is shown as 12.
        displayLevel = level;
        if (displayLevel == 13) {
            displayLevel = 12;
        }
        emptySkillSprite.drawRegion(g, 0, 0, 25, 10, 0, screenWidth / 2 - 25, menuTop + rowHeight * 4);
        emptySkillSprite.drawRegion(g, 4, 0, 25, 10, 0, screenWidth / 2, menuTop + rowHeight * 4);
        if (displayLevel < 7) {
            skillSprite.drawRegion(g, 0, 0, 4 * displayLevel, 10, 0, screenWidth / 2 - 25, menuTop + rowHeight * 4);
        } else {
            skillSprite.drawRegion(g, 0, 0, 29, 10, 0, screenWidth / 2 - 25, menuTop + rowHeight * 4);
            skillSprite.drawRegion(g, 4, 0, 4 * (displayLevel - 6), 10, 0, screenWidth / 2, menuTop + rowHeight * 4);
        }
    }

    /**
     * Renders one frame for the current gameState on a screen cleared to black, then resets
     * textMode to 1 and lays the credits over everything when they are shown. Exceptions are
     * printed and swallowed, so a failing frame does not reach the caller.
     */
    public final synchronized void draw(Graphics g) {
        g.setFont(font);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        try {
            // Each state paints its own background over the clear; state 4 and other unlisted
            // states stay black.
            switch (gameState) {
                case 0: // enable audio question
                    g.setColor(-1);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(-16777216);
                    buttonSprite.setFrame(0);
                    buttonSprite.setPosition(0, screenHeight - buttonSprite.height);
                    buttonSprite.draw(g);
                    buttonSprite.setFrame(1);
                    buttonSprite.setPosition(screenWidth - buttonSprite.width, screenHeight - buttonSprite.height);
                    buttonSprite.draw(g);
                    drawText(g, strings[19], centerX, screenHeight / 3, false, Graphics.BASELINE | Graphics.HCENTER);
                    break;
                case 1: { // title screen
                    backgroundSprite.setPosition(0, 0);
                    g.setColor(16646144);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    backgroundSprite.draw(g);
                    String[] lines = Menu.wrap(strings[22], screenWidth - 6, 1, font, charSprite);
                    // The prompt blinks on five of every eight counts; its box is sized from the
                    // first wrapped line.
                    if (frameCounter % 8L > 2L) {
                        g.setColor(16646144);
                        g.fillRect(screenWidth - textWidth(lines[0]) - 7, screenHeight - font.getHeight() * lines.length - 3,
                                textWidth(lines[0]) + 7, font.getHeight() * lines.length + 5);
                        g.setColor(-1);
                        for (int i = 0; i < lines.length; i++) {
                            drawText(g, lines[i], screenWidth - 4, screenHeight - font.getHeight() * (lines.length - i) - 1,
                                    false, Graphics.TOP | Graphics.RIGHT);
                        }
                    }
                    break;
                }
                case 2: { // menus
                    g.setFont(font);
                    g.setFont(font);
                    g.setColor(10617089);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(1550823);
                    g.fillRect(screenWidth - mainMenu.width >> 1, screenHeight - mainMenu.height - buttonSprite.height >> 1,
                            mainMenu.width, mainMenu.title.length * mainMenu.lineHeight);
                    g.setColor(-16777216);
                    g.drawRect(screenWidth - mainMenu.width >> 1, screenHeight - mainMenu.height - buttonSprite.height >> 1,
                            mainMenu.width, mainMenu.title.length * mainMenu.lineHeight);
                    fillGradient(g, screenWidth - mainMenu.width >> 1, screenHeight - mainMenu.footerHeight
                            - buttonSprite.height + mainMenu.title.length * mainMenu.lineHeight + mainMenu.padding >> 1,
                            mainMenu.width, mainMenu.footerHeight, 16706560, 15897600, 50, 50, true);
                    g.setColor(-16777216);
                    g.drawRect(-1, screenHeight - mainMenu.footerHeight - buttonSprite.height
                            + mainMenu.title.length * mainMenu.lineHeight + mainMenu.padding >> 1, screenWidth + 1,
                            mainMenu.footerHeight);
                    g.setColor(-16777216);
                    mainMenu.draw(g, 0, screenHeight - mainMenu.height - buttonSprite.height >> 1);
                    int tiles = screenWidth / borderSprite.width + 1;
                    for (int n = 0; n < tiles; n++) {
                        borderSprite.setPosition(n * borderSprite.width, screenHeight - borderSprite.height);
                        borderSprite.draw(g);
                    }
                    // On the highscore screen the skills column is drawn over the same area as the
                    // names.
                    if (screenId == 19) {
                        secondMenu.draw(g, 0, screenHeight - mainMenu.height - buttonSprite.height >> 1);
                    }
                    if (screenId == 29) {
                        drawSkill(g);
                        g.drawString(strings[42], screenWidth / 2 - 5, screenHeight / 3 * 2, Graphics.TOP | Graphics.RIGHT);
                    }
                    // The left soft button is hidden on help, about and highscores, and the right
                    // one on the main menu.
                    if (screenId != 22 && screenId != 23 && screenId != 19) {
                        buttonSprite.setFrame(0);
                        buttonSprite.setPosition(0, screenHeight - buttonSprite.height);
                        buttonSprite.draw(g);
                    }
                    if (screenId != 20) {
                        buttonSprite.setFrame(2);
                        buttonSprite.setPosition(screenWidth - buttonSprite.width, screenHeight - buttonSprite.height);
                        buttonSprite.draw(g);
                    }
                    break;
                }
                case 3:
                    drawGame(g);
                    break;
                case 5: { // first run language choice
                    g.setFont(font);
                    g.setFont(font);
                    g.setColor(10617089);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(1550823);
                    g.fillRect(screenWidth - mainMenu.width >> 1, screenHeight - mainMenu.height - buttonSprite.height >> 1,
                            mainMenu.width, mainMenu.title.length * mainMenu.lineHeight);
                    g.setColor(-16777216);
                    g.drawRect(screenWidth - mainMenu.width >> 1, screenHeight - mainMenu.height - buttonSprite.height >> 1,
                            mainMenu.width, mainMenu.title.length * mainMenu.lineHeight);
                    fillGradient(g, screenWidth - mainMenu.width >> 1, screenHeight - mainMenu.footerHeight
                            - buttonSprite.height + mainMenu.title.length * mainMenu.lineHeight + mainMenu.padding >> 1,
                            mainMenu.width, mainMenu.footerHeight, 16706560, 15897600, 50, 50, true);
                    g.setColor(-16777216);
                    g.drawRect(-1, screenHeight - mainMenu.footerHeight - buttonSprite.height
                            + mainMenu.title.length * mainMenu.lineHeight + mainMenu.padding >> 1, screenWidth + 1,
                            mainMenu.footerHeight);
                    g.setColor(-16777216);
                    mainMenu.draw(g, 0, screenHeight - mainMenu.height - buttonSprite.height >> 1);
                    int tiles = screenWidth / borderSprite.width + 1;
                    for (int n = 0; n < tiles; n++) {
                        borderSprite.setPosition(n * borderSprite.width, screenHeight - borderSprite.height);
                        borderSprite.draw(g);
                    }
                    if (screenId != 22 && screenId != 23 && screenId != 19) {
                        buttonSprite.setFrame(0);
                        buttonSprite.setPosition(0, screenHeight - buttonSprite.height);
                        buttonSprite.draw(g);
                    }
                    break;
                }
                case 7: // logo
                    g.setColor(-1);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    logoSprite.setPosition(screenWidth / 2 - logoSprite.width / 2, screenHeight / 8);
                    logoSprite.draw(g);
                    break;
                default:
                    break;
            }
            // drawGame switches to bitmap text for its messages; restoring mode 1 here keeps the
            // next frame's menus and the credits on the system font.
            textMode = 1;
            if (showingCredits) {
                g.setFont(font);
                g.setColor(-1);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(-16777216);
                // Credits lines are centred on centerX and start two thirds of the way down to the
                // screen centre.
                for (int i = 0; i < creditsLines.length; i++) {
                    g.drawString(creditsLines[i], centerX - (font.stringWidth(creditsLines[i]) >> 1),
                            i * font.getHeight() + (centerY << 1) / 3, 0);
                }
                buttonSprite.setFrame(0);
                buttonSprite.setPosition(1, screenHeight - buttonSprite.height - 1);
                buttonSprite.draw(g);
            }
        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
        }
    }
}
