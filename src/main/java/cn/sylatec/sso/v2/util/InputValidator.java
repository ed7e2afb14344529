package cn.sylatec.sso.v2.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * What the sign-in screens accept before they ask the service: passwords of 6 to 20 characters
 * without spaces, six-digit SMS codes, mainland mobile numbers (11 digits starting with 1), email
 * addresses, account names (an email, a mobile number, or 2 to 30 letters, digits, "_", "-" or
 * ".") and nicknames of 2 to 20 characters.
 */
public class InputValidator {

    private static final Pattern PASSWORD = Pattern.compile("\\S{6,20}");
    private static final Pattern PHONE_CODE = Pattern.compile("\\d{6}");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final Pattern USERNAME = Pattern.compile("[\\w.-]{2,30}");

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isValidPhoneCode(String code) {
        return code != null && PHONE_CODE.matcher(code).matches();
    }

    public static boolean isPhoneCode(String code) {
        return isValidPhoneCode(code);
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isValidEmail(String email) {
        return isEmail(email);
    }

    public static boolean isValidAccount(String account) {
        return isEmail(account) || isValidPhone(account)
                || (account != null && USERNAME.matcher(account).matches());
    }

    public static boolean isValidNickName(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            return false;
        }
        String trimmed = nickname.trim();
        return trimmed.length() >= 2 && trimmed.length() <= 20;
    }
}
