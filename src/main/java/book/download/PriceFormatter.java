package book.download;

import java.text.DecimalFormat;

/**
 * 价格显示：prices come in fen and show in yuan without trailing zeros, 1990 as "19.9"
 */
public class PriceFormatter {

    public static String formatPrice(long fen) {
        return new DecimalFormat("0.##").format(fen / 100.0);
    }

    public static String formatPrice(int fen) {
        return formatPrice((long) fen);
    }

    /**
     * With the yuan sign: "￥19.9".
     */
    public static String format(long fen) {
        return "￥" + formatPrice(fen);
    }

    public static String format(int fen) {
        return format((long) fen);
    }

    /**
     * The number in the text; 0 when it is empty or not a whole number.
     */
    public static int toInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
