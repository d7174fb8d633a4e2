package cn.calvito.jmwifi.input;

/**
 * Callback for the confirm button of the input dialog.
 */
public interface InputListener {
    /**
     * 输入框确定按键
     *
     * @param name -输入的东西返回
     */
    void onConfirm(String name);
}
