/*
 * Plays a one-life game with 600 points into the table, types a name by moving letter and cursor,
 * and checks the table shown, the stored copy in the record store, and that a zero score skips the
 * name entry.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HighScoreTest {
    @Test
    public void aScoreThatReachesTheTableIsNamedShownAndKept() throws Exception {
        Phone.toMainMenu();
        Object game = Phone.toGame(1, 0, 600);
        // Meeting a bomb with one life left ends the game.
        Phone.meetBomb(game);
        Phone.awaitScreen("gameOverScreen");
        // 600 beats the table's lowest 500, so the key after game over opens the name entry
        // instead of the menu.
        Phone.press('1');
        Phone.awaitScreen("highScoreScreen");
        Object entry = Phone.screen();
        Phone.pressAction(Canvas.UP, 2);
        Phone.press(Phone.key(Canvas.RIGHT));
        Phone.await("second letter", () -> Phone.getInt(entry, "cursorIndex") == 1);
        // DOWN on the second letter and then more UP on the first check that each letter keeps its
        // own value as the cursor moves.
        Phone.pressAction(Canvas.DOWN, 1);
        Phone.press(Phone.key(Canvas.LEFT));
        Phone.await("first letter", () -> Phone.getInt(entry, "cursorIndex") == 0);
        Phone.pressAction(Canvas.UP, 1);
        // Each fire confirms a letter and moves the cursor one place on; the fifth fire, after the
        // loop, ends the entry.
        for (int letter = 1; letter < 5; letter++) {
            int next = letter;
            Phone.press(Phone.key(Canvas.FIRE));
            Phone.await("letter " + next, () -> Phone.getInt(entry, "cursorIndex") == next);
        }
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.awaitScreen("scoreTableScreen");
        Object scores = Phone.screen("highScores");
        String[] names = (String[]) Phone.get(scores, "names");
        int[] points = (int[]) Phone.get(scores, "scores");
        assertEquals("dacde", names[4]);
        assertEquals(600, points[4]);
        // 600 goes in at index 4 and pushes the old 500 off, leaving 1000 just above it.
        assertEquals(1000, points[3]);
        Phone.press('1');
        Phone.awaitScreen("settingsMenu");

        // A fresh table, loaded from the "section7" record store, shows the entry was saved and
        // not only kept in memory.
        Object stored = scores.getClass().newInstance();
        Phone.call(stored, "initTable", 5, 2500, 500);
        Phone.call(stored, "loadScores", "section7");
        assertEquals("dacde", ((String[]) Phone.get(stored, "names"))[4]);
        assertEquals(600, ((int[]) Phone.get(stored, "scores"))[4]);

        Phone.choose(4);
        Phone.awaitScreen("mainMenu");
        // A zero score does not reach the table, so game over leads straight back to the main
        // menu.
        game = Phone.toGame(1, 0, 0);
        Phone.meetBomb(game);
        Phone.awaitScreen("gameOverScreen");
        Phone.press('1');
        Phone.awaitScreen("mainMenu");
    }
}
