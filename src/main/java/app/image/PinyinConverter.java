/*
 * Converts a name to toneless lowercase pinyin. Each character in U+4E00–U+9FA5 becomes its first
 * pinyin4j reading, every other character is lowercased, and the pieces are joined without
 * separators.
 */
package app.image;

import android.text.TextUtils;

public class PinyinConverter {

    public static String toPinyin(String name){
        // Null or empty input returns an empty string; any other input is trimmed first.
        if(TextUtils.isEmpty(name)){
            return "";
        }
        //创建汉语拼音处理类
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        //输出设置
        defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_U_UNICODE makes the ü vowel come out as the character ü itself.
        defaultFormat.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_U_UNICODE);
        //判断姓名是否为中文
        char[] nameChar = name.trim().toCharArray();

        StringBuilder nameBuffer=new StringBuilder("");
        try {
            for(char c : nameChar){
                if(Character.toString(c).matches("[\\u4E00-\\u9FA5]+")){
                    //取出该汉字全拼
                    String[] temp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c,defaultFormat);
                    //取第一个读音
                    if(temp!=null&&temp.length>0){
                        // For a character with several readings only the first is used, and a
                        // character with no reading adds nothing.
                        nameBuffer.append(temp[0]);
                    }
                    nameBuffer.append("");
                }else{
                    nameBuffer.append(Character.toString(c).toLowerCase());
                }
            }
        } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
            // If pinyin4j rejects the format options, the text converted so far is returned.
            e.printStackTrace();
        }
        return nameBuffer.toString();
    }
}
