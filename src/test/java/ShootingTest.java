/*
 * In the first wave, fires a shot, checks that a second is refused during the cooldown, drives the
 * ship to both edges where it must stop at x 0 and 160, and checks that the first shot destroys an
 * alien for ten points.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ShootingTest {
    /**
     * Counts living aliens, those with a positive cell value.
     */
    static int aliens(Object game) {
        int n = 0;
        for (byte a : (byte[]) Phone.get(game, "aliens")) {
            n += a > 0 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void shipMovesWithinBoundsAndAShotRemovesAnAlienForTenPoints() {
        Phone.toMainMenu();
        Object game = Phone.toGame(3, 0, 0);
        Object language = Phone.screen("language");
        assertEquals(8, aliens(game));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.await("a shot", () -> Phone.getInt(language, "shotIndex") == 1);
        Phone.press(Phone.key(Canvas.FIRE));
        // The second fire comes right after the first, inside the cooldown, so shotIndex must
        // still be 1.
        assertEquals("no shot while the cooldown runs", 1, Phone.getInt(language, "shotIndex"));

        Phone.display().keyPressed(Phone.key(Canvas.LEFT));
        // Holding LEFT until x reaches 0, then waiting, checks that the ship stays at the bound
        // while the key is still down.
        Phone.await("left bound", () -> Phone.shipX() <= 0);
        int left = Phone.shipX();
        Phone.sleep(200);
        assertEquals(left, Phone.shipX());
        Phone.display().keyReleased(Phone.key(Canvas.LEFT));

        // The first shot, fired from the start position, must hit an alien while the ship goes
        // left.
        Phone.await("the shot hits", () -> Phone.getInt(language, "score") == 10);
        assertEquals(7, aliens(game));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.await("a shot after the cooldown", () -> Phone.getInt(language, "shotIndex") == 2);

        // The ship is steered to 158 or more, then RIGHT is held to check it stops at 160.
        Phone.play(game, false, () -> 160, () -> Phone.shipX() >= 158);
        Phone.display().keyPressed(Phone.key(Canvas.RIGHT));
        Phone.sleep(200);
        assertEquals("right bound", 160, Phone.shipX());
    }
}
