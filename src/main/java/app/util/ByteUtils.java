/*
 * Conversions between bytes, ints, hex text and binary-digit strings. Most methods stand alone,
 * but bytesToBinaryValues chains splitBinaryChunks, splitBytesStrings and substringPadded to cut a
 * digit string into 8-character pieces and parse each one in base 2.
 */
package app.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ByteUtils {
    public static int toUnsignedInt(byte x) {
        // Masking drops the sign extension, so (byte) 0xFF becomes 255 rather than -1.
        return ((int) x) & 0xff;
    }
    /**
     * Reads at most the last four bytes with the final byte as the least significant, e.g.
     * {0x01,0x02} gives 0x0102 = 258; null gives 0.
     */
    public static int bytesToLittleEndianInt(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        int result = 0;
        int min = Math.min(4, bytes.length);;
        for (int k = 0; k < min; k++) {
            result += ((bytes[bytes.length - 1 - k] & 0xff) << (8 * k));
        }
        return result;
    }
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        byte[] source = bytes;
        int bytesLen = bytes.length;
        int i = 0;
        for (; i < bytesLen; i++) {
            // Digits are not padded, so each byte adds one or two characters: {0x0A,0x10} gives
            // "a10".
            sb.append(Integer.toHexString(toUnsignedInt(source[i])));
        }
        return sb.toString();
    }
    public static byte[] hexToBytes(String data) {
        // The length must be a multiple of four and below 256, otherwise NumberFormatException;
        // each digit pair then becomes one byte, so "0aff1234" gives {0x0A, -1, 0x12, 0x34}.
        if (data.length() % 4 != 0) {
            throw new NumberFormatException();
        }
        if (data.length() >= 256) {
            throw new NumberFormatException();
        }
        byte[] buffer = new byte[data.length() / 2];
        for (int i = 0; i < data.length(); i += 2) {
            buffer[(i / 2)] = Integer.valueOf(data.substring(i, i + 2), 16).byteValue();
        }
        return buffer;
    }
    public static byte[] intToHexBytes(int value) {
        String str = Integer.toHexString(value);
        // An odd digit count gets a leading zero so the text splits into whole pairs: 0x123 gives
        // "0123" and then {0x01, 0x23}, and 0 gives {0}.
        if (str.length() % 2 != 0) {
            str = "0" + str;
        }
        byte[] result = new byte[str.length() / 2];
        int i = 0;
        for (; ; ) {
            if (i >= result.length) {
                return result;
            }
            result[i] = ((byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16));
            i++;
        }
    }
    public static List splitBytesStrings(String binary, int count) {
        ArrayList<String> chunks = new ArrayList<String>();
        int i = 0;
        for (; ; ) {
            if (i >= count) {
                return chunks;
            }
            // Piece i covers characters i*8 up to (i+1)*8; substringPadded gives null for a piece
            // that starts past the end.
            chunks.add(substringPadded(binary, i * 8, (i + 1) * 8));
            i += 1;
        }
    }
    public static List splitBinaryChunks(String binary) {
        int i = binary.length() / 8;
        // Rounds the piece count up, so a 10-character string gives 2 pieces, the second holding 2
        // characters left-padded to 8.
        return splitBytesStrings(binary, binary.length() % 8 != 0 ? i + 1 : i);
    }
    public static List bytesToBinaryValues(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        int paramLen = bytes.length;
        int i = 0;
        while (i < paramLen) {
            // Appends each byte as its decimal value, so {1,0,1} gives "101", then the single
            // piece "00000101" and the value 5; Integer.parseInt with radix 2 throws
            // NumberFormatException on a piece holding any other digit, such as one from a byte
            // value of 2.
            builder.append(bytes[i]);
            i += 1;
        }
        Iterator iterator = splitBinaryChunks(builder.toString()).iterator();
        ArrayList<Integer> values = new ArrayList<Integer>();
        for (; ; ) {
            if (!iterator.hasNext()) {
                return values;
            }
            values.add(Integer.valueOf(Integer.parseInt((String) iterator.next(), 2)));
        }
    }
    public static byte[] intToBigEndianBytes(int value) {
        byte[] bytes = new byte[4];
        // Most significant byte first: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
        bytes[0] = ((byte) (value >> 24 & 0xFF));
        bytes[1] = ((byte) (value >> 16 & 0xFF));
        bytes[2] = ((byte) (value >> 8 & 0xFF));
        bytes[3] = ((byte) (value & 0xFF));
        return bytes;
    }
    /**
     * Returns null when start is past the end and the plain slice when end fits; otherwise the
     * remaining tail is left-padded with zeros to 8 characters whatever end is, so ("1011", 0, 8)
     * gives "00001011".
     */
    public static String substringPadded(String input, int start, int end) {
        int i = input.length();
        if (start > i) {
            return null;
        }
        if (end <= i) {
            return input.substring(start, end);
        }
        StringBuilder res = new StringBuilder(input.substring(start, i));
        int len = 8 - input.substring(start, i).length();
        int j = 0;
        while (j < len) {
            res.insert(0, "0");
            j += 1;
        }
        return res.toString();
    }
    public static String bytesToHexDigits(final byte... bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null) {
            // Null input gives an empty string.
            return sb.append("").toString();
        }
        for (byte b : bytes) {
            // OR-ing with 0xffffff00 always yields eight hex digits, and substring(6) keeps the
            // last two, so every byte gives exactly two digits: 0x0A becomes "0a".
            sb.append(Integer.toHexString((b & 0xff) | 0xffffff00).substring(6));
        }
        return sb.toString();
    }

    /**
     * Same two-digit form with a "0x" prefix and ", " between bytes, so {0x0A, 0xFF} gives "0x0a,
     * 0xff"; null or empty gives an empty string.
     */
    public static String bytesToHexLiteral(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null || bytes.length == 0) {
            return sb.append("").toString();
        }
        String hex = "0x";
        hex += Integer.toHexString((bytes[0] & 0xff) | 0xffffff00).substring(6);
        sb.append(hex);
        for (int i = 1; i < bytes.length; i++) {
            sb.append(", ");
            hex = "0x";
            hex += Integer.toHexString((bytes[i] & 0xff) | 0xffffff00).substring(6);
            sb.append(hex);
        }
        return sb.toString();
    }
}
