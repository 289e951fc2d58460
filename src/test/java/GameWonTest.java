/*
 * Starts a game on a big-ship level, destroys the ship, and checks the won screen's message and
 * its drawn text before a key leads to the name entry.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameWonTest {
    @Test
    public void clearingTheLastWaveShowsWellDoneThenTheNameEntry() {
        Phone.toMainMenu();
        Object game = Phone.toGame(3, 32, 0);
        WavesTest.destroyBigShip(game);
        Phone.awaitScreen("gameWonScreen");
        Object won = Phone.screen();
        assertEquals("well done!", Phone.get(won, "message"));
        short[] text = (short[]) Phone.get(Phone.get(won, "textImage"), "pixels");
        // Ten characters of eight pixels make 80, so text centred on x 88 starts at 48, and the
        // letter's pixel four across and four down from row 96 must be in the font colour.
        assertEquals("its first letter drawn at the centre", HelpTest.FONT, text[(96 + 4) * 176 + 88 - 40 + 4]);
        Phone.press('1');
        Phone.awaitScreen("highScoreScreen");
    }
}
