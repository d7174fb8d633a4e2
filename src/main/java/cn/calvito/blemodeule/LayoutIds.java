/*
 * Two constant int layout identifiers, assigned once in a static block and never changed
 * afterwards.
 */
package cn.calvito.blemodeule;

public final class LayoutIds {
    public static final int layoutAddBleLight;
    public static final int layoutBleOta;

    static {
        layoutAddBleLight = 2131427357;
        layoutBleOta = 2131427376;
    }
}
