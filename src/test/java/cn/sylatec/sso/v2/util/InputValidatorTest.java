package cn.sylatec.sso.v2.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What the sign-in screens let through to the service, and what they refuse. */
public class InputValidatorTest {

    @Test
    public void passwordsTakeSixToTwentyCharactersWithoutSpaces() {
        assertTrue(InputValidator.isValidPassword("abc123"));
        assertTrue(InputValidator.isValidPassword("a1234567890123456789"));
        assertFalse(InputValidator.isValidPassword("abc12"));
        assertFalse(InputValidator.isValidPassword("a12345678901234567890"));
        assertFalse(InputValidator.isValidPassword("abc 123"));
        assertFalse(InputValidator.isValidPassword(""));
        assertFalse(InputValidator.isValidPassword(null));
    }

    @Test
    public void codesPhonesAndEmails() {
        assertTrue(InputValidator.isValidPhoneCode("123456"));
        assertFalse(InputValidator.isPhoneCode("12345"));
        assertFalse(InputValidator.isValidPhoneCode("12a456"));
        assertTrue(InputValidator.isValidPhone("13812345678"));
        assertFalse(InputValidator.isValidPhone("1381234567"));
        assertFalse(InputValidator.isValidPhone("23812345678"));
        assertTrue(InputValidator.isEmail("doc@example.com"));
        assertFalse(InputValidator.isEmail("doc@example"));
    }

    @Test
    public void accountsAreEmailsPhonesOrPlainNames() {
        assertTrue(InputValidator.isValidAccount("doc@example.com"));
        assertTrue(InputValidator.isValidAccount("13812345678"));
        assertTrue(InputValidator.isValidAccount("dr_li"));
        assertFalse(InputValidator.isValidAccount("x"));
        assertFalse(InputValidator.isValidAccount("dr li"));
        assertTrue(InputValidator.isValidNickName(" Li "));
        assertFalse(InputValidator.isValidNickName(" L "));
    }
}
