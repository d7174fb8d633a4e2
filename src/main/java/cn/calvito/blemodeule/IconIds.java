package cn.calvito.blemodeule;

public final class IconIds {
    public static final int iconLight;
    public static final int iconGroup;

    static {
        iconLight = 2131230824;
        iconGroup = 2131230827;
    }
}
