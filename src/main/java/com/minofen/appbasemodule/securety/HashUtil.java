/*
 * Computes lowercase hex digests of UTF-8 strings with the named MessageDigest algorithm;
 * Utils.getMD5 calls it with MD5.
 */
package com.minofen.appbasemodule.securety;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtil {

    public enum HashType {
        MD5
    }

    /**
     * @param algorithm 摘要算法名，如 HashType.MD5.toString()
     * @return 小写十六进制摘要；算法不可用时为 null
     */
    public static String GetHashCode(String data, String algorithm) {
        try {
            // Null data throws a NullPointerException, which the catch also turns into null.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 plus two-digit padding gives two characters per byte, so an
                // MD5 digest becomes 32 characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
