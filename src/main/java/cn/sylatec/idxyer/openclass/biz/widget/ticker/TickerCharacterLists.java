package cn.sylatec.idxyer.openclass.biz.widget.ticker;

/**
 * Helper class for getting most used character lists.
 * 内置了两组动画
 * 一用数字用的,涵盖了一个数字的基本动画范围
 * 一组字母用的，包含了大小写，同样是基础动画的范围
 */

public class TickerCharacterLists {

    /**
     * Ready-made list strings for setCharacterLists.
     */
    public static String getDigits() {
        return "0123456789";
    }

    public static String getLetters() {
        return "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    }
}
