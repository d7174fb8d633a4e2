package cn.calvito.base.utils;

/**
 * Hex text of raw bytes, for logs and commands.
 */
public class HexStrUtils {

    public static String bytesToHexString(byte[] bytes) {
        return Arrays.bytesToHexString(bytes, "");
    }
}
