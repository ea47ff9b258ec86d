/*
 * Converts byte arrays to and from standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '='
 * padding) using two lookup tables that the static initializer fills once. encode takes the input
 * three bytes at a time and pads a short final group. decode first compacts out whitespace and
 * checks that the length is a multiple of four. It then maps each four-character group back to
 * three bytes, handling the last group on its own because of padding. Both return null for null
 * input, and decode also returns null for several kinds of malformed input instead of throwing.
 */
package com.jalvavan.android.app.pay;

public final class Base64{
    /**
     * Covers char codes 0–127 only; isValidChar rejects any char at or beyond this length before
     * it is used as an index.
     */
    private static final int DECODING_TABLE_LENGTH = 128;
    private static final int ENCODING_TABLE_LENGTH = 64;
    /**
     * Three input bytes make 24 bits, which split into four 6-bit output characters.
     */
    private static final int BITS_PER_GROUP = 24;
    private static final int BYTE_BITS = 8;
    private static final int HALF_BITS = 4 * 4;
    private static final int QUAD_CHARS = 4;
    private static final int SIGN_BIT_MASK = -128;

    private static char PAD = '=';

    /**
     * Indexed by char code; holds the 6-bit value of each alphabet character and -1 for every
     * other code.
     */
    private static byte[] DECODE_TABLE = new byte[DECODING_TABLE_LENGTH];

    /**
     * Indexed by 6-bit value 0–63, the reverse mapping of DECODE_TABLE.
     */
    private static char[] ENCODE_TABLE = new char[ENCODING_TABLE_LENGTH];

    static {
        // Every slot is set to -1 first, so characters outside the alphabet, '=' included, read as
        // invalid.
        for (int i = 0; i < DECODING_TABLE_LENGTH; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (char) ('A' + i);
        for (int i = 26, j = 0; i <= 51; i++, j++)
            ENCODE_TABLE[i] = (char) ('a' + j);
        for (int i = 52, j = 0; i <= 61; i++, j++)
            ENCODE_TABLE[i] = (char) ('0' + j);
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';

    }

    private static boolean isWhiteSpace(char byteToCheck) {
        return byteToCheck == ' ' || byteToCheck == '\r' || byteToCheck == '\n' || byteToCheck == '\t';
    }

    private static boolean isPad(char byteToCheck) {
        return byteToCheck == PAD;
    }

    private static boolean isValidChar(char byteToCheck) {
        // The length check comes first so that a char of 128 or more never indexes past the table.
        return (byteToCheck < DECODE_TABLE.length) && (DECODE_TABLE[byteToCheck] != -1);
    }

    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }

        // Counts the input bits; an empty array gives zero and encodes to an empty string.
        int lengthDataBits = binaryData.length * BYTE_BITS;
        if (lengthDataBits == 0) {
            return "";
        }

        // Bits left after whole 24-bit groups: 0, 8 or 16, for zero, one or two trailing bytes.
        // For example, 5 bytes give 40 bits, so 1 triplet, 16 leftover bits, 2 quartets and 8
        // output characters.
        int fewerThan24bits = lengthDataBits % BITS_PER_GROUP;
        int numberTriplets = lengthDataBits / BITS_PER_GROUP;
        int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
        int quartetCount = (numberQuartet) * 4;

        char encodedData[] = null;

        encodedData = new char[quartetCount];

        int encodedIndex = 0;
        int dataIndex = 0;

