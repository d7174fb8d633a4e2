/*
 * Sends a password-reset request for an email account through the shared Gizwits SDK instance and
 * relays the SDK's didChangeUserPassword answer to the view. A success code shows a toast and then
 * calls onSuccess. Any other code is turned into text by ErrorCodeUtils and passed to showError.
 */
package cn.calvito.wifimodule.account.repwd;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import cn.calvito.base.base.presenter.Presenter;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.account.repwd.model.ReSetPwdModel;
import cn.calvito.wifimodule.util.ErrorCodeUtils;

public class ReSetPwdPresenter extends Presenter<ReSetPwdView>{
    private GizWifiSDKListener sdkListener = new GizWifiSDKListener(){
        @Override
        public void didChangeUserPassword(GizWifiErrorCode result) {
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                ToastUtil.showToast(StringIds.resetPasswordSuccess);
                getView().onSuccess();
            } else {
                getView().showError(ErrorCodeUtils.getErrorMessage(result));
            }
        }
    };
    private ReSetPwdModel model = new ReSetPwdModel();

    public void resetPassword(String email) {
        // The listener is set on the shared instance just before the request, so the reset answer
        // reaches this presenter's callback.
        GizWifiSDK.sharedInstance().setListener(sdkListener);
        GizWifiSDK.sharedInstance().resetPassword(email, null, "123456",
                GizUserAccountType.GizUserEmail);
    }

}
