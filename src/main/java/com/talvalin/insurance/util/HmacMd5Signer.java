/*
 * Computes HMAC-MD5 signatures. The constructor binds one Mac to the key, sign hashes a string's
 * GBK bytes, and toHex renders the bytes as lowercase hex. The same Mac is reused by every sign
 * call, and Mac instances are not thread-safe, so concurrent signing on one signer needs outside
 * locking.
 */
package com.talvalin.insurance.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacMd5Signer {

    private final String algorithm = "HmacMD5";

    private SecretKeySpec keySpec;

    private Mac mac;

    public HmacMd5Signer(byte[] keyValue) throws GeneralSecurityException {
        /**
         * 初始化签名，根据给定的密钥。
         *
         * @param keyValue
         *            SecretSpec字节数组用于MAC的生成
         * @exception GeneralSecurityException
         */
        initKey(keyValue);
    }

    private void initKey(byte[] keyValue) throws GeneralSecurityException {
        this.keySpec = new SecretKeySpec(keyValue, algorithm);
        this.mac = Mac.getInstance(algorithm);
        this.mac.init(keySpec);
    }

    /**
     * doFinal resets the Mac to its initialised key, so each call signs only its own input. The
     * GBK encoding must match whatever side verifies the signature.
     */
    public byte[] sign(String inputData) throws UnsupportedEncodingException {
        /**
         * 根据给定的密钥对数据签名
         * @param inputData
         *            要签名的数据
         * @return signBytes
         *            签名
         * @exception UnsupportedEncodingException
         */
        byte[] signBytes = mac.doFinal(inputData.getBytes("GBK"));
        return signBytes;
    }

    public static String toHex(byte[] input) {
        String output = "";
        for (int i = 0; i < input.length; i++) {
            // Masking with 0xFF maps negative bytes to 0–255: byte -1 becomes 255 and prints "ff"
            // rather than "ffffffff". Single-digit results such as "a" for 10 get a leading zero,
            // so every byte gives two characters.
            String str = Integer.toHexString((int) input[i] & 0xFF);
            if (str.length() == 1) {
                output = output + "0" + str;
            } else {
                output = output + str;
            }
        }
        return output;
    }


}
