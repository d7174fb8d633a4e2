/*
 * Holds one constant int identifier, statusTextColor, assigned in a static block.
 */
package cn.calvito.blemodeule;

public final class StringIds {
    public static final int statusTextColor;

    static {
        statusTextColor = 2131099697;
    }
}
