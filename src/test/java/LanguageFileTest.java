/*
 * Starts the MIDlet and checks that its language data read from language.dat has 25 strings,
 * version 1 and the two icon x positions, sampling strings at both ends and an empty one at index
 * 9.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageFileTest {
    @Test
    public void languageDatIsReadAsStored() {
        Phone.start();
        Object language = Phone.screen("language");
        String[] strings = (String[]) Phone.get(language, "strings");
        assertEquals(25, Phone.getInt(language, "stringCount"));
        assertEquals(25, strings.length);
        assertEquals(1, Phone.getInt(language, "version"));
        assertEquals(72, Phone.getInt(language, "soundIconX"));
        assertEquals(72, Phone.getInt(language, "delayIconX"));
        assertEquals("ship destroyed!", strings[0]);
        assertEquals("enter your name:", strings[7]);
        assertEquals("how to play", strings[8]);
        assertEquals("", strings[9]);
        assertEquals("high score table.", strings[24]);
    }
}
