package cn.sylatec.sso.v2.util;

/**
 * Shows a mobile number with its middle four digits hidden, as 138****5678; shorter text is shown
 * as it is.
 */
public class PhoneUtil {

    public static String formatPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
