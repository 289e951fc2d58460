/*
 * Tests HighScores directly: ordering and the qualifying rule on a five-entry table, the record
 * store format and round trip, no write while all names are defaults, and the hex-encoded upload
 * to a local HTTP server.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HighScoresTest {
    @BeforeClass
    public static void recordStoreOfTheEmulator() {
        // RecordStore calls need the emulator running, so it is started once before any test.
        Phone.start();
    }

    /**
     * The table holds 2500, 2000, 1500, 1000 and 500, as the order check below shows after one
     * more 1500 is added.
     */
    static HighScores table() {
        HighScores scores = new HighScores();
        scores.initTable(5, 2500, 500);
        return scores;
    }

    @Test
    public void addScoreKeepsTheOrderAndAnEqualScoreDoesNotPass() {
        HighScores scores = table();
        scores.addScore("newer", 1500);
        // An equal score goes in below the one already there, so "newer" sits at index 3 after the
        // older 1500, and 500 falls off.
        assertArrayEquals(new int[] {2500, 2000, 1500, 1500, 1000}, scores.scores);
        assertEquals("newer", scores.names[3]);
        // qualifiesForScore needs a score strictly above the lowest entry: 1000 ties the bottom
        // and gives 0, while 1001 gives 1.
        assertEquals(0, scores.qualifiesForScore(1000));
        assertEquals(1, scores.qualifiesForScore(1001));
        scores.addScore("loser", 1000);
        assertArrayEquals(new int[] {2500, 2000, 1500, 1500, 1000}, scores.scores);
        assertFalse(Arrays.asList(scores.names).contains("loser"));
    }

    @Test
    public void savedScoresComeBackFromTheRecordStore() throws Exception {
        HighScores scores = table();
        scores.addScore("ab123", 70000);
        scores.flags = 3;
        scores.saveScores("rules");

        // Record 2 holds the top entry: the five name bytes, a zero, then 70000 as 0x00011170
        // big-endian.
        byte[] first = RecordStore.openRecordStore("rules", false).getRecord(2);
        byte[] plain = {'a', 'b', '1', '2', '3', 0, 1, 0x11, 0x70};
        // The first byte is stored as is; from the second on, each plain byte XORed with the
        // previous stored byte must equal the stored one.
        for (int i = 1; i < 9; i++) {
            plain[i] ^= first[i - 1];
        }
        assertArrayEquals("each byte XORed with the encoded one before it", plain, first);

        HighScores loaded = table();
        loaded.loadScores("rules");
        assertArrayEquals(scores.names, loaded.names);
        assertArrayEquals(scores.scores, loaded.scores);
        assertEquals(3, loaded.flags);
    }

    @Test
    public void nothingIsSavedWhileEveryNameIsTheDefault() throws Exception {
        // A table of default names only writes nothing, so the store must still be missing.
        table().saveScores("untouched");
        try {
            RecordStore.openRecordStore("untouched", false);
            fail("a record store was written");
        } catch (RecordStoreNotFoundException expected) {
            // nothing written
        }
    }

    @Test
    public void submitScoreSendsTheTopEntryEncoded() throws Exception {
        String[] query = new String[1];
        // Port 0 lets the system pick a free port, which the submit URL then reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/addscore.php", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        HighScores scores = table();
        scores.addScore("winnr", 3000);
        try {
            scores.submitScore("http://127.0.0.1:" + server.getAddress().getPort(), 7);
        } finally {
            server.stop(0);
        }

        assertEquals("g=7", query[0].substring(query[0].indexOf('&') + 1));
        String hex = query[0].substring("data=".length(), query[0].indexOf('&'));
        // The query carries data=<24 hex digits>&g=7, so twelve bytes are sent.
        assertEquals(24, hex.length());
        byte[] data = new byte[12];
        // Decoding starts with key 123, and every later byte is XORed with the encoded byte before
        // it, the same chaining as the record store but with a starting key.
        int key = 123;
        for (int i = 0; i < 12; i++) {
            int encoded = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            data[i] = (byte) (encoded ^ key);
            key = encoded;
        }
        int checksum = scores.computeChecksum("winnr", 3000);
        // The bytes are the checksum of name and score high byte first, then 5, then an XOR check
        // byte over those five.
        assertArrayEquals(new byte[] {(byte) (checksum >> 24), (byte) (checksum >> 16), (byte) (checksum >> 8),
            (byte) checksum, 5}, Arrays.copyOf(data, 5));
        assertEquals(data[0] ^ data[1] ^ data[2] ^ data[3] ^ data[4], data[5]);
        assertEquals("winnr", new String(data, 6, 5));
        // The name's five bytes follow, closed by their own XOR check byte.
        assertEquals(data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10], data[11]);
    }
}
