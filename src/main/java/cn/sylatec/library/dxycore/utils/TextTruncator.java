package cn.sylatec.library.dxycore.utils;

/**
 * 截断过长的文字
 */
public class TextTruncator {

    /**
     * The first maxLength characters; shorter text is returned whole and null stays null.
     */
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, Math.max(0, maxLength));
    }
}
