/*
 * Plays single rules of the game on hand-made positions, in one game against the phone begun once
 * for the class. position rewrites the board and the squares under the canvas lock once the phone
 * has finished. tap puts the cursor inside a square and presses 5 there, to pick a piece or drop
 * it. The waits poll flags that the frame loop changes. Tests that end with the phone to move wait
 * for its reply, so the reply cannot land on the next test's position.
 */
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules, played through the keys on positions laid out on the board. Squares 0..34 run in
 * rows of four from the phone's side; the player's pieces step to lower numbers.
 */
public class RulesTest {
    private static final int HUMAN = CheckersCanvas.PLAYER_TWO;
    private static final int PHONE = CheckersCanvas.PLAYER_ONE;
    private static final int EMPTY = CheckersCanvas.EMPTY;
    private static CheckersCanvas game;

    @BeforeClass
    public static void startUp() throws Exception {
        Phone.startToMainMenu();
        game = Phone.game;
        // The same path as startGame against the phone: three fires into play, then '0' on screen
        // 29.
        Phone.fire();
        Phone.fire();
        Phone.fire();
        Phone.press('0');
        Phone.frames();
    }

    /**
     * A game in progress with only the given pieces: pairs of square and piece code.
     */
    private static void position(int... pieces) throws Exception {
        // Waiting first keeps a search still running from the last test from moving pieces on the
        // new position.
        waitForThePhone();
        synchronized (Phone.canvas) {
            for (int n = 0; n < 36; n++) {
                // Squares 8, 17, 26 and 35 are BLOCKED in every position, and every other square
                // is emptied.
                game.board[n] = n == 8 || n == 17 || n == 26 || n == 35 ? CheckersCanvas.BLOCKED : EMPTY;
                game.squares[n].piece = EMPTY;
                game.squares[n].captured = false;
                game.squares[n].exploding = false;
                game.squares[n].frame = 0;
                // Draw positions are put back on the squares so that no piece is drawn mid-slide.
                game.squares[n].drawX = game.squares[n].x;
                game.squares[n].drawY = game.squares[n].y;
            }
            // pieces comes in pairs, a square and then its code, so its length must be even.
            for (int i = 0; i < pieces.length; i += 2) {
                game.board[pieces[i]] = pieces[i + 1];
                game.squares[pieces[i]].piece = pieces[i + 1];
            }
            game.gameLost = false;
            CheckersCanvas.gameWon = false;
            CheckersCanvas.menuShown = false;
            // Screen 29 with no menu shown is the state in which play goes on after startGame.
            CheckersCanvas.screenId = 29;
            game.awaitingPick = true;
            game.computerTurnPending = false;
            // a frame may still hold this from the last slide, and it blocks the player's pick
            game.computerThinking = false;
            game.captureRequired = false;
        }
    }

    /**
     * Puts the cursor on a square and presses 5 there.
     */
    private static void tap(int square) {
        synchronized (Phone.canvas) {
            // One pixel inside the square's top-left corner, so the cursor lies within that
            // square.
            game.cursorX = game.squares[square].x + 1;
            game.cursorY = game.squares[square].y + 1;
            Phone.press('5');
        }
    }

