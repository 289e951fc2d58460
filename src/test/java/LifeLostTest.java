/*
 * Loses both lives of a two-life game to bombs, checking on the way that each new bomb starts
 * under its dropper's row, that the continue screen comes between, and that the last life leads to
 * game over.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LifeLostTest {
    /**
     * Latches true once a bomb from row 1 or lower has been checked.
     */
    static boolean sawLowerRow;
    /**
     * bombActive from the previous poll, so only a 0 to 1 change counts as a new bomb.
     */
    static int falling;

    /** Checks that a new bomb starts just under the alien that drops it: its row from bomberIndex, six cells a row. */
    static boolean sawLowerRow(Object game) {
        Object fleet = Phone.get(game, "fleet");
        int bombActive = Phone.getInt(fleet, "bombActive");
        if (bombActive == 1 && falling == 0) {
            int bomber = Phone.getInt(game, "bomberIndex");
            // Rows stand ten pixels apart below the fleet's y plus 8: a bomb from cell 8 is in row
            // 1, so its drop must round to 10.
            int drop = Phone.getInt(fleet, "bombY") - Phone.getInt(fleet, "y") - 8;
            assertEquals("row of a bomb from cell " + bomber, bomber / 6, Math.round(drop / 10f));
            sawLowerRow |= bomber >= 6;
        }
        falling = bombActive;
        return sawLowerRow;
    }

    static void loseLife(Object game) {
        // Waiting for a lower-row bomb before dying makes sure the row check has run on at least
        // one bomb below the top row.
        Phone.await("a bomb from a lower row", () -> sawLowerRow(game));
        Phone.meetBomb(game);
    }

    @Test
    public void aBombEndsALifeAndTheLastLifeEndsTheGame() {
        Phone.toMainMenu();
        Object game = Phone.toGame(2, 0, 0);
        Object language = Phone.screen("language");
        loseLife(game);
        Phone.awaitScreen("continueScreen");
        assertEquals("one life fewer", 1, Phone.getInt(language, "lives"));
        assertEquals(1, Phone.getInt(Phone.screen(), "variant"));
        Phone.press('1');
        Phone.awaitScreen("shooter");
        // After the continue key the formation enters again, and the next life starts only once
        // state is back to 0.
        Phone.await("formation entered", () -> Phone.getInt(game, "state") == 0);
        loseLife(game);
        Phone.awaitScreen("gameOverScreen");
        assertEquals(0, Phone.getInt(language, "lives"));
        assertTrue(sawLowerRow);
    }
}
