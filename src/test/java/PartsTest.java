/*
 * Checks the parts under the game on their own: Menu.wrap, the menu's selection and scrolling,
 * Main.readLanguage, sprite frames and the loaded ringtones. The MIDlet is started once, so fonts,
 * images and string files come from the running emulator. Menu calls run under the canvas lock
 * because the frame loop draws the same menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The menu, the language files, the sprites and the packed ringtones.
 */
public class PartsTest {
    private static CheckersCanvas game;

    @BeforeClass
    public static void startUp() throws Exception {
        Phone.startToMainMenu();
        game = Phone.game;
    }

    @Test
    public void wrapBreaksAtLineBreaksAndBetweenWords() {
        Font font = game.mainMenu.font;
        // A width of exactly "one two" keeps those two words together, and the line break starts
        // "three" on a new line.
        assertArrayEquals(new String[] {"one two", "three"},
                Menu.wrap("one two\nthree", font.stringWidth("one two"), 1, font, null));
        // A width just short of "one two" pushes each word onto a line of its own.
        assertArrayEquals(new String[] {"one", "two", "three"},
                Menu.wrap("one two three", font.stringWidth("one tw"), 1, font, null));
        Sprite glyphs = CheckersCanvas.createSprite(4);
        // In mode 2, each glyph is glyphs.width wide, so "ab cd" is five glyphs and one pixel too
        // wide, and it breaks into two lines.
        assertArrayEquals(new String[] {"ab", "cd"}, Menu.wrap("ab cd", 5 * glyphs.width - 1, 2, font, glyphs));
    }

    @Test
    public void selectionWrapsAndTextScrollsWithinItsLength() {
        synchronized (Phone.canvas) {
            game.showScreen(20);
            // Up (15) from item 0 wraps to item 5, and down (17) wraps back to 0, so the main menu
            // holds six items.
            game.mainMenu.press(15);
            assertEquals(5, game.mainMenu.selected);
            game.mainMenu.press(17);
            assertEquals(0, game.mainMenu.selected);
            game.showScreen(22);
            // A hundred downs run past the end of the text, but scroll stops at the line count
            // less the visible lines, and one up steps back by exactly one line.
            for (int i = 0; i < 100; i++) {
                game.mainMenu.press(17);
            }
            int last = game.mainMenu.scroll;
            assertTrue(last > 0);
            assertTrue(last < 100);
            game.mainMenu.press(15);
            assertEquals(last - 1, game.mainMenu.scroll);
            game.showScreen(20);
        }
    }

    @Test
    public void languageFileTurnsBackslashNIntoALineBreak() throws Exception {
        String[] strings = Main.readLanguage("/strings_en.mas");
        assertTrue(strings.length >= 80);
        assertTrue(strings[24].indexOf('\n') != -1);
        assertEquals(-1, strings[24].indexOf("\\n"));
        try {
            // A missing resource comes back null from getResourceAsStream, and readLanguage turns
            // that into an IOException.
            Main.readLanguage("/strings_xx.mas");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void spriteFramesWrapAfterTheLast() {
        Sprite capture = CheckersCanvas.createSprite(8);
        // From frame 5, nextFrame gives 6 and then wraps to 0, so this sprite has seven frames.
        capture.setFrame(5);
        capture.nextFrame();
        assertEquals(6, capture.frame);
        capture.nextFrame();
        assertEquals(0, capture.frame);
    }

    @Test
    public void allTenRingtonesLoad() {
        assertEquals(10, CheckersCanvas.sounds.size());
    }
}
