/*
 * Checks BitmapFont.drawString against a glyph sheet whose every entry holds its own index, so
 * each drawn pixel shows which sheet entry it came from: row * 368 + glyph * 8 + column, with
 * glyphs side by side eight pixels wide.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.core.PixelBuffer;

public class BitmapFontTest {
    @Test
    public void glyphsStandEightPixelsApartAndAMissingCharacterTakesTheFirst() {
        BitmapFont font = new BitmapFont();
        font.glyphs = new short[BitmapFont.rowStride * 8];
        for (int i = 0; i < font.glyphs.length; i++) {
            font.glyphs[i] = (short) i;
        }
        PixelBuffer buffer = new PixelBuffer(40, 9, false);
        font.drawString(buffer, "b?X", 4, 1);
        short[] pixels = buffer.getPixels();
        assertEquals("b, glyph 1", 0 * 368 + 1 * 8 + 0, pixels[1 * 40 + 4]);
        // '?' starts at x 4 + 8 = 12, and its row 5 lands on buffer row 1 + 5 = 6, so pixel 3 must
        // hold 5 * 368 + 28 * 8 + 3 = 2067.
        assertEquals("?, glyph 28, its pixel 3 of row 5", 5 * 368 + 28 * 8 + 3, pixels[6 * 40 + 12 + 3]);
        assertEquals("X, not in the font: glyph 0", 7 * 368 + 7, pixels[8 * 40 + 20 + 7]);
        assertEquals("nothing drawn left of the string", 0, pixels[1 * 40 + 3]);
    }
}
