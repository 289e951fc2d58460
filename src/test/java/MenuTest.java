/*
 * Moves the main menu's selection past both ends to check it stops at items 0 and 4, then opens
 * each of the five items in turn and checks each returns, that screens left drop their art, and
 * that the last item ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
    @Test
    public void selectionMovesWithinTheItemsAndFireOpensEach() {
        Phone.toMainMenu();
        Object menu = Phone.screen("mainMenu");
        // UP on the first item must not move, or the two DOWN presses would not land on index 2.
        Phone.pressAction(Canvas.UP, 1);
        Phone.pressAction(Canvas.DOWN, 2);
        Phone.await("two down", () -> Phone.getInt(menu, "selectedIndex") == 2);
        Phone.pressAction(Canvas.UP, 1);
        Phone.await("one up", () -> Phone.getInt(menu, "selectedIndex") == 1);
        Phone.pressAction(Canvas.DOWN, 9);
        // Nothing changes once the end is reached, so the test waits a fixed time and then reads
        // the index.
        Phone.sleep(300);
        assertEquals("stops at the last item", 4, Phone.getInt(menu, "selectedIndex"));
        Phone.pressAction(Canvas.UP, 9);
        Phone.sleep(300);
        assertEquals("stops at the first item", 0, Phone.getInt(menu, "selectedIndex"));

        // choose counts steps from the first item, so each return to the menu is expected to reset
        // the selection to 0.
        Phone.choose(0);
        Phone.awaitScreen("playScreen");
        // '*' on the play screen skips the help pages into the shooter, and '*' there returns to
        // the menu.
        Phone.press('*');
        Phone.awaitScreen("shooter");
        Phone.press('*');
        Phone.awaitScreen("mainMenu");
        Phone.choose(1);
        Phone.awaitScreen("helpScreen");
        assertNull("the menu left released its art", Phone.get(menu, "bgFrames"));
        Phone.press('*');
        Phone.awaitScreen("mainMenu");
        Phone.choose(2);
        Phone.awaitScreen("settingsMenu");
        // The settings menu's fifth item leads back to the main menu.
        Phone.choose(4);
        Phone.awaitScreen("mainMenu");
        assertNull("the options menu left released its art", Phone.get(Phone.screen("settingsMenu"), "bgFrames"));
        Phone.choose(3);
        Phone.awaitScreen("creditsScreen");
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.awaitScreen("mainMenu");

        Phone.choose(4);
        // Any of three signs counts as the MIDlet having ended: no MIDlet access, no display, or
        // another MIDlet running.
        Phone.await("the MIDlet ends", () -> MIDletBridge.getMIDletAccess() == null || Phone.display() == null
            || MIDletBridge.getMIDletAccess().midlet != Phone.midlet);
    }
}
