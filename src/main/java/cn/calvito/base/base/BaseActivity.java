/*
 * Base activity that wires an MVP presenter into the screen lifecycle. onCreate applies the theme,
 * inflates and sets the layout from getLayoutId, and builds the presenter with createPresenter. It
 * then attaches this activity as the presenter's view and only after that calls initView, so
 * initView can already use the presenter; onDestroy detaches it again. Subclasses must implement V
 * for the attach cast to hold.
 */
package cn.calvito.base.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import cn.calvito.base.AppThemeConfig;
import cn.calvito.base.base.presenter.Presenter;
import cn.calvito.base.base.view.BaseView;
import cn.calvito.base.utils.ThemeUtils;

/**
 * 所有界面的基类
 * 进行Presenter创建,自动绑定-销毁
 */
public abstract class BaseActivity<V extends BaseView, T extends Presenter<V>> extends AppCompatActivity {

    /**
     * 想要使用，子类中实例化
     */
    public T presenter;
    private View contentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme goes first because it must be in place before views are inflated for their
        // styles to pick it up.
        applyTheme();
        contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(contentView);
        presenter = createPresenter();
        //V的实现类为BaseActivity本身
        presenter.attachView((V) this);
        initView();
    }


    public void applyTheme() {
        ThemeUtils.initTheme(this, AppThemeConfig.window_background);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching drops the presenter's weak link, so getView on it returns null from here on.
        presenter.detachView();
    }

    public View getContentView() {
        return contentView;
    }

    protected abstract void initView();

    public abstract T createPresenter();

    @LayoutRes
    public abstract int getLayoutId();

}
