/*
 * TextWatcher that keeps an EditText within 15 bytes in the platform default charset. It also
 * rolls back newly typed text for which LegitimacyUtils.checkName returns true. Each rollback
 * removes this watcher, restores the last accepted text, moves the cursor to the end and adds the
 * watcher back, so the restore does not re-enter these callbacks.
 */
package cn.calvito.jmwifi.textlimit;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.calvito.base.utils.LegitimacyUtils;

public class NameLengthWatcher implements TextWatcher {
    private String tempText;
    private int beforeLength = 0;
    private EditText editText;

    public NameLengthWatcher(@NonNull EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The text is saved only while it fits in 15 bytes, so a rollback always returns to text
        // that fits. With UTF-8, five Chinese characters take exactly 15 bytes; a sixth is
        // rejected.
        if (s.toString().getBytes().length <= 15) {//不超过15字节
            tempText = s.toString();
            beforeLength = tempText.length();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().getBytes().length > 15) {
            editText.removeTextChangedListener(this);
            editText.setText(tempText);
            editText.setSelection(tempText.length());
            editText.addTextChangedListener(this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //限制字节长度
        if (s.toString().getBytes().length > 15) {
            //去除监听
            editText.removeTextChangedListener(this);
            //设置为上次输入结果（也就是小于 16字节 的值）
            editText.setText(tempText);
            //设置光标移动到最后
            editText.setSelection(tempText.length());
            //重新添加监听
            editText.addTextChangedListener(this);
        }

        //检查新输入的字符
        String str = s.toString();
        // Deletions are not checked. Otherwise, the part of the text after the old length is taken
        // as the new input, which assumes the user typed at the end.
        if (beforeLength > str.length()) {//删除操作
            return;
        }
        String input = str.substring(beforeLength, str.length());//输入的内容
        //没有内容（那么就是删除）或者验证成功，不处理
        if (editText.getText().toString().trim().equals("") || !LegitimacyUtils.checkName(input)) {
            return;
        }
        //去除监听
        editText.removeTextChangedListener(this);
        //设置为上次输入结果
        editText.setText(tempText);
        //设置光标移动到最后
        editText.setSelection(tempText.length());
        //重新添加监听
        editText.addTextChangedListener(this);

    }
}
