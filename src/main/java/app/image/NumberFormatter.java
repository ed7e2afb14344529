/*
 * Shortens counts into display strings using a "#.#" DecimalFormat, which keeps at most one
 * decimal, drops a trailing zero and rounds half-even with the default locale's symbols. The
 * compact forms switch to k at 1000 and to w (units of 10000) at 10000; the Wan forms use only the
 * 10000 step, and the Kilo forms use only K, with a fixed text from one million.
 */
package app.image;

import java.text.DecimalFormat;

public class NumberFormatter {
    public static String formatCompactLong(long l) {
        String temp;
        DecimalFormat format = new DecimalFormat("#.#");
        // Example: 999 stays "999", 1250 gives 1.25, which rounds half-even to "1.2k", and 15000
        // gives "1.5w".
        if (l >= 1000L) {
            if (l >= 10000L) {
                temp = format.format(l / 10000.0D) + "w";
            } else {
                temp = format.format(l / 1000.0D) + "k";
            }
        } else {
            temp = String.valueOf(l);
        }
        return temp;
    }

    public static String formatCompact(int i) {
        String temp;
        DecimalFormat format = new DecimalFormat("#.#");
        if (i >= 1000) {
            if (i >= 10000) {
                temp = format.format(i / 10000.0D) + "w";
            } else {
                temp = format.format(i / 1000.0D) + "k";
            }
        } else {
            temp = String.valueOf(i);
        }
        return temp;
    }

    public static String formatWan(int i) {
        String temp;
        DecimalFormat format = new DecimalFormat("#.#");
        if(i>=10000){
            temp = format.format(i / 10000.0D) + "w";
        }else {
            temp = String.valueOf(i);
        }
        return temp;
    }

    public static String formatWanZh(int i){
        String temp;
        DecimalFormat format = new DecimalFormat("#.#");
        // The Chinese form puts a space before 万 and leaves a trailing space on small counts, e.g.
        // 42 becomes "42 ".
        if(i>=10000){
            temp = format.format(i / 10000.0D) + " 万";
        }else {
            temp = i+" ";
        }
        return temp;
    }


    public static String formatKiloLong(long count) {
        String temp;
        DecimalFormat format = new DecimalFormat("#.#");
        // From one million on, the text is fixed at 999.9K; below that, 1500 gives "1.5K" and 1000
        // gives "1K".
        if (count >= 1000000) {
            temp = "999.9K";
        } else if (count >= 1000L) {
            temp = format.format(count / 1000.0D) + "K";
        } else {
            temp = String.valueOf(count);
        }
        return temp;
    }

    public static String formatKilo(int count) {
        String temp;
        DecimalFormat format = new DecimalFormat("#.#");
        if (count >= 1000000) {
            temp = "999.9K";
        } else if (count >= 1000) {
            temp = format.format(count / 1000.0D) + "K";
        } else {
            temp = String.valueOf(count);
        }
        return temp;
    }

    /**
     * Counts shown as "1.2k" from 1000 and "1.2w" from 10000 (see formatCompact).
     */
    public static String format(int count) {
        return formatCompact(count);
    }

    /**
     * long overload of formatCompact, delegating to formatCompactLong with the same thresholds.
     */
    public static String formatCompact(long count) {
        return formatCompactLong(count);
    }

    /**
     * Same as formatWan(int), for counts that come as long.
     */
    public static String formatWan(long count) {
        if (count >= 10000L) {
            return new DecimalFormat("#.#").format(count / 10000.0D) + "w";
        }
        return String.valueOf(count);
    }

    /**
     * Same as formatWanZh(int), for counts that come as long.
     */
    public static String formatWanZh(long count) {
        if (count >= 10000L) {
            return new DecimalFormat("#.#").format(count / 10000.0D) + " 万";
        }
        return count + " ";
    }

    /**
     * long overload of format(int), also routed through formatCompactLong.
     */
    public static String format(long count) {
        return formatCompactLong(count);
    }
}