    private static void waitForThePhone() throws Exception {
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // evaluating is polled as well, so the wait also covers the phone's search itself
                // and not only the scheduled reply.
                return !game.computerTurnPending && !game.computerThinking && !game.evaluating;
            }
        });
    }

    private static void waitForMessage() throws Exception {
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CheckersCanvas.menuShown;
            }
        });
    }

    @Test
    public void plainPieceStepsForwardOnly() throws Exception {
        position(20, HUMAN, 3, PHONE);
        synchronized (Phone.canvas) {
            // The piece on 20 may not step back to 24, nor jump to 11 with nothing between; both
            // taps leave the board unchanged, and only the forward step to 15 hands the turn to
            // the phone.
            tap(20);
            tap(24);
            tap(11);
            assertEquals(HUMAN, game.board[20]);
            assertEquals(EMPTY, game.board[24]);
            assertEquals(EMPTY, game.board[11]);
            tap(15);
            assertEquals(HUMAN, game.board[15]);
            assertEquals(EMPTY, game.board[20]);
            assertTrue(game.computerTurnPending);
        }
    }

    @Test
    public void captureLeftUntakenCostsThePiece() throws Exception {
        // 22 could jump 18; moving 29 instead loses 22
        position(22, HUMAN, 29, HUMAN, 18, PHONE, 0, PHONE);
        synchronized (Phone.canvas) {
            tap(29);
            tap(24);
            assertEquals(HUMAN, game.board[24]);
            assertEquals(EMPTY, game.board[22]);
            // The forfeit happens at once, with messageTimer still 0.
            assertEquals(0, game.messageTimer);
        }
        waitForThePhone();
        // 23 could jump 18 and steps away instead: it is lost where it lands
        position(23, HUMAN, 29, HUMAN, 18, PHONE, 0, PHONE);
        synchronized (Phone.canvas) {
            tap(23);
            tap(19);
            assertEquals(EMPTY, game.board[19]);
            assertEquals(EMPTY, game.board[23]);
        }
        waitForThePhone();
    }

    @Test
    public void multiJumpKeepsTheTurnAndTheCapturedPieceIsCleared() throws Exception {
        // 30 jumps 25 to land on 20 and must go on over 15 to 10. The turn stays with the player,
        // and selectedIndex holds 20 until the second jump.
        position(30, HUMAN, 25, PHONE, 15, PHONE, 0, PHONE);
        synchronized (Phone.canvas) {
            tap(30);
            tap(20);
            assertEquals(EMPTY, game.board[25]);
            assertFalse(game.computerTurnPending);
            assertEquals(20, game.selectedIndex);
            tap(10);
            assertEquals(HUMAN, game.board[10]);
            assertEquals(EMPTY, game.board[15]);
            assertTrue(game.computerTurnPending);
        }
        // The captured flag on 15 is cleared once its animation has played, with the frame back at
        // 0.
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !game.squares[15].captured;
            }
        });
        assertEquals(0, game.squares[15].frame);
        waitForThePhone();
        // the phone's 9 jumps 14 and then 24
        position(31, HUMAN, 14, HUMAN, 24, HUMAN, 9, PHONE, 4, PHONE);
        tap(31);
        tap(27);
        waitForThePhone();
        // 9 jumps 14 to 19, then jumps 24 to land on 29.
        assertEquals(PHONE, game.board[29]);
        assertEquals(EMPTY, game.board[14]);
        assertEquals(EMPTY, game.board[24]);
    }

    @Test
    public void pieceOnTheFarRowIsCrownedAndTheKingSlides() throws Exception {
        // 4 to 0 reaches the far row, so the piece is crowned. The king then slides from 0 to 20
        // in one move along the empty diagonal 0, 5, 10, 15, 20.
        position(4, HUMAN, 3, PHONE);
        tap(4);
        tap(0);
        waitForThePhone();
        assertEquals(CheckersCanvas.KING_TWO, game.board[0]);
        synchronized (Phone.canvas) {
            tap(0);
            tap(20);
            assertEquals(CheckersCanvas.KING_TWO, game.board[20]);
            assertEquals(EMPTY, game.board[0]);
        }
        waitForThePhone();
    }

    @Test
    public void sideWithoutPiecesOrMovesLoses() throws Exception {
        position(22, HUMAN, 18, PHONE);
        // 22 jumps 18 and lands on 14, which leaves the phone with no pieces: the game is won with
        // status strings[45].
        tap(22);
        tap(14);
        assertTrue(CheckersCanvas.gameWon);
        assertEquals(CheckersCanvas.strings[45], CheckersCanvas.statusText[0]);
        // the phone jumps the last piece
        position(23, HUMAN, 14, PHONE);
        // 23 steps to 19, and the phone's 14 jumps it to 24, which leaves the player with nothing:
        // the game is lost with status strings[44].
        tap(23);
        tap(19);
        waitForThePhone();
        assertTrue(game.gameLost);
        assertEquals(CheckersCanvas.strings[44], CheckersCanvas.statusText[0]);
        // the phone's only piece stands on the player's back row
        position(27, HUMAN, 34, PHONE);
        // 34 has no square ahead for the phone's piece, so once the player moves 27 to 22 the
        // phone cannot move, and the win text starts with strings[72].
        tap(27);
        tap(22);
        waitForMessage();
        assertTrue(CheckersCanvas.gameWon);
        assertTrue(CheckersCanvas.statusText[0].startsWith(CheckersCanvas.strings[72]));
    }

    @Test
    public void twoKingsOrFewerEachIsADraw() throws Exception {
        // Two kings a side: after one king step, screen 41 is expected with strings[76] ending the
        // status, and the left soft key there leaves no phone reply pending.
        position(0, CheckersCanvas.KING_TWO, 2, CheckersCanvas.KING_TWO, 32, CheckersCanvas.KING_ONE,
                34, CheckersCanvas.KING_ONE);
        tap(0);
        tap(5);
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CheckersCanvas.screenId == 41;
            }
        });
        assertTrue(CheckersCanvas.statusText[0].endsWith(CheckersCanvas.strings[76]));
        Phone.press(-6);
        assertFalse(game.computerTurnPending);
    }

    /**
     * Plays a won or a lost game at the level and returns the level after confirming the result.
     */
    private static int levelAfter(boolean win, int level) throws Exception {
        // A win jumps the phone's last piece, and a loss lets the phone jump the player's last
        // piece, as in sideWithoutPiecesOrMovesLoses; fire confirms the result, and record 0 must
        // then match the level.
        CheckersCanvas.level = level;
        if (win) {
            position(22, HUMAN, 18, PHONE);
            tap(22);
            tap(14);
        } else {
            position(23, HUMAN, 14, PHONE);
            tap(23);
            tap(19);
        }
        waitForMessage();
        Phone.fire();
        assertEquals(CheckersCanvas.level, CheckersCanvas.readIntRecord(0));
        return CheckersCanvas.level;
    }

    @Test
    public void winRaisesAndLossLowersTheSavedLevel() throws Exception {
        // A win raises the level by one, and 13 stays 13; a loss lowers it by one, and 1 stays 1.
        assertEquals(13, levelAfter(true, 12));
        assertEquals(13, levelAfter(true, 13));
        assertEquals(4, levelAfter(false, 5));
        assertEquals(1, levelAfter(false, 1));
    }

    @Test
    public void phoneAnswersAtEveryDifficulty() throws Exception {
        // Levels 1, 3 and 8 are expected to give difficulty 0, 1 and 2.
        int[] levels = {1, 3, 8};
        for (int i = 0; i < levels.length; i++) {
            CheckersCanvas.level = levels[i];
            // An empty position, after which the restart lays out the opening again, so 22 has a
            // piece to move.
            position();
            // restart from the pause menu: the level panel sets the search depth
            Phone.press(-6, '8');
            Phone.fire();
            Phone.frames();
            assertEquals(i, game.difficulty);
            Phone.press('0');
            tap(22);
            tap(18);
            waitForThePhone();
            // As in the game against the phone, exactly one phone piece in squares 13 to 21 means
            // it answered with one move.
            int moved = 0;
            for (int n = 13; n < 22; n++) {
                if (game.board[n] == PHONE) {
                    moved++;
                }
            }
            assertEquals(1, moved);
        }
        // 29 to 24 offers two captures alike in material, but 32 takes back on 28: the look-ahead
        // takes 5 instead (without it the tie goes either way, so the case is played five times)
        for (int i = 0; i < 5; i++) {
            position(0, PHONE, 2, PHONE, 16, PHONE, 20, PHONE, 5, HUMAN, 29, HUMAN, 31, HUMAN, 32, HUMAN, 33, HUMAN);
            tap(29);
            tap(24);
            waitForThePhone();
            // The chosen capture is 0 over 5, landing on 10, which leaves the player's piece on 24
            // standing.
            assertEquals(PHONE, game.board[10]);
            assertEquals(HUMAN, game.board[24]);
        }
    }
}
