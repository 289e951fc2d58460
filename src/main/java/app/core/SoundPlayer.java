/*
 * Wraps a Nokia Sound built from a tone resource, a WAV resource or raw bytes. play and playLoop
 * stop any current playback before starting again, and errors are ignored.
 */
package app.core;

import com.nokia.mid.sound.Sound;

public class SoundPlayer {
    private Sound sound;
    private byte[] data;
    private int size;
    private int offset;

    public void stop() {
        try {
            sound.stop();
        } catch (Exception ex) {}
    }

    public void release() {
        try {
            if (sound == null) {
                return;
            }
            sound.stop();
            sound.release();
            sound = null;
        } catch (Exception ex) {}
    }

    public SoundPlayer(String filename) {
        try {
            String full = filename + ".ota";
            byte[] length = ResourceUtil.loadDataFile(full, 2, 0);
            // Tone files begin with a big-endian 16-bit length; bytes 0x01 and 0x20 give 288
            // bytes, read from offset 2.
            size = (length[1] & 0xff) | ((length[0] & 0xff) << 8);
            data = ResourceUtil.loadDataFile(full, size, 2);
            sound = new Sound(data, 1);
            sound.setGain(128);
            offset = 0;
            // Only this field is cleared; the bytes stay in the BaseMidlet cache.
            data = null;
            length = null;
            System.gc();
        } catch (Exception e) {}
    }

    public SoundPlayer(String res, int flag) {
        try {
            data = ResourceUtil.loadResource(res + ".wav", res);
            sound = new Sound(data, 5);
            sound.init(data, 5);
        } catch (Exception e) {}
    }

    public SoundPlayer(byte[] d) {
        try {
            sound = new Sound(d, 1);
            sound.setGain(128);
            offset = 0;
        } catch (Exception e) {}
    }

    public SoundPlayer(int type, int format) {
        try {
            new Sound(type, format).setGain(128);
        } catch (Exception e) {}
    }

    public void play() {
        try {
            sound.stop();
            sound.play(1);
        } catch (Exception e) {}
    }

    public static void ignore(int p1, int p2) {}

    public void playLoop() {
        try {
            sound.stop();
            // Passes 16 as the loop count, where play uses 1.
            sound.play(16);
        } catch (Exception e) {}
    }
}
