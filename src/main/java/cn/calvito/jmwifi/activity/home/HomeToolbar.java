/*
 * Top toolbar built on NavigationBuilderAdapter, with its own layout, its own title text view and
 * a right-hand icon that can fade out and back in. Both title setters write to the custom title
 * view before delegating to the base class. setRightEnabled finds the icon lazily and runs one of
 * two shared 500 ms alpha animations, but only when the enabled state actually changes.
 */
package cn.calvito.jmwifi.activity.home;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.base.utils.navigation.NavigationBuilderAdapter;
import cn.calvito.jmwifi.R;

public class HomeToolbar extends NavigationBuilderAdapter {

    private ImageView rightIcon;

    /**
     * Starts true because the icon is shown by default, so a first setRightEnabled(true) does
     * nothing and a first false hides it.
     */
    private boolean rightEnabled = true;

    private final AlphaAnimation hideAnimation;
    private final AlphaAnimation showAnimation;

    public HomeToolbar(Context context) {
        super(context);
        hideAnimation = new AlphaAnimation(1, 0);
        showAnimation = new AlphaAnimation(0, 1);
        // Fill-after keeps the final alpha, so the icon stays hidden after the hide animation
        // instead of snapping back.
        hideAnimation.setFillAfter(true);
        showAnimation.setFillAfter(true);
        hideAnimation.setDuration(500);
        showAnimation.setDuration(500);
    }

    @Override
    public NavigationBuilderAdapter setTitle(String title) {
        TextView titleView = (TextView) getContentView().findViewById(R.id.tv_my_title);
        titleView.setText(title);
        return super.setTitle(title);
    }

    @Override
    public NavigationBuilderAdapter setTitle(@StringRes int textID) {
        TextView titleView = (TextView) getContentView().findViewById(R.id.tv_my_title);
        titleView.setText(textID);
        return super.setTitle(textID);
    }

    public void setRightEnabled(boolean enabled) {
        if (rightIcon == null) {
            rightIcon = (ImageView) getContentView().findViewById(R.id.iv_right);
        }
        if (enabled) {
            if (!rightEnabled) {
                rightEnabled = true;
                rightIcon.setClickable(true);
                rightIcon.startAnimation(showAnimation);
            }
        } else {
            if (rightEnabled) {
                rightEnabled = false;
                rightIcon.setClickable(false);
                rightIcon.startAnimation(hideAnimation);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.toolbar_top_layout;
    }
}
