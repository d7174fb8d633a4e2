/*
 * Outcome callbacks SignUpPresenter uses: onSuccess, or showError with a message.
 */
package cn.calvito.wifimodule.account.signup;

import cn.calvito.base.base.view.BaseView;

public interface SignUpView extends BaseView {
	public void onSuccess();
	public void showError(String msg);
}
