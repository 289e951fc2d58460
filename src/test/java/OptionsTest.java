/*
 * Steps through the settings menu: fire cycles the sound mode 1, 2, 0, 1; the delay setting is
 * unchanged after the next item is chosen; the score table opens in state 2; and another item
 * raises the upload notice before the menu is left.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void optionsCycleSoundShowTheTableAndTheUploadNotice() {
        Phone.toMainMenu();
        Phone.choose(2);
        Phone.awaitScreen("settingsMenu");
        Object options = Phone.screen();
        Object language = Phone.screen("language");
        // Each fire on the first item moves soundMode one step, so three fires bring it back to
        // where it started.
        for (int sound : new int[] {2, 0, 1}) {
            Phone.press(Phone.key(Canvas.FIRE));
            Phone.await("sound " + sound, () -> Phone.getInt(language, "soundMode") == sound);
        }
        Phone.choose(1);
        // The delay is expected to stay, so there is no change to await and the test waits a fixed
        // time.
        Phone.sleep(200);
        assertEquals("the second setting stays", 2, Phone.getInt(language, "delay"));

        Phone.choose(1);
        Phone.awaitScreen("scoreTableScreen");
        assertEquals("the table", 2, Phone.getInt(Phone.screen(), "state"));
        Phone.press('1');
        Phone.awaitScreen("settingsMenu");

        Phone.choose(3);
        Phone.await("the upload notice", () -> Phone.getInt(options, "showLoading") == 1);
        Phone.choose(1);
        Phone.awaitScreen("mainMenu");
    }
}
