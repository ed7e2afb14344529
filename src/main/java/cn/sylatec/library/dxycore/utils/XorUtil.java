/*
 * XORs each char with the low 16 bits of key. Repeating with the same key restores the text; for
 * example, 'A' ^ 1 is '@'.
 */
package cn.sylatec.library.dxycore.utils;

public class XorUtil {

    public static String xor(String content, int key) {
        char[] chars = content.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
