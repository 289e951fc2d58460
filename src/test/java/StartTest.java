/*
 * Starts the MIDlet, checks the intro screen's class and state 7, and that a key after the fade-in
 * starts the fade-out early and leads to a MenuScreen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void introFadesInAndAKeyLeadsToTheMainMenu() {
        Phone.start();
        Object intro = Phone.screen("introScreen");
        Phone.await("intro shown", () -> Phone.screen() == intro);
        assertEquals("TextScreen", intro.getClass().getName());
        assertEquals(7, Phone.getInt(intro, "state"));
        Phone.await("intro faded in", () -> Phone.getInt(intro, "phase") == 0);
        Phone.press('1');
        Phone.await("fade out", () -> Phone.getInt(intro, "phase") == 2);
        // An elapsed time under 4096 shows the fade-out came from the key, not from the intro
        // running its course.
        assertTrue("the key, not the intro's own time", ((Number) Phone.get(intro, "elapsedTime")).longValue() < 4096);
        Phone.awaitScreen("mainMenu");
        assertEquals("MenuScreen", Phone.screen().getClass().getName());
    }
}
