/*
 * Registers a new email account through the shared Gizwits SDK and reports the result to
 * SignUpView. A success code calls onSuccess, and any other code goes to showError with the text
 * ErrorCodeUtils gives for it. The listener is installed on every register call, just before the
 * request is made.
 */
package cn.calvito.wifimodule.account.signup;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import cn.calvito.base.base.presenter.Presenter;
import cn.calvito.wifimodule.util.ErrorCodeUtils;

public class SignUpPresenter extends Presenter<SignUpView> {

	private GizWifiSDKListener sdkListener = new GizWifiSDKListener() {
		@Override
		public void didRegisterUser(GizWifiErrorCode result, String uid,
									String token) {
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				getView().onSuccess();
			} else {
				getView().showError(ErrorCodeUtils.getErrorMessage(result));
			}
		}
	};

	public void requestVerifyCode(String email) {
	}

	public void register(String email, String password, String verifyCode) {
		GizWifiSDK.sharedInstance().setListener(sdkListener);
		GizWifiSDK.sharedInstance().registerUser(email, password, null,
				GizUserAccountType.GizUserEmail);
	}

}
