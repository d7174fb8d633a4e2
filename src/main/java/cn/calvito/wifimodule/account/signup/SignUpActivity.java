/*
 * Registration screen. The email, password and confirmation are validated locally, and then
 * SignUpPresenter registers an email account through the SDK and reports back through the
 * SignUpView callbacks. On success, the email and password are returned to the caller as the
 * activity result. The send-code button validates the email, calls requestVerifyCode and starts a
 * 60-second countdown on the button, driven by timerHandler messages, with isSend gating the
 * ticks.
 */
package cn.calvito.wifimodule.account.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvito.base.base.BaseActivity;
import cn.calvito.base.base.presenter.Presenter;
import cn.calvito.base.bean.ErrorInfo;
import cn.calvito.base.utils.LegitimacyUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.base.view.EditTextPwdView;
import cn.calvito.wifimodule.DrawableIds;
import cn.calvito.wifimodule.LayoutIds;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;

public class SignUpActivity extends BaseActivity implements View.OnClickListener,
		SignUpView {
	private TextView titleText;
	private EditText emailInput, confirmInput;
	private EditTextPwdView passwordInput;
	Button sendCodeButton;
	private Button submitButton;
	/**
	 * Both email and password are stored in fields at submit, so onSuccess returns exactly what
	 * was registered.
	 */
	private String email;
	private String password;

	int countdown = 60;
	/**
	 * Gates case 1, so ticks do nothing unless a send has started. It is cleared again when the
	 * countdown reaches 0.
	 */
	boolean isSend = false;

	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 1: {
					// Decrements before showing the value, so starting from 60 the button reads
					// 59s and counts down to 0s. At 0 the reset message 2 is sent immediately, so
					// the 0s label is replaced as soon as that message runs.
					if (isSend) {
						countdown--;
						sendCodeButton.setText(countdown + "s");
						sendCodeButton.setClickable(false);
						sendCodeButton.setEnabled(false);

						if (countdown == 0) {
							timerHandler.sendEmptyMessage(2);
							sendCodeButton.setBackgroundResource(DrawableIds.sendCodeBackground);
							isSend = false;
						} else {
							timerHandler.sendEmptyMessageDelayed(1, 1000);
						}
					}
					break;
				}
				case 2: {
					// Resets the counter for the next send and drops any pending tick.
					countdown = 60;
					removeMessages(1);
					sendCodeButton.setText(StringIds.sendCode);
					sendCodeButton.setClickable(true);
					sendCodeButton.setEnabled(true);
					break;
				}
			}
		}
	};

	@Override
	public Presenter createPresenter() {
		return new SignUpPresenter();
	}

    @Override
    public int getLayoutId() {
		return LayoutIds.activitySignUp;
    }

	@Override
	protected void initView() {
		// init title
		titleText = findViewById(ViewIds.titleText);
		titleText.setText(StringIds.signUpLabel);
		// 右侧文本按钮
		findViewById(ViewIds.titleRight).setVisibility(View.INVISIBLE);
		findViewById(ViewIds.titleBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sendCodeButton = findViewById(ViewIds.sendCodeButton);
		submitButton = findViewById(ViewIds.submitButton);
		emailInput = findViewById(ViewIds.emailInput);
		confirmInput = findViewById(ViewIds.et_confirm_password);
		passwordInput = findViewById(ViewIds.passwordInput);
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onSuccess() {
		ToastUtil.success(StringIds.signUpSuccess);
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		// Both values are trimmed copies taken at submit time.
		bundle.putString("USER_ACCOUNT", email);
		bundle.putString("USER_PASSWORD", password);
		data.putExtras(bundle);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void showError(String msg) {
		ToastUtil.error(getString(StringIds.signUpFailed) + ":" + msg);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ViewIds.sendCodeButton) {//发送验证码
			email = emailInput.getText().toString().trim();
			if (!LegitimacyUtils.checkEmail(email)) {
				emailInput.setError(getString(StringIds.accountInvalid));
				emailInput.requestFocus();
				return;
			} else {
				((SignUpPresenter) presenter).requestVerifyCode(email);
				isSend = true;
				// The first tick is sent without delay so the button disables at once; each later
				// tick follows one second after the previous one.
				timerHandler.sendEmptyMessage(1);
			}
		} else if (id == ViewIds.submitButton) {
			email = emailInput.getText().toString().trim();
			String confirm = confirmInput.getText().toString().trim();
			// Trimmed, and compared below with the trimmed confirmation, so "abc1 " and "abc1"
			// count as equal.
			password = passwordInput.getText().toString().trim();
			if (!LegitimacyUtils.checkEmail(email)) {
				emailInput.setError(getString(StringIds.accountInvalid));
				emailInput.requestFocus();
			} else {
				// checkPassWord returns an ErrorInfo. When isOk is false, its getMsg text is shown
				// on the password field, focus moves there, and registration does not start.
				ErrorInfo errorInfo = LegitimacyUtils.checkPassWord(passwordInput.getText());
				if (!errorInfo.isOk()) {
					passwordInput.setError(errorInfo.getMsg());
					passwordInput.requestFocus();
					return;
				}
				// A confirmation that differs from the password registers nothing.
				if (!confirm.equals(password)) {
					confirmInput.setError(getString(StringIds.password_not_match));
					confirmInput.requestFocus();
					return;
				}
				((SignUpPresenter) presenter).register(email, password, null);
			}
		}
	}
}
