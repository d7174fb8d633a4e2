/*
 * Base for an on-screen panel that is not shown as a dialog. Each constructor inflates the layout
 * from getLayoutId and then runs initView and initData. show and hide only record visibility in
 * isShown and do not touch contentView.
 */
package cn.calvito.base.base;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.view.View;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.utils.ToastUtil;

/**
 * 窗口的基类，用来处理特殊的在屏幕显示的view，但是该view并不作为Alertdialog,class Dialog等形式来处理
 * a special window,can use dialog make another way
 */
public abstract class BaseWindow {
    public BaseDevice device;
    public Activity activity;
    public View contentView;
    public boolean isShown = false;//是否显示

    public BaseWindow(Activity activity) {
        this.activity = activity;
        contentView = View.inflate(activity, getLayoutId(), null);
        initView(contentView);
        initData();
    }

    public BaseWindow(Activity activity, BaseDevice device) {
        // The device is stored before inflation so that initView and initData can already read it.
        this.device = device;
        this.activity = activity;
        contentView = View.inflate(activity, getLayoutId(), null);
        initView(contentView);
        initData();
    }

    /**
     * 标记窗口已经显示
     */
    public void show() {
        isShown = true;
    }

    /**
     * 标记窗口已经隐藏
     */
    public void hide() {
        isShown = false;
    }

    /**
     * 对该界面进行刷新处理
     */
    public void refresh() {

    }

    /**
     * 释放该窗口的资源，以免发生内存泄漏
     */
    public void release() {
        // Only the activity and device references are dropped here; contentView is still held.
        activity = null;
        device = null;
    }


    public void onPrepare() {

    }

    public abstract void initView(View contentView);

    public void initData() {

    }

    @LayoutRes
    protected abstract int getLayoutId();

    public void showToast(String text) {
        ToastUtil.showToast(text);
    }

}
