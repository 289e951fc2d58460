/*
 * Static helpers for images and binary resources. loadDataFile and loadResource read resources
 * from the application JAR and record each result in BaseMidlet's names, offsets and datas table.
 * When the same key comes up again they return the stored array. The other helpers turn images
 * into bit arrays, crop them, or turn byte pairs into 16-bit values.
 */
package app.core;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResourceUtil {
    public static Image createImage(byte[] data, int offset, int length) {
        return DirectUtils.createImage(data, offset, length);
    }

    public static Image cropImage(Image src, int x, int y, int w, int h) {
        Image out = Image.createImage(w, h);
        Graphics g = out.getGraphics();
        // Drawing at (-x, -y) with anchor 20 (top-left) puts the requested region at the origin of
        // the new w by h image.
        g.drawImage(src, -x, -y, 20);
        return out;
    }

    public static byte[] copyBytes(byte[] data, int offset, int len) {
        byte[] ret = new byte[len];

        for (int i = 0; i < len; i++) {
            ret[i] = data[i + offset];
        }
        return ret;
    }

    public static short[] loadShorts(String filename, int size) {
        byte[] buf = null;
        short[] longs = null;

        try {
            buf = ResourceUtil.loadDataFile(filename, size << 1, 0);
            longs = new short[size];
            for (int i = 0; i < size; i++) {
                int p = (buf[i << 1] & 0xff) + ((buf[(i << 1) + 1] & 0xff) << 8);
                // The same 5-5-5 to 4-4-4 reduction as the PixelBuffer palette, but with alpha 0xF
                // so every value is opaque; for example, 0x001F becomes 0xFF00.
                int blue_bitmask = 0xf000 | ((p >> 10 & 0x1f) >> 1) | ((p >> 5 & 0x1f) >> 1) << 4 | ((p & 0x1f) >> 1) << 8;
                longs[i] = (short)blue_bitmask;
            }

            buf = null;
            System.gc();
            return longs;
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return longs;
    }

    public static byte[] getImageBytes(Image img) {
        byte[] buffer = null;

        try {
            // getGraphics needs a mutable image, so an immutable one is first copied onto a new
            // mutable image.
            if (!img.isMutable()) {
                Image n = Image.createImage(img.getWidth(), img.getHeight());
                n.getGraphics().drawImage(img, 0, 0, 20);
                img = n;
            }

            DirectGraphics g = DirectUtils.getDirectGraphics(img.getGraphics());
            // One bit per pixel, so a 16x16 image needs 32 bytes.
            buffer = new byte[img.getWidth() * img.getHeight() >> 3];
            g.getPixels(buffer, null, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight(), 1);
        } catch (Exception e) {
            System.out.println(e.toString());
            buffer = null;
        }
        return buffer;
    }

    public static short[] toShorts(byte[] buf, int size) {
        short[] longs = new short[size >> 1];
        for (int i = 0; i < (size >> 1); i++) {
            // Reads big-endian pairs, so bytes 0x12 and 0x34 give 0x1234. An odd final byte is
            // ignored.
            longs[i] = (short)((buf[i << 1] << 8) + (buf[(i << 1) + 1] & 0xff));
        }
        return longs;
    }

    public static byte[] loadDataFile(String filename, int size, int offset) {
        byte[] buf = null;
        for (int i = 0; i < BaseMidlet.count; i++) {
            // A hit needs the identical String object, not just equal text, and the same offset.
            // The same file read at another offset gets its own entry.
            if (BaseMidlet.names[i] == filename && BaseMidlet.offsets[i] == offset) {
                return BaseMidlet.datas[i];
            }
        }

        InputStream inputStream = null;
        try {
            inputStream = new Object().getClass().getResourceAsStream("/" + filename);
            buf = new byte[size];
            inputStream.skip(offset);
            new DataInputStream(inputStream).readFully(buf);
            inputStream.close();
            inputStream = null;
        } catch (Exception e) {}

        // After a failed read, buf may be a zero-filled array or null, and that value is still
        // cached and returned.
        System.out.println("Add datafile: " + BaseMidlet.count + filename);
        BaseMidlet.names[BaseMidlet.count] = filename;
        BaseMidlet.offsets[BaseMidlet.count] = offset;
        BaseMidlet.datas[BaseMidlet.count] = buf;
        BaseMidlet.count++;
        return buf;
    }

    public static byte[] loadResource(String filename, String id) {
        byte[] buf = null;

        for (int i = 0; i < BaseMidlet.count; i++) {
            // Entries are keyed by id alone, again by reference. On a miss, the whole stream is
            // read one byte at a time.
            if (BaseMidlet.names[i] == id) {
                return BaseMidlet.datas[i];
            }
            System.out.println(i + ": " + BaseMidlet.names[i]);
        }

        InputStream is = null;
        try {
            is = new Object().getClass().getResourceAsStream("/" + filename);
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
            for (int c = is.read(); c >= 0; c = is.read()) {
                byteArray.write(c);
            }
            buf = byteArray.toByteArray();
        } catch (Exception ex) { }

        BaseMidlet.names[BaseMidlet.count] = id;
        BaseMidlet.offsets[BaseMidlet.count] = 0;
        BaseMidlet.datas[BaseMidlet.count] = buf;
        BaseMidlet.count++;
        return buf;
    }
}
