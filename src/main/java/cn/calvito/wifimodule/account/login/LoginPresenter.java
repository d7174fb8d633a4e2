/*
 * Bridges LoginView and the Gizwits SDK. login shows loading, registers the listener on the shared
 * SDK instance and starts userLogin. The didUserLogin callback then reports either success with
 * uid and token, or an error text mapped from the result code, back to the view.
 */
package cn.calvito.wifimodule.account.login;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import cn.calvito.base.base.presenter.Presenter;
import cn.calvito.wifimodule.util.ErrorCodeUtils;

public class LoginPresenter extends Presenter<LoginView> {

    private GizWifiSDKListener listener = new GizWifiSDKListener() {
        @Override
        public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                getView().onLoginSuccess(uid, token);
            } else {
                getView().showError(ErrorCodeUtils.getErrorMessage(result)
                );
            }

        }
    };

    public void login(String account, String password) {

        getView().showLoading();
        // The listener is set again before each login call so that the result is delivered to this
        // presenter.
        GizWifiSDK.sharedInstance().setListener(listener);
        GizWifiSDK.sharedInstance().userLogin(account, password);
    }

}
