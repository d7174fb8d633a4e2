/*
 * Shows the dialog_simple_loading layout with no text and no controls; initView stays empty
 * because nothing in that layout needs wiring.
 */
package cn.calvito.base.dialog;

import android.content.Context;
import android.view.View;

import cn.calvito.base.LayoutRes2;
import cn.calvito.base.base.BaseDialog;

/**
 * A spinner alone, shown while the app waits.
 */
public class SimpleLoadingDialog extends BaseDialog {

    public SimpleLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public int getLayoutId() {
        return LayoutRes2.dialog_simple_loading;
    }
}
