/*
 * Starts the phone, picks a language by key presses, then wipes the loaded strings and language
 * index and builds a new MainCanvas, which must restore game state, level and strings from what
 * the first run stored.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

public class StartTest {
    @Test
    public void languageChosenOnTheFirstRunIsKeptForTheNextStart() throws Exception {
        Phone.start();
        assertEquals(5, CheckersCanvas.gameState);
        Phone.press('8', '8', '5');
        assertEquals(0, CheckersCanvas.gameState);
        assertEquals("Ton einschalten?", CheckersCanvas.strings[19]);
        // the next start reads the records that the first one left
        CheckersCanvas.strings = new String[80];
        // Reset so the later checks can only pass from the stored choice.
        CheckersCanvas.languageIndex = 0;
        new MainCanvas((Main) MIDletBridge.getCurrentMIDlet());
        assertEquals(0, CheckersCanvas.gameState);
        assertEquals(1, CheckersCanvas.level);
        assertEquals("Ton einschalten?", CheckersCanvas.strings[19]);
    }
}
