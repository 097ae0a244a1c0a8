/*
 * Encrypts UTF-8 text to lowercase hex and decrypts hex back to text with Bouncy Castle's SM4
 * engine. Both directions go through process, which builds a new padded cipher on each call.
 */
package com.talvalin.insurance.crypto;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;

/**
 * SM4 报文加解密：ECB 模式，PKCS7 填充；密钥为 32 位十六进制，密文为小写十六进制
 */
public class Sm4Cipher {

    public String encrypt(String text, String key) throws Exception {
        return Hex.toHexString(process(true, text.getBytes(StandardCharsets.UTF_8), key));
    }

    public String decrypt(String text, String key) throws Exception {
        return new String(process(false, Hex.decode(text), key), StandardCharsets.UTF_8);
    }

    private static byte[] process(boolean encrypt, byte[] input, String key) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        // The hex key must decode to 16 bytes; any other length makes init throw.
        cipher.init(encrypt, new KeyParameter(Hex.decode(key)));
        // getOutputSize is an upper bound: 20 input bytes pad to 32 when encrypting, while
        // decryption returns fewer bytes than allocated, hence the trimmed copy below.
        byte[] out = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, out, 0);
        // doFinal adds the padding block, or checks and strips it; a wrong key or damaged
        // ciphertext makes it throw here.
        length += cipher.doFinal(out, length);
        byte[] result = new byte[length];
        System.arraycopy(out, 0, result, 0, length);
        return result;
    }
}
