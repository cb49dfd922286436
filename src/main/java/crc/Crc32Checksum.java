/*
 * Folds a key into a three-word mixing state byte by byte with a CRC-32 lookup table, then derives
 * output bytes from that state. update reseeds the state before feeding in the encoded key,
 * updateByte advances it, and nextByte only reads it.
 */
package crc;

import encoding.CharEncoding;

public final class Crc32Checksum {
    public static final int[] CRC_TABLE = new int[256];

    public final int[] state;

    static {
        for (int i = 0; i < 256; i++) {
            int input = i;
            for (int j = 0; j < 8; j++) {
                // Standard reflected CRC-32 step: for i = 1 the eight shifts give 0x77073096.
                input = (input & 1) == 1 ? 0xEDB88320 ^ (input >>> 1) : input >>> 1;
            }
            CRC_TABLE[i] = input;
        }
    }

    public Crc32Checksum() {
        state = new int[3];
    }

    public final byte nextByte() {
        int temp = state[2] | 2;
        // Example: state[2] = 0x100 gives 0x102 * 0x103 = 0x10506, shifted to 0x105, cast to byte
        // 0x05.
        return (byte) ((temp * (temp ^ 1)) >>> 8);
    }

    public final void update(char[] key, boolean useStrongEncryption) {
        state[0] = 0x12345678;
        state[1] = 0x23456789;
        state[2] = 0x34567890;

        byte[] mappedKey = CharEncoding.toBytes(key, useStrongEncryption);
        for (byte b : mappedKey) {
            updateByte((byte) (b & 0xFF));
        }
    }

    public final void updateByte(byte input) {
        // The & 0xFF masks the sign-extended byte, so negative inputs still index the table within
        // 0..255.
        state[0] = CRC_TABLE[(state[0] ^ input) & 0xFF] ^ (state[0] >>> 8);
        state[1] = (state[1] + (state[0] & 0xFF)) * 134775813 + 1;
        // the third key is mixed with the top byte of the updated second key
        state[2] = CRC_TABLE[(state[2] ^ (byte) (state[1] >> 24)) & 0xFF] ^ (state[2] >>> 8);
    }
}
