/*
 * In a running game, both '*' and key code -7 must return to the main menu and drop the game's
 * digit frames.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PauseTest {
    @Test
    public void starOrRightSoftKeyInTheGameReturnsToTheMainMenu() {
        Phone.toMainMenu();
        for (int pause : new int[] {'*', -7}) {
            Object game = Phone.toGame(3, 0, 0);
            Phone.press(pause);
            Phone.awaitScreen("mainMenu");
            assertNull("the game left released its art", Phone.get(game, "digitFrames"));
        }
    }
}
