/*
 * Checks that ResourceUtil.toShorts joins each byte pair high byte first and keeps the sign bit,
 * as 0xf0, 0xff becomes 0xf0ff.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import app.core.ResourceUtil;

public class ResourceUtilTest {
    @Test
    public void toShortsJoinsBytePairsHighByteFirst() {
        byte[] bytes = {0x12, (byte) 0x80, (byte) 0xf0, (byte) 0xff};
        assertArrayEquals(new short[] {0x1280, (short) 0xf0ff}, ResourceUtil.toShorts(bytes, 4));
    }
}
