/*
 * Base detail screen without a presenter. onCreate applies the theme, inflates the layout and
 * binds a title bar into it whose back button finishes the activity. It then sets the layout as
 * content and calls initViews, initData and bindListeners in that order.
 */
package cn.calvito.base.base.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.base.AppThemeConfig;
import cn.calvito.base.DrawableRes2;
import cn.calvito.base.IdRes;
import cn.calvito.base.base.TitleNavigationBuilder;
import cn.calvito.base.utils.ThemeUtils;

/**
 * 详情界面基类
 */
public abstract class BaseDetailActivity extends AppCompatActivity {

    protected TitleNavigationBuilder toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.initTheme(this, AppThemeConfig.window_background);
        // The layout's root must be a ViewGroup, because initToolBar casts it to bind the bar.
        View view = View.inflate(this, getLayoutId(), null);
        initToolBar(view);
        setContentView(view);
        initViews();
        initData();
        bindListeners();
    }

    public void initToolBar(View view) {
        // A new builder is made on each call and replaces the previous toolbar.
        toolbar = new TitleNavigationBuilder(this);
        toolbar.createAndBind((ViewGroup) view);
        toolbar.setImageViewStyle(IdRes.BACK_BUTTON, DrawableRes2.BACK_ICON, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    protected abstract void initViews();

    public abstract void initData();

    protected abstract void bindListeners();

    public abstract int getLayoutId();

}
