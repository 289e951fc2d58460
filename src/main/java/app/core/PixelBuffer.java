/*
 * Holds an image as 16-bit ARGB 4444 pixels, with alpha in the top nibble, and draws it through
 * the Nokia DirectGraphics API. Pixels come from a blank or solid-filled size, an existing array,
 * a font's packed bits, or an image resource. The resource constructor reads a header, an optional
 * palette, colour indices and optional alpha bits through ResourceUtil.loadDataFile at advancing
 * offsets. It then expands them with decodePixels. draw passes the manipulation value on as the
 * transform.
 */
package app.core;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class PixelBuffer {
    public short[] pixels;
    protected int width, height;
    protected boolean alpha;
    DirectGraphics directGraphics;
    /**
     * Passed unchanged to drawPixels as its manipulation argument; 0 draws the image
     * untransformed.
     */
    public int manipulation;

    static final int FLAG_PALETTE = 64;
    static final int FLAG_ALPHA = 128;
    static final int FLAG_FLIP_H = 8192;
    static final int FLAG_FLIP_V = 16384;
    static final int ROT_0 = 0;
    static final int ROT_90 = 90;
    static final int ROT_180 = 180;
    static final int ROT_270 = 270;

    public PixelBuffer(int w, int h, boolean flag) {
        width = w;
        height = h;
        alpha = flag;
        pixels = new short[w * h];
        manipulation = 0;
    }

    public PixelBuffer(int width, int height, short color) {
        this.width = width;
        this.height = height;
        alpha = false;
        pixels = new short[width * height];
        manipulation = 0;

        for (int j = 0; j < width * height; j++) {
            // Forces the alpha nibble to 0xF so every pixel is opaque. The color should use only
            // the low 12 bits, since any higher bits are ORed in as well.
            pixels[j] = (short) (0xf000 | color);
        }
    }

    public PixelBuffer(short[] p, int aWidth, int aHeight, boolean flag) {
        pixels = p;
        width = aWidth;
        height = aHeight;
        alpha = flag;
        manipulation = 0;
    }


    public PixelBuffer(String name) {
        try {
            byte[] header = null;
            int pos, psize = 0, flags = 0, bits = 0;
            short[] palette = null;
            pos = 0;
            // The header is seven bytes: width and height as little-endian 16-bit values, then
            // bits per colour index, bits per alpha sample, and flags. Each later read starts at
            // pos, so the sections must follow in this order.
            header = ResourceUtil.loadDataFile(name, 7, pos);
            pos += 7;

            width = (header[0] & 0xff) + ((header[1] & 0xff) << 8);
            height = (header[2] & 0xff) + ((header[3] & 0xff) << 8);
            bits = header[4] & 0xff;
            int abits = header[5] & 0xff;
            flags = header[6] & 0xff;

            // The palette holds 4, 16 or 256 entries for depth 2, depth 4 or any other depth, with
            // two little-endian bytes per entry.
            if ((flags & FLAG_PALETTE) > 0) {
                psize = 256;
                if (bits == 2) {
                    psize = 4;
                }
                if (bits == 4) {
                    psize = 16;
                }

                header = ResourceUtil.loadDataFile(name, psize << 1, pos);
                pos += psize << 1;

                palette = new short[psize];
                for (int i = 0; i < psize; i++) {
                    int p = (header[i << 1] & 0xff) + ((header[(i << 1) + 1] & 0xff) << 8);
                    // Cuts each 5-bit channel to 4 bits, moving bits 10-14 to the low nibble and
                    // bits 0-4 to bits 8-11, and leaves alpha at 0. For example, 0x7C00 becomes
                    // 0x000F.
                    palette[i] = ((short)(((p >> 10 & (0x1f)) >> 1)
                        | (((p >> 5 & (0x1f)) >> 1) << 4)
                        | (((p & (0x1f)) >> 1) << 8)
                    ));
                }
                header = null;
            }
            // Colour data size in bytes; for example, 16x16 pixels at 4 bits gives 16*16*4>>3 =
            // 128.
            int size = width * height * bits >> 3;

            header = ResourceUtil.loadDataFile(name, size, pos);
            pos += size;

            final byte[] colors = header;
            alpha = (flags & FLAG_ALPHA) > 0;
            header = null;
            // The alpha section size comes from abits, and that section is read only when
            // FLAG_ALPHA is set.
            size = width * height * abits >> 3;

            if (alpha) {
                header = ResourceUtil.loadDataFile(name, size, pos);
                pos += size;
            }

            pixels = decodePixels(colors, 0, header, 0, width * height, palette, bits, alpha);
            header = null;
            palette = null;
            System.gc();
        } catch (Exception e) {
            // A failure is only printed; pixels may then stay null.
            System.out.println(e.toString());
        }
    }

    public void fill(short color) {
        for (int i = 0; i < width * height; i++) {
            pixels[i] = color;
        }
    }


    /**
     * Expands the font's packed bytes through palette p. It covers glyphs*rows pixels, uses
     * glyphChars as the bit depth, and applies alpha bits only when the font has them.
     */
    public void setFromFont(BitmapFont font, short[] p) {
        if (font.alpha == null) {
            pixels = decodePixels(font.bytes, 0, null, 0, font.glyphs * font.rows, p, font.glyphChars, false);
        } else {
            pixels = decodePixels(font.bytes, 0, font.alpha, 0, font.glyphs * font.rows, p, font.glyphChars, true);
        }
    }

    public void draw(Graphics graphics, int x, int y) {
        // The wrapper is made from the first Graphics passed and reused until release clears it.
        if (directGraphics == null)  {
            directGraphics = DirectUtils.getDirectGraphics(graphics);
        }

        directGraphics.drawPixels(pixels, alpha, 0, width, x, y, width, height, manipulation, DirectGraphics.TYPE_USHORT_4444_ARGB);
    }

    public Graphics getGraphics()
    {
        return null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] toBytes() {
        return null;
    }

    public void setPixels(short[] p) {
        pixels = p;
    }

    public short[] getPixels() {
        return pixels;
    }

    /**
     * Sets an opaque alpha nibble on each pixel whose bit is set, most significant bit first. One
     * byte covers eight pixels, so with 20 pixels only the first 16 are touched.
     */
    public void unpackBits(byte[] s) {
        int pos = 0;
        short[] p = pixels;
        for (int i = 0; i < (width * height) >> 3; i++) {
            p[pos++] |= 0xf000 * ((s[i] & 128) >> 7);
            p[pos++] |= 0xf000 * ((s[i] & 64) >> 6);
            p[pos++] |= 0xf000 * ((s[i] & 32) >> 5);
            p[pos++] |= 0xf000 * ((s[i] & 16) >> 4);
            p[pos++] |= 0xf000 * ((s[i] & 8) >> 3);
            p[pos++] |= 0xf000 * ((s[i] & 4) >> 2);
            p[pos++] |= 0xf000 * ((s[i] & 2) >> 1);
            p[pos++] |= 0xf000 * ((s[i] & 1));
        }
    }

    public void release() {
        directGraphics = null;
        pixels = null;
        System.gc();
    }

    /**
     * Copies h rows of w pixels starting at (x, y). The region must lie inside the buffer or
     * arraycopy throws. The new buffer keeps the same alpha flag.
     */
    public PixelBuffer crop(int x, int y, int w, int h) {
        short[] temp = new short[w * h];

        for (int i = 0; i < h; i++) {
            System.arraycopy(pixels, (i + y) * width + x, temp, i * w, w);
        }

        return new PixelBuffer(temp, w, h, alpha);
    }

    public short[] decodePixels(byte[] colors, int cindex, byte[] alpha, int aindex, int length, short[] palette, int depth, boolean alpha_rgb) {
        short[] buffer = null;
        int pos = 0;
        buffer = new short[length];

        // At depth 8, each byte is one palette index.
        if (depth == 8) {
            for (int i = 0; i < length; i++) {
                buffer[i] = palette[colors[i + cindex] & 0xff];
            }
        }

        // At depth 4, each byte holds two pixels, high nibble first; byte 0x3A gives indices 3 and
        // 10. Any depth other than 8, 4 or 2 leaves the buffer zeroed before the alpha step.
        if (depth == 4) {
            for (int i = 0; i < length >> 1; i++) {
                int c = colors[i + cindex];
                buffer[pos++] = palette[(c & 0xff) >> 4];
                buffer[pos++] = palette[c & 0xf];
            }
        }

        if (depth == 2) {
            for (int i = 0; i < length >> 2; i++) {
                int c = colors[i + cindex];
                buffer[pos++] = palette[(c & 0xff) >> 6 & 3];
                buffer[pos++] = palette[(c & 0xff) >> 4 & 3];
                buffer[pos++] = palette[(c & 0xff) >> 2 & 3];
                buffer[pos++] = palette[(c & 3)];
            }
        }

        if (alpha_rgb) {
            pos = 0;
            // aindex is a bit offset and is turned into a byte index here. Each set bit makes its
            // pixel fully opaque; each clear bit keeps the palette's alpha nibble.
            int index = aindex >> 3;

            for (int i = 0; i < length >> 3; i++) {
                int c = alpha[index + i];
                buffer[pos++] |= (0xf000) * ((c & 128) >> 7);
                buffer[pos++] |= (0xf000) * ((c & 64) >> 6);
                buffer[pos++] |= (0xf000) * ((c & 32) >> 5);
                buffer[pos++] |= (0xf000) * ((c & 16) >> 4);
                buffer[pos++] |= (0xf000) * ((c & 8) >> 3);
                buffer[pos++] |= (0xf000) * ((c & 4) >> 2);
                buffer[pos++] |= (0xf000) * ((c & 2) >> 1);
                buffer[pos++] |= (0xf000) * (c & 1);
            }
        } else {
            // Without alpha data, every pixel becomes opaque.
            for (int i = 0; i < length; i++) {
                buffer[i] |= 0xf000;
            }
        }
        return buffer;
    }
}
