/*
 * Dialog that changes the signed-in user's password through GizWifiSDK. Tapping confirm reads the
 * three fields, checks the new password with LegitimacyUtils and against the confirmation, then
 * registers changeListener with the SDK and calls changeUserPassword with the app's token. The SDK
 * answers in didChangeUserPassword. On success the new password is saved under "USER_PASSWORD" in
 * ShareUtils and the dialog closes; otherwise the error code is turned into a message and shown as
 * a toast.
 */
package cn.calvito.wifimodule.password;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.bean.ErrorInfo;
import cn.calvito.base.utils.LegitimacyUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.wifimodule.LayoutIds;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;
import cn.calvito.wifimodule.util.ErrorCodeUtils;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

public class ChangePasswordDialog extends BaseDialog implements View.OnClickListener {
    private PasswordChangeListener listener;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    public ChangePasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListener(PasswordChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_change_password;
    }

    @Override
    public void initView(View view) {
        oldPasswordInput = view.findViewById(ViewIds.et_old_password);
        newPasswordInput = view.findViewById(ViewIds.et_new_password);
        confirmPasswordInput = view.findViewById(ViewIds.et_confirm_password);
        view.findViewById(ViewIds.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_confirm) {
            String oldPassWord = oldPasswordInput.getText().toString();
            // Stored in a field rather than a local because the asynchronous callback saves this
            // same value once the SDK reports success.
            newPassword = newPasswordInput.getText().toString();
            ErrorInfo errorInfo = LegitimacyUtils.checkLockPassWord(newPassword);
            if (!errorInfo.isOk()) {
                ToastUtil.showToast(errorInfo.getMsg());
                return;
            }
            // This runs after the validity check, so an invalid password reports that error even
            // when the two fields also differ.
            if(!confirmPasswordInput.getText().toString().equals(newPassword)){
                ToastUtil.showToast(StringIds.password_not_match);
                return;
            }
          // The listener is set just before the request so that the reply reaches this dialog's
          // callback.
          GizWifiSDK.sharedInstance().setListener(changeListener);
            GizWifiSDK.sharedInstance().changeUserPassword(MyApplication.getInstance().getToken(),oldPassWord,newPassword);

        }
    }

    private GizWifiSDKListener changeListener = new GizWifiSDKListener() {
        @Override
        public void didChangeUserPassword(GizWifiErrorCode result) {
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                ShareUtils.getInstance().setValue("USER_PASSWORD",newPassword);
                ToastUtil.showToast(StringIds.change_password_success);
                dismiss();
            } else {
                ToastUtil.showToast(ErrorCodeUtils.getErrorMessage(result));
            }
        }

    };
    /**
     * Holds the last new password submitted; changeListener reads it when the change succeeds.
     */
    String newPassword ;
}
