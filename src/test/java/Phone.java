import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Drives section7 in headless MicroEmulator: keys through the device's display, the game's fields by reflection. */
class Phone {
    static Object midlet;

    static void start() {
        Headless.main(new String[] {"section7"});
        midlet = MIDletBridge.getMIDletAccess().midlet;
    }

    /** Starts the game and passes the intro with a key once it has faded in. */
    static void toMainMenu() {
        start();
        Object intro = screen("introScreen");
        await("intro faded in", () -> screen() == intro && getInt(intro, "phase") == 0);
        press(' ');
        awaitScreen("mainMenu");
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
        return ((Canvas) screen()).getKeyCode(gameAction);
    }

    static void press(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
    }

    static void pressAction(int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            press(key(gameAction));
        }
    }

    static void await(String what, BooleanSupplier done) {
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
