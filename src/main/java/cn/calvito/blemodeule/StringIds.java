package cn.calvito.blemodeule;

public final class StringIds {
    public static final int stringId;

    static {
        stringId = 2131099697;
    }
}
