import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Drives section7 in headless MicroEmulator: keys through the device's display, the game's fields by reflection. */
class Phone {
    static Object midlet;

    static void start() {
        // "section7" names the MIDlet to run.
        Headless.main(new String[] {"section7"});
        // The MIDlet is kept so screen(name) can read its fields.
        midlet = MIDletBridge.getMIDletAccess().midlet;
    }

    /** Starts the game and passes the intro with a key once it has faded in. */
    static void toMainMenu() {
        start();
        Object intro = screen("introScreen");
        // Both conditions must hold: the intro is current and at phase 0.
        await("intro faded in", () -> screen() == intro && getInt(intro, "phase") == 0);
        press(' ');
        awaitScreen("mainMenu");
    }

    /** From the main menu's play item through the help pages into the shooter, with the menu's fields set first. */
    static Object toGame(int lives, int level, int score) {
        choose(0);
        awaitScreen("playScreen");
        // The fields are set on the play screen before the two keys pass its help pages, so the
        // shooter starts with them.
        Object language = screen("language");
        set(language, "lives", lives);
        set(language, "wave", level);
        set(language, "score", score);
        press('1');
        press('1');
        awaitScreen("shooter");
        Object game = screen("shooter");
        // State 1 means the formation is entering; tests start once it reaches 0.
        await("formation entered", () -> getInt(game, "state") == 0);
        return game;
    }

    /** The ship's x, LanguageFile.tick. */
    static int shipX() {
        return getInt(screen("language"), "shipX");
    }

    /** The x where the ship meets the falling bomb, or -1 while none falls. */
    static int bombX(Object game) {
        Object fleet = get(game, "fleet");
        // 4 is taken off the bomb's x to give the ship x that meets it.
        return getInt(fleet, "bombActive") == 1 ? getInt(fleet, "bombX") - 4 : -1;
    }

    /** Plays through the device's keys until done: steers the ship to aim's x, and fires there when fire is set. */
    static void play(Object game, boolean fire, IntSupplier aim, BooleanSupplier done) {
        int held = 0;
        long lastFire = 0;
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out playing");
            }
            int x = shipX();
            int target = aim.getAsInt();
            // Hold no arrow while the state isn't 0, or when the ship is within 2 pixels of the
            // target.
            int dir = getInt(game, "state") != 0 || Math.abs(target - x) < 2 ? 0 : Integer.signum(target - x);
            // Fire only while stopped, within 4 pixels, and at least 300 ms after the last shot.
            if (fire && dir == 0 && Math.abs(target - x) < 4 && System.currentTimeMillis() - lastFire > 300) {
                press(key(Canvas.FIRE));
                lastFire = System.currentTimeMillis();
                held = 0;
            } else if (dir != held) {
                if (held != 0) {
                    display().keyReleased(arrow(held));
                }
                if (dir != 0) {
                    display().keyPressed(arrow(dir));
                }
                held = dir;
            }
            sleep(5);
        }
        // Release the arrow so it is not still held in the next step.
        if (held != 0) {
            display().keyReleased(arrow(held));
        }
    }

    static int arrow(int dir) {
        return key(dir < 0 ? Canvas.LEFT : Canvas.RIGHT);
    }

    /** Raises the ship to where bombs reach it, then steers it under the falling bombs until one ends the life. */
    static void meetBomb(Object game) {
        Object language = screen("language");
        // UP is held until the ship's y is 161 or less.
        display().keyPressed(key(Canvas.UP));
        await("ship raised", () -> getInt(language, "shipY") <= 161);
        display().keyReleased(key(Canvas.UP));
        // Follow the falling bomb, or stay put, until state 3.
        play(game, false, () -> bombX(game) >= 0 ? bombX(game) : shipX(), () -> getInt(game, "state") == 3);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Object screen() {
        return display().getCurrent();
    }

    /** One of section7's fields: its screens, language, highScores. */
    static Object screen(String name) {
        return get(midlet, name);
    }

    static void awaitScreen(String name) {
        Object target = screen(name);
        await(name + " shown", () -> screen() == target);
    }

    static int key(int gameAction) {
        // Codes come from the current screen, which must be a Canvas when this is called.
        return ((Canvas) screen()).getKeyCode(gameAction);
    }

    /** A key held as a finger holds it, a few of the game's steps. */
    static void press(int code) {
        display().keyPressed(code);
        // Held for 100 ms, so the game's steps see the key down.
        sleep(100);
        display().keyReleased(code);
    }

    static void pressAction(int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            press(key(gameAction));
        }
    }

    /** Moves a menu's selection down by steps, and fires. */
    static void choose(int steps) {
        pressAction(Canvas.DOWN, steps);
        press(key(Canvas.FIRE));
    }

    static void await(String what, BooleanSupplier done) {
        // A condition not met within 60 s fails the test.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(2);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static Field field(Object o, String name) {
        // Walks up through the superclasses, since a field may be declared in a parent.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }

    static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static int getInt(Object o, String name) {
        // Any numeric field, such as a byte, short or long, is read as an int.
        return ((Number) get(o, name)).intValue();
    }

    static void set(Object o, String name, Object value) {
        try {
            field(o, name).set(o, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static Object call(Object o, String name, Object... args) {
        try {
            for (Method m : o.getClass().getDeclaredMethods()) {
                // The first declared method with this name and number of parameters wins. Types
                // are not compared, and superclass methods are not searched.
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(o, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException(name);
    }
}
