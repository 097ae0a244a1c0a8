/*
 * Encrypts and decrypts UTF-8 text with Triple DES (ECB mode, PKCS5 padding). Ciphertext leaves
 * encrypt3DES as Base64 and enters decrypt3DES as Base64. Both methods derive the key the same way
 * from the key string's UTF-8 bytes, so text encrypted under one key string decrypts only with
 * that same string.
 */
package com.talvalin.insurance.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DesCipher {

    /**
     * encrypt 3des and return base64 string
     * @param src 明文
     * @param deKey 密钥
     * @return
     * @throws Exception
     */
    public static String encrypt3DES(String src, String deKey)
            throws Exception {
        Cipher c1 = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        byte[] keyByte = deKey.getBytes("UTF-8");
        // DESedeKeySpec uses the first 24 key bytes and throws InvalidKeyException when there are
        // fewer, so the key string must encode to at least 24 UTF-8 bytes.
        DESedeKeySpec dks = new DESedeKeySpec(keyByte);
        // 一个SecretKey 对象表示一个（对称）密钥
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(dks);
        c1.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] plainBytes = src.getBytes("UTF-8");
        byte[] bytesResult = c1.doFinal(plainBytes);

        // Base64.DEFAULT wraps long output with newlines, and decrypt3DES decodes with the same
        // flag.
        return new String(Base64.encode(bytesResult, Base64.DEFAULT));
    }

    /**
     * decrypt 3des base64 string
     * @param src 密文
     * @param deKey 密钥
     * @return
     * @throws Exception
     */
    public static String decrypt3DES(String src, String deKey)
            throws Exception {
        Cipher c1 = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        byte[] keyByte = deKey.getBytes("UTF-8");
        DESedeKeySpec dks = new DESedeKeySpec(keyByte);
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(dks);
        c1.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] srcData = Base64.decode(src, Base64.DEFAULT);
        byte[] bytesResult = c1.doFinal(srcData);

        return new String(bytesResult, "UTF-8");
    }
}
