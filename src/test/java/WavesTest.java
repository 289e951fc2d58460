/*
 * Clears the first formation by aiming at the nearest living column and checks the next wave's
 * layout, then starts at wave 8, destroys the big ship, and checks that wave 9 follows with 20
 * aliens.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WavesTest {
    /** The ship's x under the living alien whose column is nearest. */
    static int aimAtFormation(Object game) {
        byte[] aliens = (byte[]) Phone.get(game, "aliens");
        int fleetX = Phone.getInt(Phone.get(game, "fleet"), "x");
        int ship = Phone.shipX();
        int best = -1;
        for (int i = 0; i < 24; i++) {
            // Columns stand 16 pixels apart with a 2-pixel offset and rows are ignored: cell 8, in
            // column 2, gives fleetX + 34.
            int x = fleetX + (i % 6 << 4) + 2;
            if (aliens[i] > 0 && (best < 0 || Math.abs(x - ship) < Math.abs(best - ship))) {
                best = x;
            }
        }
        // With no living alien left, the ship stays where it is.
        return best < 0 ? ship : best;
    }

    static void destroyBigShip(Object game) {
        assertEquals(1, Phone.getInt(game, "bossLevel"));
        // Aims at fleet x + 34, the same x as column 2, firing until bossLevel drops to 0.
        Phone.play(game, true, () -> Phone.getInt(Phone.get(game, "fleet"), "x") + 34,
            () -> Phone.getInt(game, "bossLevel") == 0);
        assertTrue(Phone.getInt(game, "bossHits") >= 30);
        // The ship must have taken at least 30 hits and ended on explosion frame 7.
        assertEquals("its last explosion frame", 7, Phone.getInt(game, "bossFrame"));
    }

    @Test
    public void aClearedFormationBringsTheNextLevelAndEveryEighthIsTheBigShip() {
        Phone.toMainMenu();
        Object game = Phone.toGame(3, 0, 0);
        Object language = Phone.screen("language");
        Phone.play(game, true, () -> aimAtFormation(game),
            () -> Phone.getInt(language, "wave") == 1 && Phone.getInt(game, "state") == 1);
        // The expected cell layout for wave 1, checked as soon as it starts to enter.
        assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 1, 0, 2, 3, 3, 2, 0, 0, 2, 4, 4, 2, 0, 1, 0, 0, 0, 0, 1},
            (byte[]) Phone.get(game, "aliens"));

        Phone.press('*');
        Phone.awaitScreen("mainMenu");
        Object next = Phone.toGame(3, 8, 0);
        destroyBigShip(next);
        Phone.await("level 10 entering", () -> Phone.getInt(language, "wave") == 9 && Phone.getInt(next, "state") == 1);
        assertEquals(0, Phone.getInt(next, "bossLevel"));
        assertEquals(20, ShootingTest.aliens(next));
    }
}
