/*
 * Computes an SM3 digest incrementally. update collects input in a 64-byte buffer and compresses
 * each full block into state through Sm3Core.compress. doFinal pads the leftover bytes with
 * Sm3Core.pad, compresses the padded blocks and copies the 32-byte state out. blockCount records
 * the blocks compressed before padding so the length field covers all input, and hashHex runs one
 * update and doFinal on a string's encoded bytes and returns hex.
 */
package com.talvalin.insurance.crypto;

import org.bouncycastle.util.encoders.Hex;

/**
 * 用于生成SM3标准摘要
 *
 */
public class Sm3Digest {


    private byte[] buffer = new byte[64];
    /**
     * Number of pending bytes in buffer, 0 to 64; a full buffer is compressed only when more input
     * arrives.
     */
    private int bufferedLength;
    private byte[] state;
    /**
     * Passed to pad by finish to form the message bit length.
     */
    private int blockCount;

    public Sm3Digest() {
        // Cloned because compressBlock writes into state in place.
        state = Sm3Core.initialValue.clone();
        blockCount = 0;
    }

    public int doFinal(
            byte[] out,
            int outOff) {


        byte[] temp = finish();

        // Copies 32 bytes, so out needs that much room from outOff; the returned 32 is the digest
        // length.
        System.arraycopy(temp, 0, out, outOff, temp.length);

        return 32;


    }

    public void update(
            byte[] in,
            int inOff,
            int len) {
        // With 10 bytes buffered and len 200, 54 bytes fill the buffer and are compressed. The
        // loop then compresses two more blocks, and 18 bytes stay buffered. The strict > leaves an
        // exact 64-byte tail for finish to pad.
        int max_num = 64 - bufferedLength;
        if (max_num < len) {
            System.arraycopy(in, inOff, buffer, bufferedLength, max_num);
            len -= max_num;
            inOff += max_num;
            processBuffer();
            while (len > 64) {
                System.arraycopy(in, inOff, buffer, 0, 64);
                len -= 64;
                inOff += 64;

                processBuffer();
            }

        }
        System.arraycopy(in, inOff, buffer, bufferedLength, len);
        bufferedLength += len;
    }

    private void processBuffer() {

        byte[] dataBlock = new byte[64];
        // Runs once, for the single 64-byte block in buffer.
        for (int i = 0; i < 64; i += 64) {
            System.arraycopy(buffer, i, dataBlock, 0, dataBlock.length);
            compressBlock(dataBlock);
        }

        bufferedLength = 0;
    }

    private void compressBlock(byte[] data) {

        byte[] newCompressed = Sm3Core.compress(state, data);
        // Writes into the existing state array, which finish returns.
        System.arraycopy(newCompressed, 0, state, 0, state.length);
        blockCount++;


    }

    private byte[] finish() {

        byte[] blockData = new byte[BLOCK_LENGTH];

        byte[] tempData = new byte[bufferedLength];
        System.arraycopy(buffer, 0, tempData, 0, tempData.length);
        // The tail of 0–64 bytes pads to one 64-byte block when it is 55 bytes or fewer, otherwise
        // to two.
        byte[] padData = Sm3Core.pad(tempData, blockCount);

        for (int i = 0; i < padData.length; i += BLOCK_LENGTH) {
            System.arraycopy(padData, i, blockData, 0, blockData.length);
            compressBlock(blockData);
        }
        return state;
    }

    private static final int BLOCK_LENGTH = 64;

    /**
     * 杂凑值转的十六进制编码
     */
    public static String hashHex(String key, String charsetName) throws Exception {
        byte[] digest = new byte[32];
        // An unknown charsetName makes getBytes throw UnsupportedEncodingException.
        byte[] keyBytes = key.getBytes(charsetName);

        Sm3Digest sm3Digest = new Sm3Digest();
        sm3Digest.update(keyBytes, 0, keyBytes.length);

        sm3Digest.doFinal(digest, 0);

        return new String(Hex.encode(digest));
    }

}
