/*
 * Full-screen canvas base that centers a 176 by 208 drawing area on larger displays and keeps a
 * small string-keyed value store. The constructor builds the clip rectangle from offsets set by
 * the field initializers. put, putInt, get and getInt share two parallel vectors that clear drops.
 * show and dismiss run the deactivate hook and lower the active flag, and show also records the
 * screen getParent returns.
 */
package app.core;

import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class BaseScreen extends FullCanvas implements CommandListener {
    private BaseScreen parent;
    private String title;
    private boolean active;
    private Vector values;
    private Vector keys;

    /**
     * Field initializers run before the constructor body, so these offsets are ready there; a 240
     * by 320 screen gives 32 and 56. They go negative below 176 by 208, where the constructor uses
     * 0 instead.
     */
    public int offsetX = (getWidth() - 176) >> 1;
    public int offsetY = (getHeight() - 208) >> 1;
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;
    public boolean visible;
    private static final Command exitCommand = new Command("Exit", 4, 0);
    private static final Command optionsCommand = new Command("Options", 8, 1);

    public void deactivate() {}

    /**
     * Appends without checking for the key, so repeats add new entries and both vectors stay
     * index-aligned.
     */
    public void put(String key, Object value) {
        if (values == null) values = new Vector();
        if (keys == null) keys = new Vector();

        values.addElement(value);
        keys.addElement(key);
    }

    public void putInt(String key, int val) {
        if (values == null) values = new Vector();
        if (keys == null) keys = new Vector();

        values.addElement(new Integer(val));
        keys.addElement(key);
    }

    /**
     * Unlike the constructor, this leaves the screen inactive after storing the parent.
     */
    public void show(BaseScreen gs) {
        parent = gs;
        deactivate();
        active = false;
    }

    public void dismiss() {
        deactivate();
        active = false;
    }

    public BaseScreen(String title, BaseScreen screen) {
        if (getWidth() > 176) {
            clipX = offsetX;
            clipWidth = 176;
        } else {
            clipX = 0;
            clipWidth = getWidth();
        }

        if (getHeight() > 208) {
            clipY = offsetY;
            clipHeight = 208;
        } else {
            clipY = 0;
            clipHeight = getHeight();
        }

        this.title = title;
        active = true;
        parent = screen;
    }

    public BaseScreen(String title) {
        this(title, null);
    }

    public void paint(Graphics g) {}

    public void setNextScreen(BaseScreen base) {
        parent = base;
    }

    protected BaseScreen getParent() {
        return parent;
    }

    public Object get(String key) {
        if (values == null) return null;
        int index = -1;

        // The scan never stops early, so the last match, the latest put for a key, wins.
        for (int i = 0; i < keys.size(); i++) {
            String value = (String)keys.elementAt(i);
            if (value.equals(key)) {
                index = i;
            }
        }

        if (index == -1) return null;

        return values.elementAt(index);
    }

    public void prepare() {}

    public void clear() {
        values = null;
        keys = null;
    }

    public void commandAction(Command c, Displayable d) {}

    public String getTitle() {
        return title;
    }

    public void onShow() {}

    public int getInt(String key) {
        // Returns 0 before any put or after clear but -1 for an absent key, so stored 0 or -1
        // looks the same.
        if (values == null) { return 0; }
        int i = -1;

        for (int j = 0; j < keys.size(); j++) {
            String v = (String)keys.elementAt(j);
            if (v.equals(key)) {
                i = j;
            }
        }

        if (i == -1) {
            return -1;
        }

        // A value stored through put that isn't an Integer throws ClassCastException here.
        return ((Integer)values.elementAt(i)).intValue();
    }

    protected void setActive(boolean a) {
        active = a;
    }

    protected boolean isActive() {
        return active;
    }
}
