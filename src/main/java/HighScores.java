/*
 * Keeps a ranked table of names and scores, saves it in an RMS record store and sends the top
 * entry to a web service. initTable must run first, because it sets entryCount and allocates the
 * arrays that loadScores, addScore and saveScores fill by index. The store holds one header record
 * with flags, then one 9-byte record per entry in rank order, each chained-XOR encoded.
 * submitScore packs the top name and a checksum of its score into 12 bytes, encodes them and sends
 * them as hex in an HTTP query.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;

public class HighScores {
   public int entryCount;
   public String[] names;
   public int[] scores;
   public String playerName;
   public byte flags;
   RecordStore recordStore;
   byte[] recordBuffer;
   byte[] headerBuffer;
   byte[] submitBuffer;
   /**
    * Indexed, together with offsets, by the low three bits of the checksum's intermediate value.
    */
   static final int[] multipliers = {
      1, 2, -1, -2, 2, -1, 1, -2
   };
   static final int[] offsets = {
      -2313, 2, 1121, 121214, -3132, 612, -121, 2215
   };

    {
      recordBuffer = null;
      headerBuffer = null;
      submitBuffer = null;
   }

   void submitScore(String url, int gameId)
		 throws IOException {
      int checksum = computeChecksum(names[0], scores[0]);
      String name = names[0];
      submitBuffer = new byte[12];
      // Bytes 0-3 hold the checksum big-endian, byte 4 a constant and byte 5 the XOR of bytes 0-4.
      // Bytes 6-10 hold the low bytes of the first five name characters and byte 11 their XOR. A
      // name shorter than five characters throws StringIndexOutOfBoundsException.
      submitBuffer[0] = (byte) ((checksum & 0xff000000) >> 24);
      submitBuffer[1] = (byte) ((checksum & 0xff0000) >> 16);
      submitBuffer[2] = (byte) ((checksum & 0xff00) >> 8);
      submitBuffer[3] = (byte) (checksum & 0xff);
      submitBuffer[4] = 5;
      submitBuffer[5] = (byte) (submitBuffer[0] ^ submitBuffer[1] ^ submitBuffer[2] ^ submitBuffer[3]
            ^ submitBuffer[4]);
      for (int i1 = 0; i1 < 5; i1++) {
         submitBuffer[6 + i1] = (byte) name.charAt(i1);
      }
      submitBuffer[11] = (byte) (submitBuffer[6] ^ submitBuffer[7] ^ submitBuffer[8] ^ submitBuffer[9]
            ^ submitBuffer[10]);
      String hexData = "";
      // Chain-XOR the payload and encode it as hex for the query string.
      byte keyByte = 123;
      // Each encoded byte becomes the key for the next one, so the receiver undoes this by XORing
      // each byte with the previous encoded byte. Bytes under 16 get a leading zero, which keeps
      // the output at 24 hex digits (10 gives "0a").
      for (int j1 = 0; j1 < 12; j1++) {
         submitBuffer[j1] = (byte) (submitBuffer[j1] ^ keyByte);
         keyByte = submitBuffer[j1];
         int unsignedByte = submitBuffer[j1] & 0xff;
         if (unsignedByte < 16) {
            hexData = hexData + '0';
         }
         hexData = hexData + Integer.toHexString(unsignedByte);
      }

      HttpConnection httpConnection = null;
      InputStream inputStream = null;
      try {
         // The response body is read and discarded. The finally block closes the stream and the
         // connection even when opening or reading throws, and the IOException still propagates.
         httpConnection = (HttpConnection) Connector.open(url + "/addscore.php?data=" + hexData + "&g=" + gameId);
         inputStream = httpConnection.openInputStream();
         httpConnection.getType();
         int contentLength = (int) httpConnection.getLength();
         if (contentLength > 0) {
            byte[] responseBytes = new byte[contentLength];
            inputStream.read(responseBytes);
         } else {
            while (inputStream.read() != -1) {
            }
         }
      } finally {
         if (inputStream != null) {
            inputStream.close();
         }
         if (httpConnection != null) {
            httpConnection.close();
         }
      }
   }

   void reset() {
   }

   void addScore(String name, int score) {
      // Finds the first entry the score strictly beats and shifts it and every entry below it down
      // one place, dropping the last. It then sets i1 to entryCount to end the loop. A score equal
      // to an entry ranks below it, and one that beats no entry is not added.
      for (int i1 = 0; i1 < entryCount; i1++) {
         if (score > scores[i1]) {
            for (int j = entryCount - 1; j > i1; j--) {
               names[j] = names[j - 1];
               scores[j] = scores[j - 1];
            }

            names[i1] = name;
            scores[i1] = score;
            i1 = entryCount;
         }
      }

   }

   /**
    * Returns 1 when the score is strictly above any entry, the same test addScore uses to insert,
    * and 0 otherwise.
    */
   int qualifiesForScore(int score) {
      for (int i1 = 0; i1 < entryCount; i1++) {
         if (score > scores[i1]) {
            return 1;
         }
      }

      return 0;
   }

   void loadScores(String storeName) {
      try {
         // Passing false opens only an existing store; if none exists, the exception is printed
         // and the table keeps its current values. Record 1 is the flags header and entry i is
         // record i + 2.
         recordStore = RecordStore.openRecordStore(storeName, false);
         int numRecords = recordStore.getNumRecords();
         recordBuffer = new byte[9];
         headerBuffer = new byte[1];
         if (numRecords > 0) {
            recordStore.getRecord(1, headerBuffer, 0);
            flags = headerBuffer[0];
            for (int i = 0; i < entryCount; i++) {
               recordStore.getRecord(i + 2, recordBuffer, 0);
               // Undo the chained XOR applied when saving.
               for (int j = 8; j >= 1; j--) {
                  // Walking from the end keeps byte j - 1 still encoded when it serves as the key,
                  // since each byte was encoded with the encoded byte before it.
                  recordBuffer[j] ^= recordBuffer[j - 1];
               }

               names[i] = new String(recordBuffer, 0, 5);
               // Bytes 5-8 hold the score big-endian, and masking stops a negative byte's sign
               // extension from spilling into higher bits.
               scores[i] = ( (recordBuffer[5] & 0xff) << 24) + ( (recordBuffer[6] & 0xff) << 16) +
                           ( (recordBuffer[7] & 0xff) << 8) + (recordBuffer[8] & 0xff);
            }

         }
         recordStore.closeRecordStore();
      } catch (Exception e) {
         System.out.println("load highscores " + e.toString());
      }
   }

   void saveScores(String storeName) {
      int flag = 1;
      for (int i = 0; i < entryCount; i++) {
         // Saving is skipped while every name is the very "karma" object that initTable stores,
         // because the comparison is by reference.
         if (names[i] != "karma") {
            flag = 0;
         }
      }

      if (flag == 1) {
         return;
      }
      try {
         // The store is closed, deleted and recreated so record ids restart at 1, matching the
         // layout loadScores expects. Failures in the first two steps are ignored.
         recordStore.closeRecordStore();
      } catch (Exception e) {
      }
      try {
         RecordStore.deleteRecordStore(storeName);
      } catch (Exception e) {
      }
      try {
         recordStore = RecordStore.openRecordStore(storeName, true);
         recordBuffer = new byte[9];
         headerBuffer = new byte[1];
         headerBuffer[0] = flags;
         recordStore.addRecord(headerBuffer, 0, 1);
         for (int k = 0; k < entryCount; k++) {
            // Only the first five name bytes are stored; a shorter name makes arraycopy throw,
            // which ends the save with the message below.
            System.arraycopy(names[k].getBytes(), 0, recordBuffer, 0, 5);
            recordBuffer[5] = (byte) ( (scores[k] & 0xff000000) >> 24);
            recordBuffer[6] = (byte) ( (scores[k] & 0xff0000) >> 16);
            recordBuffer[7] = (byte) ( (scores[k] & 0xff00) >> 8);
            recordBuffer[8] = (byte) (scores[k] & 0xff);
            // Each byte is XORed with the already encoded previous byte.
            for (int i = 1; i < 9; i++) {
               recordBuffer[i] ^= recordBuffer[i - 1];
            }

            recordStore.addRecord(recordBuffer, 0, 9);
         }

         recordStore.closeRecordStore();
      } catch (Exception e) {
         System.out.println("savehighscores " + e.toString());
      }
   }

   /**
    * Sums the name's characters, adds 12 and takes the result mod 1000 as l, then forms score * l
    * + 1337 % l. The low three bits of that value pick a multiplier and an offset, and those same
    * bits are appended below the shifted result. For "karma" (sum 524, l 536) with score 100:
    * 53600 + 265 = 53865, index 1, 53865 * 2 + 2 = 107732, shifted to 861856, returned as 861857.
    * If l is 0, the modulo throws ArithmeticException.
    */
   int computeChecksum(String s, int i) {
      int j = 1337;
      int k = 12;
      int l = 0;
      for (int i1 = 0; i1 < s.length(); i1++) {
         l += s.charAt(i1);
      }

      l = (l + k) % 1000;
      int i1 = i * l + (j % l);
      int j1 = i1 & 7;
      i1 = (i1 * multipliers[j1]) + offsets[j1];
      i1 <<= 3;
      return i1 + j1;
   }

   void setPlayerName(byte[] bytes) {
      playerName = new String(bytes);
   }

   void initTable(int count, int topScore, int step) {
      // Fills the entries with "karma" and scores falling by step from topScore, clamped at 0;
      // count 3, top 100 and step 60 give 100, 40, 0.
      entryCount = count;
      names = new String[entryCount];
      scores = new int[entryCount];
      for (int l = 0; l < entryCount; l++) {
         names[l] = "karma";
         scores[l] = topScore;
         topScore -= step;
         if (topScore < 0) {
            topScore = 0;
         }
      }

   }

   void clearState() {
   }
}
