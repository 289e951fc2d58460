// Stand-in for the phone's Nokia UI API (no registry serves it): draws and reads pixels through MIDP's Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DisplayGraphics;

public class DirectGraphics {
    public static final int TYPE_USHORT_4444_ARGB = 4444;
    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public int getNativePixelFormat() {
        return TYPE_USHORT_4444_ARGB;
    }

    // Draws 4444 pixels at x, y, cut to the clip first: the host's drawRGB refuses pixels off the screen.
    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
            int width, int height, int manipulation, int format) {
        int x0 = Math.max(x, g.getClipX());
        int y0 = Math.max(y, g.getClipY());
        int w = Math.min(x + width, g.getClipX() + g.getClipWidth()) - x0;
        int h = Math.min(y + height, g.getClipY() + g.getClipHeight()) - y0;
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] rgb = new int[w * h];
        for (int i = 0; i < rgb.length; i++) {
            int p = pixels[offset + (y0 - y + i / w) * scanlength + x0 - x + i % w];
            for (int s = 0; s < 16; s += 4) {
                rgb[i] |= (p >> s & 15) * 17 << (s * 2);
            }
            if (!transparency) {
                rgb[i] |= 0xff000000;
            }
        }
        g.drawRGB(rgb, 0, w, x0, y0, w, h, transparency);
    }

    // Format 1: one bit a pixel, first pixel in the high bit, set where the pixel is not white.
    public void getPixels(byte[] pixels, byte[] mask, int offset, int scanlength, int x, int y,
            int width, int height, int format) {
        Image image = ((DisplayGraphics) g).getImage();
        int[] rgb = new int[width];
        for (int row = 0; row < height; row++) {
            image.getRGB(rgb, 0, width, x, y + row, width, 1);
            for (int col = 0; col < width; col++) {
                if ((rgb[col] & 0xffffff) != 0xffffff) {
                    int bit = offset + row * scanlength + col;
                    pixels[bit >> 3] |= (byte) (0x80 >> (bit & 7));
                }
            }
        }
    }
}
