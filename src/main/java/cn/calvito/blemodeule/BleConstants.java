/*
 * Empty final class in the BLE module package; it declares no members.
 */
package cn.calvito.blemodeule;

public final class BleConstants {
}
