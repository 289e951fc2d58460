/*
 * Static key, pointer, tick and reset hooks that do nothing.
 */
package app.core;

public class Hooks {
    public static void onKey(int code) {}
    public static void onPointer(int x, int y) {}
    public static void tick() {}
    public static void reset() {}
}
