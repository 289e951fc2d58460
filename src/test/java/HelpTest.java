/*
 * Walks the help screen's two pages with key '1', telling them apart by one pixel in the text
 * image, then checks that '*' and key code -7 leave at once from the first page.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {
    static final short FONT = -1; // font8.mbp's white as a 4444 pixel

    /**
     * The text image is 176 pixels wide and stored row by row, so (x, y) is index y * 176 + x.
     */
    static short pixel(Object help, int x, int y) {
        return ((short[]) Phone.get(Phone.get(help, "textImage"), "pixels"))[y * 176 + x];
    }

    @Test
    public void pagesTurnOnEachKeyAndLeaveAfterTheLastOrAtOnceOnStar() {
        Phone.toMainMenu();
        Object help = Phone.screen("helpScreen");
        Phone.choose(1);
        Phone.awaitScreen("helpScreen");
        assertEquals(2, Phone.getInt(help, "maxPages"));
        assertEquals("page 1's first line, centred", FONT, pixel(help, 88, 4));
        // Page 1's centred first line leaves x 14 opaque black, while page 2's longer line covers
        // it in the font colour.
        assertEquals("page 1's first line is shorter than page 2's", (short) 0xf000, pixel(help, 14, 4));
        Phone.press('1');
        // The page turns only once the key has been counted and the pending key cleared, so both
        // are awaited before the pixel is read.
        Phone.await("page 2", () -> Phone.getInt(help, "pressCount") == 1 && Phone.getInt(help, "pendingKey") == 0);
        assertEquals(FONT, pixel(help, 14, 4));
        Phone.press('1');
        Phone.awaitScreen("mainMenu");

        // Each pass reopens help from the menu, whose selection is expected back on the first
        // item.
        for (int leave : new int[] {'*', -7}) {
            Phone.choose(1);
            Phone.awaitScreen("helpScreen");
            Phone.press(leave);
            Phone.awaitScreen("mainMenu");
        }
    }
}
