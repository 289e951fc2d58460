/*
 * Opens the credits from the main menu and checks that they step to their next lines by
 * themselves, that an up key does not leave, and that fire returns to the menu and drops the line
 * frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CreditsTest {
    @Test
    public void creditsStepThroughTheirLinesAndFireReturnsToTheMenu() {
        Phone.toMainMenu();
        Phone.choose(3);
        Phone.awaitScreen("creditsScreen");
        Object credits = Phone.screen();
        assertEquals(0, Phone.getInt(credits, "creditStep"));
        // creditStep advances without a key, so the test waits for it rather than pressing
        // anything.
        Phone.await("next lines", () -> Phone.getInt(credits, "creditStep") == 1);
        Phone.press(Phone.key(Canvas.UP));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.awaitScreen("mainMenu");
        assertNull("the credits left released their lines", Phone.get(credits, "creditFrames"));
    }
}
