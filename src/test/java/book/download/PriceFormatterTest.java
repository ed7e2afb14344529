package book.download;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Book and course prices arrive in fen. */
public class PriceFormatterTest {

    @Test
    public void fenShowAsYuanWithoutTrailingZeros() {
        assertEquals("19.9", PriceFormatter.formatPrice(1990));
        assertEquals("20", PriceFormatter.formatPrice(2000L));
        assertEquals("￥0.05", PriceFormatter.format(5));
    }

    @Test
    public void storedGradeTextParsesOrGivesZero() {
        assertEquals(3, PriceFormatter.toInt(" 3 "));
        assertEquals(0, PriceFormatter.toInt("v3"));
        assertEquals(0, PriceFormatter.toInt(null));
    }
}
