package cn.calvito.base.utils;

import java.nio.charset.Charset;

/**
 * A String utility class with special methods useful for this project.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * String to byte array.
     * <p>
     * If text length exceeds the expected length, the first <code>length</code> bytes will be returned.
     * </p>
     * <p>
     * If text length is shorter than the expected length, array will be filled in with 0.
     * </p>
     * @param text the text
     * @param length the expected length
     * @return the byte array
     */
    public static byte[] stringToBytes(String text, int length) {
        // A length of zero or less means no fixed size, so the whole encoded text is returned.
        // Text must not be null in either branch.
        if (length <= 0) {
            return text.getBytes(Charset.defaultCharset());
        }

        // Output always has exactly length bytes. For example, "abc" with length 5 gives a, b, c,
        // 0, 0, and with length 2 gives a, b. The cut is by byte, so a multibyte character can be
        // split.
        byte[] bs = new byte[length];
        byte[] textBytes = text.getBytes(Charset.defaultCharset());
        if (textBytes.length <= length) {
            System.arraycopy(textBytes, 0, bs, 0, textBytes.length);
        } else {
            System.arraycopy(textBytes, 0, bs, 0, length);
        }
        return bs;
    }

    /**
     * String to byte array.
     * @param text the text
     * @return the byte array
     */
    public static byte[] stringToBytes(String text) {
        return stringToBytes(text, 0);
    }

    /**
     * Bytes to string.
     * <p>
     * If bytes is null or empty, null will be returned.
     * </p>
     * <p>
     * After trim the bytes, string will be returned.
     * </p>
     * @param bytes the bytes
     * @return the string
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        // Trim also strips the zero padding added by stringToBytes, because trim removes
        // characters up to U+0020.
        return new String(bytes, Charset.defaultCharset()).trim();
    }

    /**
     * Whether a string is null or empty.
     * <p>
     * After trim string, true will be returned if it is empty, else false.
     * </p>
     * @param s the string
     * @return true if it is null or empty, false otherwise
     */
    public static boolean isEmpty(String s) {
        // A string of only whitespace counts as empty.
        return s == null || s.trim().isEmpty();
    }
}
