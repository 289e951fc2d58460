import app.core.PixelBuffer;
import app.core.ResourceUtil;

public class LanguageFile {
   int tick;
   int state;
   int mode;
   int length;
   int width;
   int index;
   int repeat;
   int interval;
   int posX;
   int posY;
   int kind;
   int count;
   int limit;
   int offset;
   int delay;
   int shotIndex;
   int credits;
   int shipFrame;
   short fadeStep;
   short fadeSpeed;
   short fadeTarget;
   short fadeStart;
   String[] strings;
   int stringCount;
   int version;
   PixelBuffer source;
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

   public void loadLanguage(String s) {
      int i = 0;
      int j = 0;
      Object headerRef = null;
      Object dataRef = null;
      // 8-byte header: data size (incl. header), string count, version, four fade values.
      byte[] header = ResourceUtil.loadDataFile(s, 8, 0);
      i = ( (header[0] & 0xff) << 8) + (header[1] & 0xff);
      i -= 8;
      byte b = header[2];
      stringCount = b;
      version = header[3];
      fadeStep = (short) header[4];
      fadeSpeed = (short) header[5];
      fadeTarget = (short) header[6];
      fadeStart = (short) header[7];
      strings = new String[b];
      byte[] data = ResourceUtil.loadDataFile(s, i, 8);
      int k = 0;
      // Each string is stored as a length byte followed by its characters.
      for (byte index = 0; index < b; index++) {
         byte entryLength = data[k++];
         String s1 = new String(data, k, entryLength - 1);
         strings[index] = s1;
         k += entryLength;
      }

      header = null;
      data = null;
      System.gc();
   }
}
