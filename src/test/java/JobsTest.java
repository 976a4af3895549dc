/*
 * Drives each job the menus offer through the key codes a handset sends, against one MIDlet
 * started once for the class. Before each test the game is put back at the main menu, so a test
 * reaches its job by counting '8' presses down the menu and firing. All tests share the static
 * game state and the record store. A test that changes the level, the sound or the language
 * therefore leaves things as later tests expect; settings ends by switching back to English.
 * startGame is the common path into a running game, against the phone or between two players.
 */
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * One test a job that the menus offer, each from the main menu.
 */
public class JobsTest {
    /**
     * The instance the running MIDlet published, taken once after start-up; writes to it change
     * what the frame loop sees.
     */
    private static CheckersCanvas game;

    @BeforeClass
    public static void startUp() throws Exception {
        Phone.startToMainMenu();
        game = Phone.game;
    }

    /**
     * Back at the main menu, as the pause menu's "Main menu" leaves the game.
     */
    @Before
    public void toMainMenu() {
        // paint, keyPressed and each frame's update all hold this lock, so the reset cannot
        // interleave with a frame half-way through.
        synchronized (Phone.canvas) {
            // State 2 with screen 20 is the pair that logoAndTitleLeadToTheMainMenu checks for the
            // main menu.
            CheckersCanvas.setState(2);
            game.showScreen(20);
            // Cleared so a menu left open by the previous test does not carry over into this one.
            CheckersCanvas.menuShown = false;
            game.pauseMenuShown = false;
        }
    }

    /**
     * Fire on the first main-menu item opens screen 21, where one '8' switches from playing the
     * phone to two players. The second fire enters gameState 3 at screen 31, and the third fire
     * leaves screen 31.
     */
    private static void startGame(boolean twoPlayers) throws Exception {
        Phone.fire();
        assertEquals(21, CheckersCanvas.screenId);
        if (twoPlayers) {
            Phone.press('8');
        }
        Phone.fire();
        assertEquals(3, CheckersCanvas.gameState);
        assertEquals(31, CheckersCanvas.screenId);
        Phone.fire();
        // Only the game against the phone stops at screen 29, where '0' is pressed; in either case
        // no menu may be shown afterwards.
        if (!twoPlayers) {
            assertEquals(29, CheckersCanvas.screenId);
            Phone.press('0');
        }
        assertFalse(CheckersCanvas.menuShown);
        // Lets the loop draw a few frames before the first move is keyed in.
        Phone.frames();
    }

    /**
     * State 0 is the audio question of a first run. Fire answers yes and the right soft key (-7,
     * code 20) answers no; either answer is expected to move on to state 7, the logo.
     */
    @Test
    public void audioQuestion() {
        CheckersCanvas.setState(0);
        Phone.fire();
        assertTrue(CheckersCanvas.soundEnabled);
        assertEquals(7, CheckersCanvas.gameState);
        CheckersCanvas.setState(0);
        Phone.press(-7);
        assertFalse(CheckersCanvas.soundEnabled);
        assertEquals(7, CheckersCanvas.gameState);
    }

