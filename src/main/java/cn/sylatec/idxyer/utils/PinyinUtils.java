package cn.sylatec.idxyer.utils;

import app.image.PinyinConverter;

/**
 * 汉字转拼音（见 PinyinConverter），用于联系人排序与检索
 */
public class PinyinUtils {

    public static String toPinyin(String text) {
        return PinyinConverter.toPinyin(text);
    }

    public static String getPinyin(String text) {
        return PinyinConverter.toPinyin(text);
    }
}
