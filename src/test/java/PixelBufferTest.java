/*
 * Tests PixelBuffer's palette decoding at bit depths 2, 4 and 8, with and without a one-bit mask,
 * and its rectangle crop.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import app.core.PixelBuffer;

public class PixelBufferTest {
    /**
     * Entries i * 3 stay below 0x300, so the top nibble that carries alpha is clear and only
     * decoding can set it.
     */
    static final short[] PALETTE = new short[256];

    static {
        for (int i = 0; i < 256; i++) {
            PALETTE[i] = (short) (i * 3);
        }
    }

    /**
     * Decodes from offset 0 in both arrays, using the mask only when one is given.
     */
    static short[] decode(byte[] colors, byte[] alpha, int length, int depth) {
        return new PixelBuffer(1, 1, false).decodePixels(colors, 0, alpha, 0, length, PALETTE, depth, alpha != null);
    }

    /**
     * A pixel without a mask comes out as its palette entry with alpha nibble 0xf.
     */
    static short[] opaque(int... indexes) {
        short[] pixels = new short[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            pixels[i] = (short) (0xf000 | PALETTE[indexes[i]]);
        }
        return pixels;
    }

    @Test
    public void palettePixelsOfEachDepthAreOpaqueWithoutAMask() {
        // At depth 2 the high bits come first: 0x1b splits into 0, 1, 2, 3 and 0xe4 into 3, 2, 1,
        // 0.
        assertArrayEquals(opaque(0, 1, 2, 3, 3, 2, 1, 0), decode(new byte[] {0x1b, (byte) 0xe4}, null, 8, 2));
        assertArrayEquals(opaque(1, 2, 15, 0), decode(new byte[] {0x12, (byte) 0xf0}, null, 4, 4));
        // Index 200 is read unsigned, even though the byte is negative in Java.
        assertArrayEquals(opaque(200, 7), decode(new byte[] {(byte) 200, 7}, null, 2, 8));
    }

    @Test
    public void theMaskMakesItsSetBitsOpaque() {
        // Mask 0xa1 is 10100001, so with the high bit first only pixels 0, 2 and 7 become opaque,
        // and the rest keep a clear alpha nibble.
        short[] pixels = decode(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, new byte[] {(byte) 0xa1}, 8, 8);
        short[] expected = {PALETTE[1], PALETTE[2], PALETTE[3], PALETTE[4], PALETTE[5], PALETTE[6], PALETTE[7],
            PALETTE[8]};
        for (int i : new int[] {0, 2, 7}) {
            expected[i] |= (short) 0xf000;
        }
        assertArrayEquals(expected, pixels);
    }

    @Test
    public void cropTakesTheRectangle() {
        short[] pixels = new short[12];
        for (int i = 0; i < 12; i++) {
            pixels[i] = (short) i;
        }
        // In a 4 by 3 buffer of indexes, the 2 by 2 block at (1, 1) takes rows 1 and 2, columns 1
        // and 2: indexes 5, 6, 9 and 10.
        PixelBuffer crop = new PixelBuffer(pixels, 4, 3, false).crop(1, 1, 2, 2);
        assertArrayEquals(new short[] {5, 6, 9, 10}, crop.getPixels());
    }
}
