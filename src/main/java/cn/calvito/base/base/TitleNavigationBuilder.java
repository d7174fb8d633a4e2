/*
 * Navigation bar builder that uses the NAVIGATION layout and writes the title into its TITLE_VIEW
 * text view.
 */
package cn.calvito.base.base;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import cn.calvito.base.IdRes;
import cn.calvito.base.LayoutRes2;
import cn.calvito.base.utils.navigation.NavigationBuilderAdapter;

public class TitleNavigationBuilder extends NavigationBuilderAdapter {

    public TitleNavigationBuilder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes2.NAVIGATION;
    }

    @Override
    public NavigationBuilderAdapter setTitle(String titleString) {
        View contentView = getContentView();
        TextView textView = (TextView) contentView.findViewById(IdRes.TITLE_VIEW);
        textView.setText(titleString);
        return super.setTitle(titleString);

    }

    @Override
    public NavigationBuilderAdapter setTitle(@StringRes int titleRes) {
        View contentView = getContentView();
        TextView textView = (TextView) contentView.findViewById(IdRes.TITLE_VIEW);
        textView.setText(titleRes);
        return super.setTitle(titleRes);
    }

}
