/*
 * Implements the SM3 compression step and message padding on byte arrays, working internally on
 * 32-bit words. compress converts the 32-byte chaining value and a 64-byte block to words and runs
 * compressRound. compressRound expands the block with expandMessage, performs 64 rounds and the
 * result is converted back to bytes. pad appends a 0x80 marker, zero bytes and an 8-byte bit
 * length so the tail fills whole 64-byte blocks. Word rotations go through rotateAndPermute, which
 * rotates the bytes from wordToBytes and shifts bits across them; roundConstants is a static table
 * filled once at class load.
 */
package com.talvalin.insurance.crypto;

/**
 * SM3的核心算法
 *
 */
public class Sm3Core {


    /**
     * 压缩函数初值
     */
    public static final byte[] initialValue = new byte[]{
            0x73, (byte) 0x80, 0x16, 0x6F, 0x49, 0x14, (byte) 0xB2, (byte) 0xB9,
            0x17, 0x24, 0x42, (byte) 0xD7, (byte) 0xDA, (byte) 0x8A, 0x06, 0x00,
            (byte) 0xA9, 0x6F, 0x30, (byte) 0xBC, 0x16, 0x31, 0x38, (byte) 0xAA,
            (byte) 0xE3, (byte) 0x8D, (byte) 0xEE, 0x4D, (byte) 0xB0, (byte) 0xFB, 0x0E, 0x4E
    };

    /**
     * Indexed by round number: rounds 0–15 share one value and rounds 16–63 another; compressRound
     * passes each entry through rotateAndPermute with its round index as the shift.
     */
    public static int[] roundConstants = new int[64];

    static {
        for (int i = 0; i < 16; i++) {
            roundConstants[i] = 0x79cc4519;
        }
        for (int i = 16; i < 64; i++) {
            roundConstants[i] = 0x7a879d8a;
        }
    }

    /**
     * 轮压缩函数
     *
     * @param v 聚合值的字节数组
     * @param b 512位分组消息的字节数组
     * @return 返回新的512位聚合值的字节数组
     */
    public static byte[] compress(byte[] v, byte[] b) {
        // v must be 32 bytes and b 64 bytes so toWords yields the 8 and 16 words compressRound
        // indexes; v is only read and a new array is returned.
        byte[] newVByte = null;

        int[] newVi = compressRound(toWords(v), toWords(b));
        newVByte = toBytes(newVi);

        return newVByte;
    }

    /**
     * Groups bytes four at a time through bytesToWord, so 64 bytes give 16 words; a length that is
     * not a multiple of 4 makes the last arraycopy throw.
     */
    private static int[] toWords(byte[] sourceData) {
        int sourceLen = sourceData.length;

        int[] wordData = new int[sourceLen / 4];

        byte source_temp[] = new byte[4];
        int index = 0;
        for (int i = 0; i < sourceLen; i += 4) {
            System.arraycopy(sourceData, i, source_temp, 0, 4);
            wordData[index++] = bytesToWord(source_temp);
        }
        return wordData;
    }

    /**
     * Inverse direction of toWords: word i becomes four bytes from wordToBytes written at offset
     * 4*i, so 8 words give 32 bytes.
     */
    private static byte[] toBytes(int[] sourceData) {
        int sourceLen = sourceData.length;

        byte[] destData = new byte[sourceLen * 4];

        int index = 0;
        for (int i = 0; i < sourceLen; i++) {
            System.arraycopy(wordToBytes(sourceData[i]), 0, destData, (index++) * 4, 4);
        }
        return destData;
    }

