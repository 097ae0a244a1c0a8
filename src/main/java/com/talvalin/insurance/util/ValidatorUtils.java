/*
 * Checks user input: password length, exact string length, and 11-digit phone numbers.
 */
package com.talvalin.insurance.util;

import android.text.TextUtils;

public class ValidatorUtils {
    public static String emailPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

    public static String validatePassword(String password){
        // Only length is checked, 6 to 20 inclusive. The message is returned on failure and ""
        // means valid; a null password throws.
        if (password.length() < 6 || password.length() > 20) {
            return  "密码为6-20位字母或者数字";
        }else{
            return "";
        }
    }

    public static boolean hasLength(String s, int length) {
        if (s.isEmpty()) {
            return false;
        }
        return s.length() == length;
    }

    public static boolean isValidPhone(String phone) {
        return hasLength(phone, 11) && matchesPhonePattern(phone);
    }

    public static boolean matchesPhonePattern(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        // The number must be "1", then a digit from 3 to 9, then nine more digits: "13000000000"
        // passes and "12000000000" fails.
        return s.matches("[1][3456789]\\d{9}");
    }
}
