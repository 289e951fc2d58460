/*
 * From the main menu, fire on the first item and two '1' keys must pass the help pages into the
 * shooter, starting with three lives, wave 0, no score, and the formation entering before play.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {
    @Test
    public void playShowsTheHelpPagesThenTheShooterWithThreeLives() {
        Phone.toMainMenu();
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.awaitScreen("playScreen");
        Phone.press('1');
        Phone.press('1');
        Phone.awaitScreen("shooter");
        Object game = Phone.screen();
        Object language = Phone.screen("language");
        assertEquals(3, Phone.getInt(language, "lives"));
        assertEquals("level 1", 0, Phone.getInt(language, "wave"));
        assertEquals("score", 0, Phone.getInt(language, "score"));
        // State 1 is the formation entering; play begins at state 0.
        assertEquals("formation entering", 1, Phone.getInt(game, "state"));
        Phone.await("playing", () -> Phone.getInt(game, "state") == 0);
    }
}
