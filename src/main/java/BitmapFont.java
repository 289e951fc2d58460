/*
 * Draws text into a PixelBuffer by copying 8x8 glyph cells out of a font strip that the
 * constructor loads once. drawString and drawChar fetch the buffer's pixel array, hand it to
 * blitGlyph for each character, then store it back with setPixels, so the glyphs must be loaded
 * before any drawing.
 */
import app.core.PixelBuffer;

public class BitmapFont {
   short[] glyphs;
   // The font bitmap is a single strip of 8x8 glyphs, 46 glyphs wide.
   static final int rowStride = 368;
   /**
    * A character's position in this array is the index of its glyph cell in the strip.
    */
   char[] glyphChars =
      {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j',
       'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
       'u', 'v', 'w', 'x', 'y', 'z', '.', ',', '?', '!',
       '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
       ':', ' ', '\u00e4', '\u00f6', '\u00fc', '\u00df'
       };

   public void drawChar(PixelBuffer buffer, int i, int j, char c) {
      short[] pixels = buffer.getPixels();
      blitGlyph(pixels, i, j, buffer.getWidth(), c);
      buffer.setPixels(pixels);
   }

   public void blitGlyph(short[] pixels, int i, int j, int k, char c) {
      // k is the destination row width, so this is the cell's top-left pixel; the whole 8x8 cell
      // must lie inside the array because writes are not clipped.
      int destPos = j * k + i;
      int glyphIndex = -1;
      for (int i1 = 0; i1 < glyphChars.length; i1++) {
         if (c == glyphChars[i1]) {
            glyphIndex = i1;
         }
      }
      // Unknown characters are drawn with the first glyph.
      if (glyphIndex < 0) {
         glyphIndex = 0;
      }
      // Glyphs sit side by side, so a cell starts 8 pixels per index into the strip's first row;
      // 'c' at index 2 starts at pixel 16.
      int srcPos = glyphIndex << 3;
      for (int row = 0; row < 8; row++) {
         for (int col = 0; col < 8; col++) {
            pixels[destPos + col] = glyphs[srcPos + col];
         }
         destPos += k;
         srcPos += rowStride;
      }
   }

   public BitmapFont() {
      try {
         PixelBuffer buffer = new PixelBuffer("font8.mbp");
         glyphs = buffer.getPixels();
         buffer.release();
         buffer = null;
         System.gc();
      } catch (Exception e) {
         // If loading fails, the error is printed and glyphs stays null.
         System.out.println(e.toString());
      }
   }

   public void drawString(PixelBuffer buffer, String s, int i, int j) {
      short[] pixels = buffer.getPixels();
      char[] chars = new char[s.length()];
      s.getChars(0, s.length(), chars, 0);
      int bufferWidth = buffer.getWidth();
      for (int k = 0; k < chars.length; k++) {
         // Each character advances 8 pixels, so the third character (k = 2) lands at i + 16.
         blitGlyph(pixels, i + (k << 3), j, bufferWidth, chars[k]);
      }
      buffer.setPixels(pixels);
   }
}
