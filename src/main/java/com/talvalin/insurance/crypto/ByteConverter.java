/*
 * Packs ints and longs into little-endian byte arrays, with index 0 holding the lowest byte, and
 * unpacks ints back.
 */
package com.talvalin.insurance.crypto;

/**
 * 整数与字节数组互转（低位在前）；Sm3Core 再反转字节得到 SM3 的大端字。
 */
public class ByteConverter {

    public static byte[] intToBytes(int num) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // For 0x01020304 the bytes are 04 03 02 01; >>> shifts in zeros, not sign bits.
            bytes[i] = (byte) (num >>> (8 * i));
        }
        return bytes;
    }

    public static int bytesToInt(byte[] bytes) {
        int num = 0;
        for (int i = 0; i < 4; i++) {
            // Reads only the first four bytes, so a shorter array throws; the & 0xFF mask stops
            // sign extension, and bytes FF 00 00 00 give 255.
            num |= (bytes[i] & 0xFF) << (8 * i);
        }
        return num;
    }

    public static byte[] longToBytes(long num) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (num >>> (8 * i));
        }
        return bytes;
    }
}
