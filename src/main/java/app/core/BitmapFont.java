/*
 * Holds a bitmap font's counts and byte arrays as public fields, without logic.
 */
package app.core;

public class BitmapFont {
    public int glyphs;
    public int rows;
    public int glyphChars;
    public byte[] bytes;
    public byte[] alpha;
}
