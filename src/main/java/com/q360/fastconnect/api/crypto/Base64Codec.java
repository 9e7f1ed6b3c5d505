/*
 * Converts between bytes and Base64 text. decode turns each significant character into a 6-bit
 * value and packs four values into three bytes, then handles a final partial group. encode does
 * the reverse in 3-byte groups over a 64-entry table and pads the last group. deriveKey uses
 * decode for the peer's key and encode for the shared secret.
 */
package com.q360.fastconnect.api.crypto;

import java.io.UnsupportedEncodingException;

public final class Base64Codec {
    /**
     * Lookup table for encode: the index is the 6-bit value and the entry is the output character.
     */
    private static final byte[] STANDARD_ALPHABET = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};
    /**
     * Differs from the standard table only in its last two entries; decode accepts either pair.
     */
    private static final byte[] URL_SAFE_ALPHABET = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 45, 95};

    /**
     * Decodes standard or URL-safe Base64, skipping whitespace. Returns null on invalid input.
     */
    public static byte[] decode(String input) {
        int bits = 0;
        int length = input.length();
        // The trailing run of the five listed codes is trimmed first, so it neither counts toward
        // the output size nor fails the character check.
        while (true) {
            if (length <= 0) {
                break;
            }
            char last = input.charAt(length - 1);
            if (last != 61 && last != 10 && last != 13 && last != 32 && last != 9) {
                break;
            }
            length--;
        }
        // Upper bound of 6 bits per remaining character, so 24 characters allot 18 bytes. Interior
        // whitespace makes this too large, which the final trim corrects.
        byte[] output = new byte[(int) ((length * 6L) / 8L)];
        int count = 0;
        int outPos = 0;
        for (int index = 0; index < length; index++) {
            // Range checks give each character's 6-bit value. The code pairs below both map to 62
            // and 63, matching the last entries of either table. Any other non-whitespace code
            // rejects the whole input.
            int value = input.charAt(index);
            if (value >= 65 && value <= 90) {
                value = value - 65;
            } else if (value >= 97 && value <= 122) {
                value = value - 71;
            } else if (value >= 48 && value <= 57) {
                value = value + 4;
            } else if (value == 43 || value == 45) {
                value = 62;
            } else if (value != 47 && value != 95) {
                if (value != 10 && value != 13 && value != 32 && value != 9) {
                    return null;
                }
                // whitespace is skipped
                continue;
            } else {
                value = 63;
            }
            // Bits accumulate six at a time. Only the low 24 are ever read, so older bits shifting
            // out the top do no harm.
            bits = (bits << 6) | (byte) value;
            count++;
            // Every fourth value completes 24 bits, which are written as three bytes from high to
            // low.
            if (count % 4 == 0) {
                int second = outPos + 1;
                output[outPos] = (byte) (bits >> 16);
                int third = second + 1;
                output[second] = (byte) (bits >> 8);
                outPos = third + 1;
                output[third] = (byte) bits;
            }
        }
        // A single leftover value has only 6 bits, too few for a byte, so it returns null. Two
        // leftovers (12 bits) give one byte and three (18 bits) give two, each shifted into bits
        // 8-23 first.
        int remainder = count % 4;
        if (remainder != 1) {
            if (remainder == 2) {
                output[outPos] = (byte) ((bits << 12) >> 16);
                outPos++;
            } else if (remainder == 3) {
                int shifted = bits << 6;
                int next = outPos + 1;
                output[outPos] = (byte) (shifted >> 16);
                outPos = next + 1;
                output[next] = (byte) (shifted >> 8);
            }
            // The array is returned as is when the size estimate was exact; otherwise it is copied
            // to a right-sized array.
            if (outPos == output.length) {
                return output;
            }
            byte[] trimmed = new byte[outPos];
            System.arraycopy(output, 0, trimmed, 0, outPos);
            return trimmed;
        }
        return null;
    }

    public static String encode(byte[] data) {
        return encodeWithAlphabet(data, STANDARD_ALPHABET);
    }

    private static String encodeWithAlphabet(byte[] data, byte[] alphabet) {
        // Sized with room to spare: 1 byte allots 4 slots and 5 bytes allot 9. Only outPos bounds
        // the final string.
        byte[] out = new byte[((data.length + 2) * 4) / 3];
        // Covers the bytes in whole 3-byte groups; 5 input bytes give 3 here, with a remainder of
        // 2.
        int fullLength = data.length - (data.length % 3);
        int outPos = 0;
        for (int index = 0; index < fullLength; index += 3) {
            int pos1 = outPos + 1;
            out[outPos] = alphabet[(data[index] & 255) >> 2];
            int pos2 = pos1 + 1;
            out[pos1] = alphabet[((data[index] & 3) << 4) | ((data[index + 1] & 255) >> 4)];
            int pos3 = pos2 + 1;
            out[pos2] = alphabet[((data[index + 1] & 15) << 2) | ((data[index + 2] & 255) >> 6)];
            outPos = pos3 + 1;
            out[pos3] = alphabet[data[index + 2] & 63];
        }
        int remainder = data.length % 3;
        // A remainder of 2 adds three characters plus one padding byte, a remainder of 1 adds two
        // plus two, and 0 adds nothing. So 5 bytes encode to 8 characters.
        if (remainder != 1) {
            if (remainder == 2) {
                int pos1 = outPos + 1;
                out[outPos] = alphabet[(data[fullLength] & 255) >> 2];
                int pos2 = pos1 + 1;
                out[pos1] = alphabet[((data[fullLength] & 3) << 4) | ((data[fullLength + 1] & 255) >> 4)];
                int pos3 = pos2 + 1;
                out[pos2] = alphabet[(data[fullLength + 1] & 15) << 2];
                outPos = pos3 + 1;
                out[pos3] = 61;
            }
        } else {
            int pos1 = outPos + 1;
            out[outPos] = alphabet[(data[fullLength] & 255) >> 2];
            int pos2 = pos1 + 1;
            out[pos1] = alphabet[(data[fullLength] & 3) << 4];
            int pos3 = pos2 + 1;
            out[pos2] = 61;
            outPos = pos3 + 1;
            out[pos3] = 61;
        }
        try {
            // The output holds only table entries and the padding byte, and Java always provides
            // US-ASCII, so the catch cannot run.
            return new String(out, 0, outPos, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
