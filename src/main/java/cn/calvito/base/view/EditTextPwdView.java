/*
 * Shows a password field from an inflated layout together with an eye icon that toggles between
 * hidden and visible text. Clicking the icon flips isShow and calls setPwdVisibility, which
 * switches the input type, keeps the cursor at the end and swaps the icon. The other methods read,
 * set or mark errors on the wrapped EditText.
 */
package cn.calvito.base.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calvito.base.DrawableRes2;
import cn.calvito.base.IdRes;
import cn.calvito.base.LayoutRes2;

public class EditTextPwdView extends LinearLayout {

    private LinearLayout mRootView;
    private EditText editText;
    private ImageView iv_password_show;
    /**
     * Current visibility state; starts hidden, and each click on the icon inverts it.
     */
    boolean isShow = false;


    public EditTextPwdView(Context context) {
        this(context, null);
    }

    public EditTextPwdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // The layout is inflated into this view, which becomes the parent of the field and the
        // icon.
        mRootView = (LinearLayout) View.inflate(getContext(), LayoutRes2.view_edit_text_pwd, this);
        editText = (EditText) mRootView.findViewById(IdRes.et_password);
        iv_password_show = (ImageView) mRootView.findViewById(IdRes.iv_password_show);
        iv_password_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = !isShow;
                setPwdVisibility(isShow);
            }
        });
    }

    public String getText() {
        // Leading and trailing whitespace is removed, so the returned text can be shorter than
        // what was typed.
        return editText.getText().toString().trim();
    }

    /**
     * A null argument is ignored and leaves the current text unchanged; otherwise the cursor is
     * placed after the new text.
     */
    public void setText(String s) {
        if (s != null) {
            editText.setText(s);
            editText.setSelection(s.length());
        }
    }

    public EditText getEditText() {
        return editText;
    }

    final void setPwdVisibility(boolean isShow) {
        if (isShow) {
            // Changing the input type of an EditText can move the cursor, so the selection is set
            // back to the end straight afterwards.
            editText.setInputType(
                    //密码显示
                    InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // The position comes from the trimmed text, so with trailing spaces the cursor lands
            // before them instead of at the very end.
            editText.setSelection(getText().length());
            iv_password_show.setImageResource(DrawableRes2.password_show);

        } else {
            editText.setInputType(
                    //密码隐藏
                    InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setSelection(getText().length());
            iv_password_show.setImageResource(DrawableRes2.password_hide);
        }
    }

    public void setError(String error) {
        editText.setError(error);
        // Focusing the field makes its error message appear at once.
        editText.requestFocus();
    }

    public void setSelection(int i) {
        editText.setSelection(i);
    }
}
