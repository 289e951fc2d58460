/*
 * Loads a language resource into a table of strings plus a few header values, and holds sixteen
 * fixed 24-cell patterns. loadLanguage reads the fixed header first, because its size and count
 * fields decide how much data follows and how many strings are cut from it. The int fields are
 * plain state with no logic in this class.
 */
import app.core.PixelBuffer;
import app.core.ResourceUtil;

public class LanguageFile {
   int shipX;
   int shipY;
   int shipHit;
   int length;
   int wave;
   int index;
   int lives;
   int score;
   int posX;
   int posY;
   int kind;
   int count;
   int gameId;
   int soundMode;
   int delay;
   int shotIndex;
   int credits;
   int shipFrame;
   short fadeStep;
   short fadeSpeed;
   short soundIconX;
   short delayIconX;
   String[] strings;
   int stringCount;
   int version;
   PixelBuffer backdrop;
   /**
    * Each pattern holds 24 entries with values from 0 to 4.
    */
   static final byte[] patternOne =
      {
      1, 0, 0, 0, 0, 1, 0, 2, 0, 0,
      2, 0, 0, 0, 3, 3, 0, 0, 0, 0,
      4, 4, 0, 0};
   static final byte[] patternTwo =
      {
      1, 0, 0, 0, 0, 1, 0, 2, 3, 3,
      2, 0, 0, 2, 4, 4, 2, 0, 1, 0,
      0, 0, 0, 1};
   static final byte[] patternThree =
      {
      1, 1, 0, 0, 1, 1, 0, 0, 2, 2,
      0, 0, 0, 0, 3, 3, 0, 0, 4, 4,
      0, 0, 4, 4};
   static final byte[] patternFour =
      {
      1, 1, 1, 1, 1, 1, 2, 0, 0, 0,
      0, 2, 3, 3, 3, 3, 3, 3, 0, 0,
      0, 0, 0, 0};
   static final byte[] patternFive =
      {
      0, 1, 1, 1, 1, 0, 2, 0, 0, 0,
      0, 2, 3, 0, 0, 0, 0, 3, 0, 4,
      4, 4, 4, 0};
   static final byte[] patternSix =
      {
      0, 1, 0, 0, 1, 0, 2, 0, 2, 2,
      0, 2, 3, 0, 3, 3, 0, 3, 0, 4,
      0, 0, 4, 0};
   static final byte[] patternSeven =
      {
      1, 1, 0, 0, 1, 1, 2, 2, 2, 2,
      2, 2, 0, 3, 3, 3, 3, 0, 0, 0,
      4, 4, 0, 0};
   static final byte[] patternEight =
      {
      0, 1, 1, 1, 1, 0, 2, 0, 2, 2,
      0, 2, 3, 3, 3, 3, 3, 3, 0, 4,
      4, 4, 4, 0};
   static final byte[] patternNine =
      {
      0, 1, 1, 1, 1, 0, 2, 2, 2, 2,
      2, 2, 3, 0, 3, 3, 0, 3, 4, 0,
      4, 4, 0, 4};
   static final byte[] patternTen =
      {
      1, 1, 1, 1, 1, 1, 2, 2, 0, 0,
      2, 2, 3, 3, 0, 0, 3, 3, 4, 4,
      4, 4, 4, 4};
   static final byte[] patternEleven =
      {
      0, 1, 1, 1, 1, 0, 2, 0, 2, 2,
      0, 2, 3, 3, 3, 3, 3, 3, 0, 4,
      4, 4, 4, 0};
   static final byte[] patternTwelve =
      {
      1, 0, 1, 1, 0, 1, 2, 2, 2, 2,
      2, 2, 3, 3, 3, 3, 3, 3, 4, 0,
      4, 4, 0, 4};
   static final byte[] patternThirteen =
      {
      0, 1, 1, 1, 1, 0, 2, 2, 2, 2,
      2, 2, 3, 3, 3, 3, 3, 3, 0, 4,
      4, 4, 4, 0};
   static final byte[] patternFourteen =
      {
      1, 1, 1, 1, 1, 1, 2, 0, 2, 2,
      0, 2, 3, 0, 3, 3, 0, 3, 4, 4,
      4, 4, 4, 4};
   static final byte[] patternFifteen =
      {
      1, 0, 1, 1, 0, 1, 2, 2, 2, 2,
      2, 2, 3, 3, 3, 3, 3, 3, 0, 4,
      4, 4, 4, 0};
   static final byte[] patternSixteen =
      {
      1, 1, 1, 1, 1, 1, 2, 2, 2, 2,
      2, 2, 3, 3, 3, 3, 3, 3, 4, 4,
      4, 4, 4, 4};

   public void loadLanguage(String filename) {
      // 8-byte header: data size (incl. header), string count, version, two fade values, the x of the two option icons.
      byte[] header = ResourceUtil.loadDataFile(filename, 8, 0);
      // The size is a 16-bit big-endian value that counts the header, so it ranges from 0 to
      // 65535; subtracting 8 gives the body length.
      int dataSize = ( (header[0] & 0xff) << 8) + (header[1] & 0xff);
      dataSize -= 8;
      // Header bytes are signed, so a count above 127 becomes negative and the array allocation
      // below throws. The fade and icon values likewise range from -128 to 127.
      stringCount = header[2];
      version = header[3];
      fadeStep = header[4];
      fadeSpeed = header[5];
      soundIconX = header[6];
      delayIconX = header[7];
      strings = new String[stringCount];
      // This second read takes dataSize bytes, starting right after the 8 header bytes.
      byte[] data = ResourceUtil.loadDataFile(filename, dataSize, 8);
      int k = 0;
      // Each string is stored as a length byte followed by its characters.
      for (byte index = 0; index < stringCount; index++) {
         // Each entry spans its length byte plus entryLength bytes, but the string takes only the
         // first entryLength - 1 of them. A length of 6 yields 5 characters, and the next entry
         // starts 7 bytes on. An entryLength of 0 makes the String constructor throw.
         byte entryLength = data[k++];
         strings[index] = new String(data, k, entryLength - 1);
         k += entryLength;
      }

      header = null;
      data = null;
      // Clearing both buffers before System.gc() lets the collector reclaim the raw file bytes,
      // since each String holds its own copy of its characters.
      System.gc();
   }
}
