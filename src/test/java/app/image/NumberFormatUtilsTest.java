package app.image;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Read, like and reply counts under posts. */
public class NumberFormatUtilsTest {

    @Test
    public void kiloCountsWithAndWithoutTheCap() {
        assertEquals("999", NumberFormatUtils.format2K(999));
        assertEquals("1.2K", NumberFormatUtils.format2K(1234));
        assertEquals("999.9K", NumberFormatUtils.format2K(2_500_000));
        assertEquals("2500K", NumberFormatUtils.formatOnly2K(2_500_000));
    }

    @Test
    public void wanCountsForIntAndLong() {
        assertEquals("12 ", NumberFormatUtils.formatWanZh(12));
        assertEquals("2.5 万", NumberFormatUtils.formatWanZh(25_000));
        assertEquals("300000 万", NumberFormatter.formatWanZh(3_000_000_000L));
        assertEquals("1.5w", NumberFormatter.formatWan(15_000L));
    }
}
