/*
 * Callback that TwoButtonHintDialog runs when its OK button is pressed, before the dialog closes.
 */
package cn.calvito.jmwifi.dialog;

public interface ConfirmListener {
    void onConfirm();
}
