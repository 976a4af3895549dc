import java.util.concurrent.Callable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExitTest {
    @Test
    public void exitConfirmationEndsTheMidlet() throws Exception {
        Phone.startToMainMenu();
        // Five downs reach the sixth main menu item; screen 28 is its confirmation.
        Phone.press('8', '8', '8', '8', '8');
        Phone.fire();
        assertEquals(28, CheckersCanvas.screenId);
        Phone.fire();
        assertTrue(MainCanvas.exitRequested);
        // a frame that was already waiting for the key to be handled may still finish
        Thread.sleep(100L);
        final long frame = CheckersCanvas.frameCounter;
        Thread.sleep(300L);
        // An unchanged counter shows the frame loop has stopped.
        assertEquals(frame, CheckersCanvas.frameCounter);
    }
}
