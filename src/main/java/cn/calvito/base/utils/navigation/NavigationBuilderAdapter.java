package cn.calvito.base.utils.navigation;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A screen's title bar: inflated from getLayoutId, put at the top of the screen's root by
 * createAndBind; subclasses write the title into their own views.
 */
public abstract class NavigationBuilderAdapter {
    private final Context context;
    private View contentView;

    public NavigationBuilderAdapter(Context context) {
        this.context = context;
    }

    public abstract int getLayoutId();

    public View getContentView() {
        if (contentView == null) {
            contentView = View.inflate(context, getLayoutId(), null);
        }
        return contentView;
    }

    public NavigationBuilderAdapter setTitle(String title) {
        return this;
    }

    public NavigationBuilderAdapter setTitle(@StringRes int titleRes) {
        return this;
    }

    /** Puts the bar at the top of the given screen root. */
    public NavigationBuilderAdapter createAndBind(ViewGroup root) {
        View bar = getContentView();
        if (bar.getParent() == null) {
            root.addView(bar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    /** Shows the bar's image view viewId with the given drawable, answering clicks with listener. */
    public NavigationBuilderAdapter setImageViewStyle(int viewId, int drawableRes, View.OnClickListener listener) {
        ImageView imageView = (ImageView) getContentView().findViewById(viewId);
        imageView.setImageResource(drawableRes);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(listener);
        return this;
    }
}
