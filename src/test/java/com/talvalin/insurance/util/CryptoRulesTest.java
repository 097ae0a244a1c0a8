package com.talvalin.insurance.util;

import static org.junit.Assert.assertEquals;

import com.talvalin.insurance.crypto.Sm3Digest;
import com.talvalin.insurance.crypto.Sm4Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Digests and ciphers the app signs and encrypts with, against published or independently computed values. */
@RunWith(RobolectricTestRunner.class)
public class CryptoRulesTest {

    /**
     * The first vector hashes the 3-byte message "abc", which fits in one 512-bit block after
     * padding.
     */
    @Test
    public void sm3MatchesTheStandardVectors() throws Exception {
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                Sm3Digest.hashHex("abc", "UTF-8"));
        // Sixteen "abcd" make a 64-byte message, one full 512-bit block, so its padding spills
        // into a second block.
        StringBuilder block = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            block.append("abcd");
        }
        assertEquals("debe9ff92275b8a138604889c18e5a4d6fdb70e5387e5765293dcba39c0c5732",
                Sm3Digest.hashHex(block.toString(), "UTF-8"));
    }

    @Test
    public void sm4EcbGivesTheKnownCipherTextAndRoundTrips() throws Exception {
        // the GB/T 32907 key; cipher text from openssl enc -sm4-ecb (PKCS7 padding)
        String key = "0123456789abcdeffedcba9876543210";
        // The 15-byte JSON pads to one 16-byte block under PKCS7, so the cipher text is 32 hex
        // digits.
        assertEquals("7a124463fb836e65bddf6ae31b5648a3", new Sm4Cipher().encrypt("{\"token\":\"abc\"}", key));
        // The Chinese name checks that multi-byte UTF-8 survives the round trip.
        String text = "{\"loginId\":\"A1001\",\"name\":\"张三\"}";
        assertEquals(text, new Sm4Cipher().decrypt(new Sm4Cipher().encrypt(text, key), key));
    }

    @Test
    public void tripleDesEcbGivesTheKnownCipherTextAndRoundTrips() throws Exception {
        // The key is 24 characters, enough for three 8-byte DES keys.
        String key = "ZAkeyForTripleDes2024abc";
        // openssl enc -des-ede3 -K <hex of key> -nosalt, base64
        String cipher = DesCipher.encrypt3DES("job:10086", key);
        // The 9-byte "job:10086" pads to two 8-byte blocks, and 16 bytes encode to 24 base64
        // characters ending in "==".
        assertEquals("LjL8UEKNf8ONoL1j6Qn2+A==", cipher.trim());
        assertEquals("job:10086", DesCipher.decrypt3DES(cipher, key));
        String text = "保单 12345 / 中文";
        assertEquals(text, DesCipher.decrypt3DES(DesCipher.encrypt3DES(text, key), key));
    }

    @Test
    public void hmacMd5MatchesRfc2202() throws Exception {
        HmacMd5Signer signer = new HmacMd5Signer("Jefe".getBytes("UTF-8"));
        assertEquals("750c783e6ab0b503eaa86e310a5db738",
                HmacMd5Signer.toHex(signer.sign("what do ya want for nothing?")));
    }

    @Test
    public void sha256MatchesTheKnownDigest() {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                Sha256Util.sha256Hex("abc"));
    }
}
