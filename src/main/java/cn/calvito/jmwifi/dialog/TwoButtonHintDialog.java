/*
 * Hint dialog with a title, a message, an OK button and a cancel button, built from the
 * dialog_hint_two_btn layout through BaseDialog. setTitle, setContentText and hideCancel write to
 * views that initView looks up. OK calls the optional ConfirmListener and then dismisses the
 * dialog; cancel only dismisses it.
 */
package cn.calvito.jmwifi.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calvito.base.base.BaseDialog;
import cn.calvito.jmwifi.R;

public class TwoButtonHintDialog extends BaseDialog {
    private TextView titleView, contentView;
    private Button okButton, cancelButton;
    ConfirmListener confirmListener;

    public TwoButtonHintDialog(Context context) {
        super(context,R.style.CustomDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hint_two_btn;
    }

    @Override
    public void initView(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_hint_title);
        contentView = (TextView) view.findViewById(R.id.tv_hint_content);
        okButton = (Button) view.findViewById(R.id.btn_hint_ok);
        cancelButton = (Button) view.findViewById(R.id.btn_hint_cancel);
        // The listener field is read when the click happens, so setConfirmListener can be called
        // before or after the views are set up.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmListener != null){
                    confirmListener.onConfirm();
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * GONE removes the button from the layout as well as hiding it, which leaves a dialog with one
     * button.
     */
    public void hideCancel(){
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Replaces the Dialog title setter so the resource text goes into the layout's own title view.
     */
    @Override
    public void setTitle(@StringRes int resource) {
        titleView.setText(resource);
    }

    public void setContentText(@StringRes int resource) {
        contentView.setText(resource);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
