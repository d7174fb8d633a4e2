/*
 * Shows the dialog_loading layout, with a spinner and a text line that setMessage fills from a
 * string resource.
 */
package cn.calvito.base.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import cn.calvito.base.IdRes;
import cn.calvito.base.LayoutRes2;
import cn.calvito.base.base.BaseDialog;

/**
 * A spinner with a message, shown while the app waits for an answer.
 */
public class LoadingDialog extends BaseDialog {
    private TextView messageView;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * messageView is only found in initView, so calling this before initView has run meets a null
     * field and throws.
     */
    public void setMessage(@StringRes int message) {
        messageView.setText(message);
    }

    @Override
    public void initView(View view) {
        messageView = (TextView) view.findViewById(IdRes.loadingMessage);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes2.dialog_loading;
    }
}