    /**
     * 轮压缩函数（批处理） 64轮
     *
     * @param v 聚合值的int数组
     * @param b 512位消息分组的int数组
     * @return 返回新的512位聚合值的int数组
     */
    public static int[] compressRound(int[] v, int[] b) {
        // The registers start from v, which stays unchanged so it can be XORed back in after the
        // last round.
        int A = v[0];
        int B = v[1];
        int C = v[2];
        int D = v[3];
        int E = v[4];
        int F = v[5];
        int G = v[6];
        int H = v[7];
        int W[][] = expandMessage(b);
        // W1 receives the 68-word expansion and W2 the 64-word XOR set, the reverse of the local
        // names inside expandMessage.
        int[] W1 = W[0];
        int[] W2 = W[1];

        for (int i = 0; i < 64; i++) {
            // With i up to 63, rotateAndPermute reduces the shift mod 32, so in round 40 the
            // constant is rotated by 8.
            int SS1 = rotateAndPermute(rotateAndPermute(A, 12) + E + rotateAndPermute(roundConstants[i], i), 7);
            int SS2 = SS1 ^ rotateAndPermute(A, 12);
            // TT1 becomes the new A and uses the XOR-set word W2[i]; TT2 becomes the new E through
            // permute and uses the expanded word W1[i].
            int TT1 = ffFunction(A, B, C, i) + D + SS2 + W2[i];
            int TT2 = ggFunction(E, F, G, i) + H + SS1 + W1[i];
            // Each register is assigned before its source is overwritten: D takes C before C is
            // replaced, and H takes G before G is replaced.
            D = C;
            C = rotateAndPermute(B, 9);
            B = A;
            A = TT1;
            H = G;
            G = rotateAndPermute(F, 19);
            F = E;
            E = permute(TT2);
        }
        // The new chaining value is the register state XORed with the incoming v.
        return new int[]{A ^ v[0], v[1] ^ B, v[2] ^ C, v[3] ^ D, v[4] ^ E, v[5] ^ F, v[6] ^ G, H ^ v[7]};
    }

    /**
     * 消息扩展 （批处理）
     *
     * @param b:消息分组
     * @return 消息扩展结果W'与W
     */
    private static int[][] expandMessage(int[] b) {
        // b is expected to hold 16 words; each later word reads words 3, 6, 9, 13 and 16 places
        // back, so the loop must run in increasing order.
        int W[] = new int[68];
        int W1[] = new int[64];
        for (int i = 0; i < b.length; i++) {
            W[i] = b[i];
        }
        for (int i = 16; i < 68; i++) {
            int x = W[i - 16] ^ W[i - 9] ^ rotateAndPermute(W[i - 3], 15);
            W[i] = permuteLinear(x) ^ rotateAndPermute(W[i - 13], 7) ^ W[i - 6];
        }

        // W1 reads W up to index 67, which is why W has 68 entries: W1[63] = W[63] ^ W[67].
        for (int i = 0; i < 64; i++) {
            W1[i] = W[i] ^ W[i + 4];
        }

        int[][] W_W1 = new int[][]{W, W1};
        return W_W1;
    }

    private static byte[] wordToBytes(int sourceData) {
        // Reverses the bytes ByteConverter.intToBytes gives; bytesToWord undoes the reversal
        // before ByteConverter.bytesToInt.
        return reverseBytes(ByteConverter.intToBytes(sourceData));
    }

    private static int bytesToWord(byte[] sourceData) {
        return ByteConverter.bytesToInt(reverseBytes(sourceData));
    }

    /**
     * 算法中使用的移位操作
     */
    public static int rotateLeft(int x, int n) {
        // For n from 1 to 31 this is a 32-bit left rotation; for n = 0 Java masks the shift count
        // 32 to 0, so the result is x.
        return (x << n) | (x >>> (32 - n));
    }

    /**
     * 布尔函数FF，0-15轮与16-63轮使用不同的运算
     */
    private static int ffFunction(int x, int y, int z, int j) {
        int temp;
        // Rounds 0–15 use the XOR of all three words; later rounds use majority, where a bit is
        // set when at least two inputs have it.
        if (j >= 0 && j <= 15) {
            temp = xorThree(x, y, z);
        } else {
            temp = majority(x, y, z);
        }
        return temp;
    }

    private static int xorThree(int x, int y, int z) {
        return x ^ y ^ z;
    }

    /**
     * 布尔函数GG，0-15轮与16-63轮使用不同的运算
     */
    private static int ggFunction(int x, int y, int z, int j) {
        int temp;
        // Rounds 0–15 use XOR; later rounds use choose, which takes each bit from y where x has a
        // 1 and from z where x has a 0.
        if (j >= 0 && j <= 15) {
            temp = parity(x, y, z);
        } else {
            temp = choose(x, y, z);
        }
        return temp;
    }

