/*
 * Small string helpers for random alphanumeric tokens and UTF-8 URL encoding.
 */
package cn.sylatec.sso.v2.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class StringUtil {
    public static String randomAlphanumeric(int stringLength) {
        String ALPHA_NUMERIC_STRING = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder builder = new StringBuilder(stringLength);
        Random random = new Random();
        for (int i = 0; i < stringLength; i++) {
            // Each character is drawn uniformly from the 62 symbols with java.util.Random, and a
            // length of zero gives an empty string.
            int character = random.nextInt(ALPHA_NUMERIC_STRING.length());
            builder.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return builder.toString();
    }

    public static String urlEncode(String s){
        String r = "";
        try{
            // An encoding failure leaves the empty string as the result.
            r = URLEncoder.encode(s, "UTF-8");
        }catch(UnsupportedEncodingException e){}
        return r;
    }
}
