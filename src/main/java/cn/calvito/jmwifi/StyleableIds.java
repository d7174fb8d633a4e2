package cn.calvito.jmwifi;

/**
 * Attribute arrays of the jmwifi widgets, set once when the class is loaded.
 */
public final class StyleableIds {

    public static final int[] ItemOfHelpPager;
    public static final int[] playingAnimationBarAttrs;

    static {
        ItemOfHelpPager = R.styleable.ItemOfHelpPager;
        playingAnimationBarAttrs = R.styleable.PlayingAnimationBar;
    }

}
