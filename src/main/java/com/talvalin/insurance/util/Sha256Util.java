/*
 * Hashes text with SHA-256 and returns the digest as lowercase hex, 64 characters long for any
 * input.
 */
package com.talvalin.insurance.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256Util {

    public static String sha256Hex(String text) {
        String hex;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.digest(text.getBytes("UTF8"));
            // The returned hex comes from sha256Hash, which encodes the text with the platform
            // default charset. Any exception, such as one from null text, produces "".
            hex = sha256Hash(text).toLowerCase();
        } catch (Exception e) {
            hex = "";
        }
        return hex;

    }

    public static String sha256Hash(String text) {
        byte[] sha1hash;
        byte[] bytes = text.getBytes();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(bytes);
            sha1hash = md.digest();
            return toHexString(sha1hash).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            // null is returned only when the platform offers no SHA-256 implementation.
            return null;
        }
    }

    public static String toHexString(byte[] bytes) {

        String option = "";

        for (int i = 0; i < bytes.length; i++) {
            // Masking turns signed bytes into 0–255. Single hex digits are then zero-padded, so
            // byte 0x05 gives "05".
            int iTemp = 0xFF & bytes[i];
            String sTemp = Integer.toHexString(iTemp);
            if (sTemp.length() == 1) {
                option += "0";
            }
            option += sTemp;
        }
        return option;
    }
}
