/*
 * Screen that asks for an account email and, once the address passes a format check, hands it to
 * ReSetPwdPresenter to request a password reset. The presenter answers through the ReSetPwdView
 * callbacks. onSuccess returns the email to the calling screen as its result and closes the
 * screen, and showError shows the failure as a toast. A Handler can run a 60-second countdown on
 * the send-code button, and finish clears its pending messages.
 */
package cn.calvito.wifimodule.account.repwd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvito.base.base.BaseActivity;
import cn.calvito.base.base.presenter.Presenter;
import cn.calvito.base.utils.LegitimacyUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.wifimodule.DrawableIds;
import cn.calvito.wifimodule.LayoutIds;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;

public class ReSetPwdActivity extends BaseActivity implements View.OnClickListener, ReSetPwdView {
    Button sendCodeButton;
    private EditText emailInput, passwordInput, newPasswordInput, confirmInput;
    private Button submitButton;

    /**
     * Seconds left on the send-code countdown. Case 1 shows the value and then decrements it, and
     * case 2 puts it back to 60.
     */
    int countdown = 60;
    /**
     * The no-argument Handler constructor binds to the looper of the thread building the activity,
     * which is the main thread, so handleMessage may update views directly.
     */
    @SuppressLint("HandlerLeak")
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Each tick shows the value before decrementing it. Starting from 60 the button
                // reads 60s, 59s and so on down to 1s. On the tick where countdown reaches 0, the
                // reset message 2 is scheduled one second later instead of another tick, so the
                // button stays disabled for a full 60 seconds.
                case 1: {
                    sendCodeButton.setText(countdown + "s");
                    sendCodeButton.setEnabled(false);
                    countdown--;

                    if (countdown == 0) {
                        timerHandler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        timerHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                }
                case 2: {
                    // Drops any queued tick so that a stray message 1 cannot disable the button
                    // again after it is restored.
                    removeMessages(1);
                    sendCodeButton.setBackgroundResource(DrawableIds.sendCodeBackground);
                    sendCodeButton.setText(StringIds.sendCode);
                    sendCodeButton.setEnabled(true);
                    countdown = 60;
                    break;
                }
            }
        }
    };

    @Override
    public Presenter createPresenter() {
        return new ReSetPwdPresenter();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activityResetPassword;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(ViewIds.titleText)).setText(StringIds.resetPassword);
        findViewById(ViewIds.titleRight).setVisibility(View.INVISIBLE);
        findViewById(ViewIds.titleBack).setOnClickListener(this);

        emailInput = findViewById(ViewIds.resetEmailInput);
        passwordInput = findViewById(ViewIds.et_old_password);
        newPasswordInput = findViewById(ViewIds.emailInput);
        confirmInput = findViewById(ViewIds.et_confirm_password);

        sendCodeButton = findViewById(ViewIds.sendCodeButton);
        submitButton = findViewById(ViewIds.submitButton);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }
    /**
     * Captured at submit so that onSuccess returns the address that was actually sent, not
     * whatever the field holds when the answer arrives.
     */
    private String email;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // ViewIds.titleBack is the title-bar back control.
        if (id == ViewIds.titleBack) {
            finish();
        } else if (id == ViewIds.submitButton) {
            email = emailInput.getText().toString().trim();
            // The input is trimmed, so an all-space entry ends up here. This branch and a failed
            // format check show the same invalid-account toast.
            if (email.equals("")) {
                ToastUtil.showToast(StringIds.accountInvalid);
            }else if(!LegitimacyUtils.checkEmail(email)){
                ToastUtil.showToast(StringIds.accountInvalid);
            } else {
                ((ReSetPwdPresenter) presenter).resetPassword(email);
            }
        }
    }

    @Override
    public void onSuccess() {
        // LoginActivity fills in the returned account (request 300).
        setResult(RESULT_OK, new Intent().putExtra("USER_ACCOUNT", email));
        finish();
    }

    @Override
    public void showError(String msg) {
        // The failure label and the presenter's text are joined with a colon, as in label + ":" +
        // msg.
        ToastUtil.error(getString(StringIds.resetPasswordFailed) + ":" + msg);
    }


    @Override
    public void finish() {
        // Removes pending ticks and the delayed reset, so handleMessage never touches the views of
        // a finished screen.
        timerHandler.removeCallbacksAndMessages(null);
        super.finish();
    }
}
