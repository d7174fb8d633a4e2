package cn.calvito.base.base;

import android.app.Activity;

/**
 * Another name of TitleNavigationBuilder.
 */
public class TitleBar extends TitleNavigationBuilder {

    public TitleBar(Activity activity) {
        super(activity);
    }
}