        // Worked example: "Man" (77, 97, 110) gives the indexes 19, 22, 5 and 46, which is "TWFu".
        for (int i = 0; i < numberTriplets; i++) {
            byte b1 = binaryData[dataIndex++];
            byte b2 = binaryData[dataIndex++];
            byte b3 = binaryData[dataIndex++];

            byte l_back1 = (byte) (b2 & 0x0f);
            byte l_back2 = (byte) (b1 & 0x03);

            // The byte widens to a signed int, so shifting a negative byte right pulls in copies
            // of the sign bit; XOR with 0xc0 clears those two bits in the low byte. For 0x80, -128
            // >> 2 leaves 0xE0 in the low byte, and the XOR gives 0x20, which is 32. The masks
            // 0xf0 and 0xfc do the same for four and six shifted bits.
            byte c1 = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte c2 = (b2 & -128) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte c3 = (b3 & -128) == 0 ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[c1];
            // The low two bits of b1 become the top two bits of the second 6-bit index.
            encodedData[encodedIndex++] = ENCODE_TABLE[c2 | (l_back2 << 4)];
            // The low four bits of b2 become the top four bits of the third index, joined with the
            // top two bits of b3.
            encodedData[encodedIndex++] = ENCODE_TABLE[l_back1 << 2 | c3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // form integral number of 6-bit groups
        if (fewerThan24bits == 8) {
            // One trailing byte yields two characters and two pads: its top six bits, then its low
            // two bits shifted up over four zero bits.
            byte b1 = binaryData[dataIndex];
            byte l_back = (byte) (b1 & 0x03);
            byte b2 = ((b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0));
            encodedData[encodedIndex++] = ENCODE_TABLE[b2];
            encodedData[encodedIndex++] = ENCODE_TABLE[l_back << 4];
            encodedData[encodedIndex++] = PAD;
            encodedData[encodedIndex++] = PAD;
        } else if (fewerThan24bits == 16) {
            // Two trailing bytes yield three characters and one pad; the third index carries b2's
            // low four bits followed by two zero bits.
            byte b1 = binaryData[dataIndex];
            byte b2 = binaryData[dataIndex + 1];
            byte l_back1 = (byte) (b2 & 0x0f);
            byte l_back2 = (byte) (b1 & 0x03);
            byte c1 = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte c2 = (b2 & -128) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            encodedData[encodedIndex++] = ENCODE_TABLE[c1];
            encodedData[encodedIndex++] = ENCODE_TABLE[c2 | (l_back2 << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l_back1 << 2];
            encodedData[encodedIndex++] = PAD;
        }

        return new String(encodedData);
    }

    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }

        // toCharArray returns a new array, so stripWhitespace can compact it in place without
        // touching the caller's String.
        char[] base64Data = encoded.toCharArray();
        // remove white spaces
        int len = stripWhitespace(base64Data);

        // After whitespace removal the remaining characters must form whole groups of four; any
        // other count yields null.
        if (len % QUAD_CHARS != 0) {
            return null;// should be divisible by four
        }

        int numberQuadruple = (len / QUAD_CHARS);
        // Input that is empty or only whitespace decodes to an empty array.
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        byte decodedData[] = null;
        byte b1 = 0, b2 = 0, b3 = 0, b4 = 0;
        char d1 = 0, d2 = 0, d3 = 0, d4 = 0;

        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;
        // Sized for full groups; when the last group is padded, a shorter array is copied out of
        // this one instead.
        decodedData = new byte[(numberQuadruple) * 3];

        // Every group but the last must be four alphabet characters; '=' is invalid here, so
        // padding before the final group yields null.
        for (; i < numberQuadruple - 1; i++) {
            if (!isValidChar(d1 = base64Data[dataIndex++]) || !isValidChar(d2 = base64Data[dataIndex++])
                    || !isValidChar(d3 = base64Data[dataIndex++]) || !isValidChar(d4 = base64Data[dataIndex++])) {
                return null;
            }

            b1 = DECODE_TABLE[d1];
            b2 = DECODE_TABLE[d2];
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            // Rebuilds three bytes from four 6-bit values as 6+2, 4+4 and 2+6 bits; the casts drop
            // any bits shifted above the byte.
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }

        // The last group's first two characters must be alphabet characters even when padding
        // follows.
        if (!isValidChar(d1 = base64Data[dataIndex++]) || !isValidChar(d2 = base64Data[dataIndex++])) {
            return null;// if found "no data" just return null
        }

        b1 = DECODE_TABLE[d1];
        b2 = DECODE_TABLE[d2];

        d3 = base64Data[dataIndex++];
        d4 = base64Data[dataIndex++];

        if (!isValidChar(d3) || !isValidChar(d4)) {
            // check if they are PAD characters
            if (isPad(d3) && isPad(d4)) { // Two PAD e.g. 3c[Pad][Pad]
                // With two pads only one byte is carried, so the low four bits of the second value
                // must be zero or the input is rejected.
                if ((b2 & 0xf) != 0) {
                    return null;
                }

                // Here i equals numberQuadruple - 1, so i * 3 bytes came from full groups, and
                // that is also the value of encodedIndex.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                return tmp;
            } else if (!isPad(d3) && isPad(d4)) { // One PAD e.g. 3c[Pad]
                b3 = DECODE_TABLE[d3];
                // With one pad two bytes are carried, so the low two bits of the third value must
                // be zero. For "TWE=", the values 19, 22 and 4 give the bytes 77 and 97.
                if ((b3 & 0x3) != 0) {
                    return null;
                }

                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                tmp[encodedIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;
            } else {
                // Reached when the third character is '=' but the fourth is not, or when neither
                // is '=' and one of them is outside the alphabet.
                return null;
            }
        } else { // No PAD e.g 3cQl
            // Both characters belong to the alphabet, so the full three bytes fill the last slots
            // of decodedData.
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);

        }

        return decodedData;
    }

    /**
     * Moves each non-whitespace char down over the removed ones and returns the new count; slots
     * past that count keep stale chars and must be ignored. Only space, CR, LF and tab count as
     * whitespace.
     */
    private static int stripWhitespace(char data[]) {
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhiteSpace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }
}
