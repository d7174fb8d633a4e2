/*
 * Runs the splash timer and the background auto-login for SplashActivity. startSplash posts
 * message 1 to arrive two seconds later. When it arrives and no permission dialog has been marked
 * as shown, the view goes to main if loginSuccess is set by then, and to login otherwise.
 * autoLogin waits 200 ms, then logs in through GizWifiSDK with the saved account and password; a
 * successful callback stores uid and token on the application and sets loginSuccess. So a login
 * must succeed within the timer window to reach the main screen.
 */
package cn.calvito.jmwifi.activity.splash;

import android.os.Handler;
import android.os.Message;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.presenter.Presenter;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ShareUtils;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

public class SplashPresenter extends Presenter<SplashView> {

    boolean gpsDialogShown = false;
    private boolean hasEntered;

    public void startSplash() {
        hasEntered = (boolean) ShareUtils.getInstance().getValue("is_app_has_enter", "Boolean");
        // Each call queues its own message, and cancelHandler removes all of them.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {// 延时结束后，若未弹出定位权限提示，则根据登录结果跳转
            if (msg.what == 1) {
                if (!gpsDialogShown) {
                    if (loginSuccess)
                        getView().goToMain();
                    else
                        getView().goToLogin();
                }
            }
        }
    };
    String account, password;
    /**
     * Set by the SDK login callback and read when message 1 fires; it stays false until a login
     * succeeds.
     */
    public boolean loginSuccess;

    public void autoLogin() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                account = ShareUtils.getInstance().getString("USER_ACCOUNT");
                password = ShareUtils.getInstance().getString("USER_PASSWORD");
                LogUtils.e("尝试登录");
                GizWifiSDK.sharedInstance().setListener(sdkListener);
                GizWifiSDK.sharedInstance().userLogin(account, password);
            }
        }, 200);
    }

    GizWifiSDKListener sdkListener = new GizWifiSDKListener() {
        /** 用户登录 */
        @Override
        public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
            // A failure only logs, leaving loginSuccess false, so the timer sends the view to
            // login.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                LogUtils.e("登录成功!");
                MyApplication.getInstance().setUid(uid);
                MyApplication.getInstance().setToken(token);
                loginSuccess = true;

            } else {
                LogUtils.e("登录失败!");
            }
        }
    };


    public void cancelHandler() {
        if (handler != null) {
            // Passing null removes every pending message and runnable, both the timer and an
            // autoLogin that has not yet run.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void markGpsDialogShown() {
        gpsDialogShown = true;
    }
}
