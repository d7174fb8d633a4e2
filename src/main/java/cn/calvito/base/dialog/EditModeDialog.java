/*
 * Shows the dialog_edit_mode sheet and routes its three buttons. Edit calls openEditMode and
 * delete calls deleteMode on the ModeEditListener, while cancel only closes the sheet. setListener
 * must be called before a tap if either choice is to reach anyone.
 */
package cn.calvito.base.dialog;

import android.content.Context;
import android.view.View;

import cn.calvito.base.IdRes;
import cn.calvito.base.LayoutRes2;
import cn.calvito.base.base.BaseDialog;

/**
 * A bottom sheet for the selected custom mode: edit it, delete it, or cancel.
 */
public class EditModeDialog extends BaseDialog implements View.OnClickListener {
    private ModeEditListener listener;

    public EditModeDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setListener(ModeEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(View view) {
        view.findViewById(IdRes.btn_edit_mode).setOnClickListener(this);
        view.findViewById(IdRes.btn_delete_mode).setOnClickListener(this);
        view.findViewById(IdRes.btn_cancel_edit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first, for every button, closes the sheet even when no listener is set or
        // cancel was tapped.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == IdRes.btn_edit_mode) {
            listener.openEditMode();
        } else if (v.getId() == IdRes.btn_delete_mode) {
            listener.deleteMode();
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes2.dialog_edit_mode;
    }
}
