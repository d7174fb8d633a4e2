/*
 * Static helpers for byte arrays: reversing into a new copy or in place, comparing contents, and
 * converting to a bracketed decimal list, a charset-decoded string or an uppercase hex string with
 * an optional separator, and parsing hex back into bytes. The private constructor keeps the class
 * from being instantiated.
 */
package cn.calvito.base.utils;

import java.io.UnsupportedEncodingException;
import java.util.Formatter;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public final class Arrays {

    private Arrays() {
    }

    /**
     * 反转byte[]
     *
     * @param byteArray 需要反转排序的byte[]
     * @return 排序后新的byte[]
     */
    public static byte[] reverse(final byte[] byteArray) {

        if (byteArray == null) {
            return null;
        }
        // i walks forward from 0 while j walks back from the last index, so {1,2,3} becomes
        // {3,2,1}. The input is left unchanged, and an empty array yields a new empty array.
        int i = 0;
        int j = byteArray.length;
        byte[] tmp = new byte[j];
        while (--j >= 0) {
            tmp[j] = byteArray[i];
            i++;
        }

        return tmp;
    }

    // Swaps elements in place between the inclusive indices from and to, and returns the same
    // array. For example, {1,2,3,4} with from 1 and to 2 gives {1,3,2,4}. When from is not below
    // to, nothing changes, and indices outside the array throw.
    public static byte[] reverse(byte[] bb, int from, int to) {
        for (; from < to; from++, to--) {
            byte tmp = bb[to];
            bb[to] = bb[from];
            bb[from] = tmp;
        }
        return bb;
    }

    /**
     * 判断两个byte[]是否一样
     *
     * @param a 需要判断的byte[]
     * @param b 需要判断的byte[]
     * @return 该返回值
     */
    public static boolean equals(byte[] a, byte[] b) {
        // The same reference, including both being null, counts as equal.
        if (a == b){
            return true;
        }
        if (a == null || b == null || a.length != b.length){
            return false;
        }

        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * byte[]转化为String
     *
     * @param data 需要转化的byte[]
     * @return 返回的String
     */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "null";
        }

        int iMax = data.length - 1;
        if (iMax == -1) {
            return "[]";
        }

        // Capacity guesses six characters per byte, enough for a value like -128 plus the ", "
        // separator.
        StringBuilder b = new StringBuilder(data.length * 6);

        b.append('[');
        // Bytes print as signed decimals, so {1,-2} gives "[1, -2]".
        b.append(data[0]);

        for (int i = 1; i <= iMax; i++) {
            b.append(", ");
            b.append(data[i]);
        }

        return b.append(']').toString();
    }

    /**
     * 把byte[]转化为特定格式的string
     *
     * @param data    需要转化的byte[]
     * @param charset 编码方式，比如UTF-8、GB2312等
     * @return 转化后的string
     * @throws UnsupportedEncodingException
     */
    public static String bytesToString(byte[] data, String charset)
            throws UnsupportedEncodingException {
        return new String(data, charset);
    }

    /**
     * byte[]转化为16进制String
     *
     * @param data 需要转化的byte[]
     * @param step 各个byte间的间隔
     * @return 转化后的string
     */
    public static String bytesToHexString(byte[] data, String step) {
        if (data == null || data.length == 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        Formatter f = new Formatter(stringBuilder);

        // Formatter treats a byte argument for %X as unsigned, so -1 prints as FF. For example,
        // {0x0A,-1} with step ":" gives "0A:FF".
        f.format("%02X", data[0]);
        for (int i = 1; i < data.length; i++) {
            // When Strings.isEmpty(step) holds, the hex pairs are joined with nothing between
            // them.
            if (!Strings.isEmpty(step)) {
                stringBuilder.append(step);
            }
            f.format("%02X", data[i]);
        }

        f.flush();
        f.close();

        return stringBuilder.toString();
    }

    /**
     * 16进制String转化为byte[]
     *
     * @param hexstr 需要转化的16进制String
     * @return 转换后的byte[]
     */
    public static byte[] hexToBytes(String hexstr) {
        // Reads two characters per byte, so an odd trailing character is dropped: "0A1" gives
        // {10}. Values above 7F wrap to negative bytes, so "FF" gives -1. Non-hex characters make
        // parseInt throw, and a null string throws here.
        byte[] b = new byte[hexstr.length() / 2];
        int j = 0;
        for (int i = 0; i < b.length; i++) {
            char c0 = hexstr.charAt(j++);
            char c1 = hexstr.charAt(j++);
            b[i] = (byte) ((Integer.parseInt(c0 + "" + c1, 16)));
        }
        return b;
    }
}
