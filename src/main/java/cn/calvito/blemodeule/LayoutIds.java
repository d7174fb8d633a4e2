package cn.calvito.blemodeule;

public final class LayoutIds {
    public static final int layoutDialog;
    public static final int layoutItem;

    static {
        layoutDialog = 2131427357;
        layoutItem = 2131427376;
    }
}
