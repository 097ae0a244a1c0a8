package com.talvalin.insurance.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone and password rules of the login, register and reset forms. */
@RunWith(RobolectricTestRunner.class)
public class ValidatorUtilsTest {

    @Test
    public void phoneIsElevenDigitsStartingWithOneAndThreeToNine() {
        // The second digit may be 3 to 9; 2 is refused.
        assertTrue(ValidatorUtils.isValidPhone("13812345678"));
        assertTrue(ValidatorUtils.isValidPhone("19912345678"));
        assertFalse(ValidatorUtils.isValidPhone("12812345678"));
        // Ten and twelve digits are both refused, so the length must be exactly 11.
        assertFalse(ValidatorUtils.isValidPhone("1381234567"));
        assertFalse(ValidatorUtils.isValidPhone("138123456789"));
        assertFalse(ValidatorUtils.isValidPhone("1381234567a"));
        // An empty string is reported invalid rather than raising an error.
        assertFalse(ValidatorUtils.isValidPhone(""));
    }

    @Test
    public void passwordIsSixToTwentyCharacters() {
        String message = "密码为6-20位字母或者数字";
        // An empty string means the password is valid; anything else is the message shown to the
        // user.
        assertEquals(message, ValidatorUtils.validatePassword("abc12"));
        assertEquals("", ValidatorUtils.validatePassword("abc123"));
        // Twenty characters is the upper bound and still passes; twenty-one fails.
        assertEquals("", ValidatorUtils.validatePassword("abcdefghij0123456789"));
        assertEquals(message, ValidatorUtils.validatePassword("abcdefghij0123456789x"));
    }
}
