/*
 * A dialog that asks for a short name and passes it to an InputListener once it passes checks.
 * initView attaches a NameLengthWatcher to the text field and sets the OK handler. That handler
 * trims the text, rejects empty input with a toast, rejects input over 15 bytes with an error on
 * the field, and only then calls onConfirm. The views are looked up in initView, so fillContent,
 * fillContentRes and showError need it to have run first.
 */
package cn.calvito.jmwifi.input;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.textlimit.NameLengthWatcher;

public class InputDialog extends BaseDialog {
    private Button okButton;
    /**
     * May stay null, in which case valid input is accepted but goes nowhere.
     */
    InputListener listener;
    EditText inputView;

    private TextView titleView;

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public InputDialog(Context context) {
        super(context, R.style.CustomDialog);

    }

    @Override
    public void initView(View layout) {
        titleView = (TextView) layout.findViewById(R.id.tv_input_title);
        inputView = (EditText) layout.findViewById(R.id.et_input_content);
        okButton = (Button) findViewById(R.id.btn_input_ok);

        inputView.addTextChangedListener(new NameLengthWatcher(inputView));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = inputView.getText().toString().trim();
                // Text made only of spaces counts as empty after trimming.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.error(R.string.error_request_name);
                    return;
                } else if (name.getBytes().length > 15) {
                    inputView.setError(getContext().getString(R.string.hint_more_than_5));
                    inputView.requestFocus();
                    return;
                }
                if (listener != null) {
                    listener.onConfirm(name);
                }
            }
        });
    }

    public void showError(String msg) {
        // An empty message is ignored and the field keeps its state. A null message is passed
        // through, which clears any error shown.
        if (msg != null && msg.equals("")) {
            return;
        }
        inputView.setError(msg);
        inputView.requestFocus();
    }

    public void fillContent(String title, String hint, String content) {
        titleView.setText(title);
        inputView.setHint(hint);
        LogUtils.e("崩溃：" + content);
        // Null or empty content leaves the field's current text as it is.
        if (content != null && content.length() > 0) {
            inputView.setText(content);
            inputView.setSelection(content.length());
        }
    }

    public void fillContentRes(@StringRes int title, @StringRes int hint, @StringRes int content) {
        titleView.setText(title);
        inputView.setHint(hint);
        inputView.setText(content);
        // Moves the cursor after the filled text so typing adds to its end.
        inputView.setSelection(inputView.getText().length());
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_input;
    }

}
