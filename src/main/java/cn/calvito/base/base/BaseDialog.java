/*
 * Base dialog that builds its content during construction: the layout from getLayoutId is
 * inflated, set as content and handed to initView. Callers pass the devices to act on through
 * setDevices, which keeps only their mesh addresses and the multi-select flag. show and dismiss
 * act only when the visible state actually changes.
 */
package cn.calvito.base.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import cn.calvito.base.bean.BaseDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框、菜单基类
 */
public abstract class BaseDialog extends Dialog {
    protected List<Integer> selectedAddresses = new ArrayList<>();
    protected boolean multiSelect = false;// 是否是多选
    protected List<Integer> meshAddresses;
    protected BaseDevice device;
    private Context context;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // This runs inside the constructor, so subclass overrides of getLayoutId and initView
        // execute before the subclass's own field initializers have run.
        initContent(context);
    }

    private void initContent(Context context) {
        this.context = context;
        View view = View.inflate(context, getLayoutId(), null);
        setContentView(view);
        initView(view);
    }

    public void setDevices(boolean multiSelect, List<BaseDevice> devices) {
        // The list is reused and emptied, so each call replaces the previous addresses rather than
        // adding to them; an empty device list leaves it empty.
        if (meshAddresses != null) {
            meshAddresses.clear();
        } else {
            meshAddresses = new ArrayList<>();
        }
        this.multiSelect = multiSelect;
        for (int i = 0; i < devices.size(); i++) {
            meshAddresses.add(devices.get(i).meshAddress);
        }
    }

    public abstract void initView(View view);

    public void onStateChanged(boolean isChecked, int id) {

    }

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