    @Test
    public void logoAndTitleLeadToTheMainMenu() throws Exception {
        CheckersCanvas.setState(7);
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CheckersCanvas.gameState == 1;
            }
        });
        Phone.press('0');
        assertEquals(2, CheckersCanvas.gameState);
        assertEquals(20, CheckersCanvas.screenId);
        assertEquals(CheckersCanvas.strings[0], game.mainMenu.selectedText());
    }

    @Test
    public void gameAgainstThePhone() throws Exception {
        startGame(false);
        // the cursor starts under square 22: up, pick, up-right, drop on 18
        Phone.press('2', '5', '3', '5');
        assertEquals(CheckersCanvas.PLAYER_TWO, game.board[18]);
        assertEquals(CheckersCanvas.EMPTY, game.board[22]);
        // The player's move leaves the phone's reply pending; the wait below ends once it is
        // neither pending nor being searched.
        assertTrue(game.computerTurnPending);
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !game.computerTurnPending && !game.computerThinking;
            }
        });
        // Exactly one phone piece in squares 13 to 21 shows that the phone answered with a single
        // move into the middle of the board.
        int moved = 0;
        for (int n = 13; n < 22; n++) {
            if (game.board[n] == CheckersCanvas.PLAYER_ONE) {
                moved++;
            }
        }
        assertEquals(1, moved);
    }

    @Test
    public void twoPlayersTakeTurns() throws Exception {
        startGame(true);
        assertTrue(game.twoPlayer);
        Phone.press('2', '5', '3', '5');
        // After the first player's move, humanSide has passed to PLAYER_ONE, so the keys now move
        // the other side's pieces.
        assertEquals(CheckersCanvas.PLAYER_ONE, game.humanSide);
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CheckersCanvas.menuShown;
            }
        });
        // The turn message shows strings[60], and fire closes it before the second player moves.
        assertEquals(CheckersCanvas.strings[60], CheckersCanvas.statusText[0]);
        Phone.fire();
        // the second player's cursor starts in the top-left corner: to square 9, then down-left to 13
        Phone.press('8', '8', '6', '5', '7', '5');
        assertEquals(CheckersCanvas.PLAYER_ONE, game.board[13]);
        // After the second player's move, the turn is back with PLAYER_TWO and no phone reply is
        // scheduled in a two-player game.
        assertEquals(CheckersCanvas.PLAYER_TWO, game.humanSide);
        assertFalse(game.computerTurnPending);
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CheckersCanvas.menuShown;
            }
        });
        assertTrue(CheckersCanvas.statusText[0].indexOf('1') != -1);
    }

    @Test
    public void pauseMenu() throws Exception {
        startGame(false);
        // The left soft key (-6, code 19) opens the pause menu, screen 40; fire on its first item
        // returns to the board.
        Phone.press(-6);
        assertEquals(40, CheckersCanvas.screenId);
        Phone.fire();
        assertFalse(CheckersCanvas.menuShown);
        // After a move, the pause menu's second item restarts the game: the piece stands on 22
        // again and screen 29 comes back.
        Phone.press('2', '5', '3', '5', -6, '8');
        Phone.fire();
        assertEquals(CheckersCanvas.PLAYER_TWO, game.board[22]);
        assertEquals(29, CheckersCanvas.screenId);
        // The fourth item of the pause menu leaves the game for the main menu.
        Phone.press('0', -6, '8', '8', '8');
        Phone.fire();
        assertEquals(2, CheckersCanvas.gameState);
        assertEquals(20, CheckersCanvas.screenId);
    }

    @Test
    public void highscoresMarkThePlayersLevel() {
        // With level 5 set, the highscore screen 19 is expected to hold strings[35] and
        // strings[74] joined by a line break; -7 goes back to screen 20.
        CheckersCanvas.level = 5;
        Phone.press('8');
        Phone.fire();
        assertEquals(19, CheckersCanvas.screenId);
        assertTrue(game.highscoreNames.indexOf(CheckersCanvas.strings[35] + "\n" + CheckersCanvas.strings[74]) != -1);
        Phone.press(-7);
        assertEquals(20, CheckersCanvas.screenId);
    }

    @Test
    public void settings() {
        CheckersCanvas.level = 7;
        // Level 7 is set both in memory and in record 0, so the reset to 1 can be seen in both
        // places.
        CheckersCanvas.writeRecord("7", 0);
        Phone.press('8', '8');
        Phone.fire();
        assertEquals(30, CheckersCanvas.screenId);
        Phone.fire();
        assertEquals(18, CheckersCanvas.screenId);
        Phone.fire();
        assertEquals(1, CheckersCanvas.level);
        assertEquals(1, CheckersCanvas.readIntRecord(0));
        // The '8' and fire below toggle the sound. The settings item's label is then strings[3]
        // followed by strings[65] or strings[64], depending on the new setting.
        boolean sound = CheckersCanvas.soundEnabled;
        Phone.press('8');
        Phone.fire();
        assertEquals(!sound, CheckersCanvas.soundEnabled);
        assertEquals(CheckersCanvas.strings[3] + " " + CheckersCanvas.strings[sound ? 65 : 64],
                game.mainMenu.selectedText());
        Phone.press('8');
        Phone.fire();
        assertEquals(26, CheckersCanvas.screenId);
        // On the language screen 26, one '8' and fire pick French, which saves 3 in record 1 and
        // returns to the main menu.
        Phone.press('8');
        Phone.fire();
        assertEquals("Jouer !", CheckersCanvas.strings[0]);
        assertEquals(3, CheckersCanvas.readIntRecord(1));
        assertEquals(20, CheckersCanvas.screenId);
        // back to English for the other tests
        Phone.press('8', '8');
        Phone.fire();
        Phone.press('8', '8');
        Phone.fire();
        Phone.fire();
        assertEquals("Play!", CheckersCanvas.strings[0]);
    }

    @Test
    public void helpScrollsAndAboutShowsTheVersion() {
        // Help is screen 22, and it holds text, so one '8' there scrolls the text by a line
        // instead of moving a selection.
        Phone.press('8', '8', '8');
        Phone.fire();
        assertEquals(22, CheckersCanvas.screenId);
        Phone.press('8');
        assertEquals(1, game.mainMenu.scroll);
        // After going back, the selection starts again at the top, so four '8's reach About,
        // screen 23.
        Phone.press(-7, '8', '8', '8', '8');
        Phone.fire();
        assertEquals(23, CheckersCanvas.screenId);
        assertTrue(CheckersCanvas.strings[24].indexOf("1.0.29") != -1);
    }

    @Test
    public void creditsOpenFromAboutAndAnyKeyClosesThem() {
        Phone.press('8', '8', '8', '8');
        Phone.fire();
        Phone.fire();
        assertTrue(CheckersCanvas.showingCredits);
        assertNotNull(CheckersCanvas.creditsLines);
        Phone.press('0');
        assertFalse(CheckersCanvas.showingCredits);
        assertEquals(23, CheckersCanvas.screenId);
    }
}
