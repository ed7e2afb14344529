package app.image;

import java.text.DecimalFormat;

/**
 * 阅读、点赞、回复等数量的显示
 */
public class NumberFormatUtils {

    /**
     * "1.2K" from 1000 on, "999.9K" from a million (see NumberFormatter.formatKilo).
     */
    public static String format2K(int count) {
        return NumberFormatter.formatKilo(count);
    }

    /**
     * "1.2K" from 1000 on, with no upper cap: 2500000 gives "2500K".
     */
    public static String formatOnly2K(int count) {
        if (count >= 1000) {
            return new DecimalFormat("#.#").format(count / 1000.0D) + "K";
        }
        return String.valueOf(count);
    }

    /**
     * "2.5 万" from 10000 on, else the number and a space (see NumberFormatter.formatWanZh).
     */
    public static String formatWanZh(int count) {
        return NumberFormatter.formatWanZh(count);
    }
}
