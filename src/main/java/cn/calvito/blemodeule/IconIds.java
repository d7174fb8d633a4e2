/*
 * Two constant int icon identifiers, for light off and light on, assigned once in a static block.
 */
package cn.calvito.blemodeule;

public final class IconIds {
    public static final int iconLightOff;
    public static final int iconLightOn;

    static {
        iconLightOff = 2131230824;
        iconLightOn = 2131230827;
    }
}
