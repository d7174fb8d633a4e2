/*
 * Stand-in for the Telink BLE mesh SDK (not served): byte array helpers.
 */
package com.telink.util;

public final class Arrays {

    private Arrays() {
    }

    public static String bytesToHexString(byte[] array, String separator) {
        if (array == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(String.format("%02X", array[i] & 0xFF));
        }
        return sb.toString();
    }

    public static boolean equals(byte[] a, byte[] b) {
        return java.util.Arrays.equals(a, b);
    }
}
