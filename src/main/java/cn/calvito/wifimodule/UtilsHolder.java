/*
 * Declares an empty final class with no members.
 */
package cn.calvito.wifimodule;

public final class UtilsHolder {
}
