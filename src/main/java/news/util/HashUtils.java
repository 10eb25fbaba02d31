/*
 * Computes MD5 digests of strings and turns bytes into hex text. md5Hex encodes a string as UTF-8,
 * digests it to 16 bytes and writes those as 32 lowercase hex characters. The other methods are
 * the steps of that chain and can be called alone.
 */
package news.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static MessageDigest newMd5Digest() {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        return messageDigest;
    }

    public static byte[] getBytesUtf8(String string) {
        // A null string yields null rather than an empty array.
        if (string == null) {
            return null;
        }
        return string.getBytes(UTF_8);
    }

    public static char[] encodeHex(byte[] data) {
        return encodeHex(data, true);
    }

    /**
     * 用于建立十六进制字符的输出的小写字符数组
     */
    public static final char[] HEX_LOWER_DIGITS = { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * 用于建立十六进制字符的输出的大写字符数组
     */
    public static final char[] HEX_UPPER_DIGITS = { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    public static char[] encodeHex(byte[] data, boolean toLowerCase) {
        return encodeHex(data, toLowerCase ? HEX_LOWER_DIGITS : HEX_UPPER_DIGITS);
    }
    public static char[] encodeHex(byte[] data, char[] toDigits) {
        int l = data.length;
        // Each byte becomes two characters, so the output is twice the input length.
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // Masking before the shift keeps sign extension out of the index: byte 0xAB (-85)
            // gives 0xA0 >>> 4 = 10 for 'a', then 0x0B = 11 for 'b', so "ab".
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    public static String encodeHexString(byte[] data) {
        return new String(encodeHex(data));
    }

    public static MessageDigest getMd5Digest() {
        return newMd5Digest();
    }

    public static byte[] getBytesUtf82(String string) {
        return getBytesUtf8(string);
    }

    public static byte[] md5Bytes(String data) {
        return md5Bytes(getBytesUtf82(data));
    }

    public static byte[] md5Bytes(byte[] data) {
        return getMd5Digest().digest(data);
    }

    public static String md5Hex(String data) {
        return encodeHexString(md5Bytes(data));
    }
}
