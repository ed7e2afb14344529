package app.image;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The counts that feed items show: plain below a thousand, then "k" and "w" (ten thousand). */
public class NumberFormatterTest {
    @Test
    public void compactCountsSwitchUnitAtThousandAndTenThousand() {
        assertEquals("999", NumberFormatter.formatCompact(999));
        assertEquals("1.5k", NumberFormatter.formatCompact(1500));
        assertEquals("1.2w", NumberFormatter.formatCompactLong(12345L));
    }

    @Test
    public void kiloCountsStopAtAMillion() {
        assertEquals("1.2K", NumberFormatter.formatKilo(1234));
        assertEquals("999.9K", NumberFormatter.formatKiloLong(5_000_000L));
    }
}