    private static int parity(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private static int choose(int x, int y, int z) {
        return (x & y) | ((~x) & z);
    }

    private static int majority(int x, int y, int z) {
        // Example on four bits: x=1100, y=1010, z=0110 give 1000|0100|0010 = 1110.
        return (x & y) | (x & z) | (y & z);
    }

    /**
     * 置换函数
     */
    private static int permute(int x) {
        rotateLeft(x, 9);
        int rotated9 = rotateAndPermute(x, 9);
        rotateLeft(x, 17);
        // The result is x XORed with its rotations by 9 and 17, and becomes the new E in each
        // round.
        return x ^ rotated9 ^ rotateAndPermute(x, 17);
    }

    private static int permuteLinear(int y) {
        // x XORed with its rotations by 15 and 23; only message expansion calls it.
        return y ^ rotateAndPermute(y, 15) ^ rotateAndPermute(y, 23);
    }

    public static byte[] pad(byte[] source, int num) {
        // k is the bit position within a 512-bit block just after the data and the 1 bit; k_length
        // is the number of zero bits needed to reach 448 mod 512, taken into the next block when
        // the data already passes 448.
        int k = (CHAR_BIT * source.length + 1) % CHAR_BIT_CORE;
        int k_length = CHAR_BIT_CORE - BLOCK_LENGTH_BIT - k;
        if (k_length < 0) {
            k_length = 2 * CHAR_BIT_CORE - BLOCK_LENGTH_BIT - k;
        }
        // Adding one counts the marker's leading bit, so k_length/8 is the marker byte plus zero
        // bytes. With 3 bytes, k = 25 and k_length is 423, then 424, giving 53 bytes and a 64-byte
        // result. With 56 bytes, k = 449 and k_length is 511, then 512, giving 64 bytes and a
        // 128-byte result.
        k_length++;
        byte[] k_byte = new byte[k_length / CHAR_BIT];
        k_byte[0] = (byte) 0x80;
        byte[] result = new byte[source.length + k_byte.length + BYTE_LENGTH];

        int index = 0;
        System.arraycopy(source, 0, result, index, source.length);
        index += source.length;

        System.arraycopy(k_byte, 0, result, index, k_byte.length);
        index += k_byte.length;

        byte[] l_byte;
        // The length field counts all message bits: num earlier 512-bit blocks plus the remaining
        // bytes, written as 8 bytes with ByteConverter.longToBytes's order reversed.
        l_byte = ByteConverter.longToBytes((long) (source.length * CHAR_BIT + num * CHAR_BIT_CORE));
        l_byte = reverseBytes(l_byte);
        System.arraycopy(l_byte, 0, result, index, l_byte.length);
        return result;
    }

    /**
     * 计算杂凑值的块大小
     */
    private static final int CHAR_BIT = 8;
    /**
     * Block size in bits; BYTE_LENGTH and BLOCK_LENGTH_BIT are the length field's size in bytes
     * and bits, which is why padding aims for 448 bits mod 512.
     */
    private static final int CHAR_BIT_CORE = 512;
    private static final int BYTE_LENGTH = 8;
    private static final int BLOCK_LENGTH_BIT = 64;

    /**
     * 字节数组逆序操作
     */
    private static byte[] reverseBytes(byte[] number) {
        int encodedLength = number.length;
        // Fills a new array, so the input is left unchanged.
        byte[] buf = new byte[encodedLength];
        for (int i = 0; i < encodedLength; i++) {
            buf[i] = number[encodedLength - i - 1];
        }
        return buf;
    }

    private static int rotateAndPermute(int x, int n) {
        // The shift is split into whole bytes and leftover bits, and each step is skipped when its
        // part is zero; n = 12 rotates the bytes by one place, then shifts them by 4 bits.
        int m = n % 32;
        byte[] expand_x = wordToBytes(x);
        int bytes_m = m / 8, bits_m = m % 8;
        if (bytes_m > 0) {
            expand_x = rotateBytes(expand_x, bytes_m);
        }

        if (bits_m > 0) {
            expand_x = shiftBytesLeft(expand_x, bits_m);
        }
        return bytesToWord(expand_x);
    }

    /**
     * 字节数组左移操作
     */
    private static byte[] shiftBytesLeft(byte[] number, int nBits) {
        byte[] buf = new byte[number.length];
        int rot_len = buf.length;
        // Each byte is shifted left by nBits and filled from the top bits of the next byte, with
        // the last byte taking from the first; for example, nBits 1 turns {0x80, 0x01} into {0x00,
        // 0x03}.
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) (((number[i] & 0xff) << nBits) | ((number[((i + 1) % rot_len)] & 0xff) >> (8 - nBits)));
        }

        return buf;
    }

    private static byte[] rotateBytes(byte[] number, int nBytes) {
        byte[] buf = new byte[number.length];
        int m = nBytes;
        int n = buf.length - nBytes;

        // Moves bytes toward index 0 by nBytes and wraps the front bytes to the end: {a, b, c, d}
        // with 1 gives {b, c, d, a}.
        System.arraycopy(number, m, buf, 0, n);
        System.arraycopy(number, 0, buf, n, m);
        return buf;
    }
}
