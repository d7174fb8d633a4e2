/*
 * Drives the progress screen's states on the thread that created it, which is the main thread
 * since onCreate builds it. Message codes: 500 starts onboarding, 200 is the one-second countdown
 * tick, 100 marks success, 300 restarts after failure and 400 shows failure. It holds the activity
 * only weakly and ignores messages that arrive once the activity is gone. Each case reads and
 * writes the activity's fields directly, so the screen's state depends on the order in which these
 * messages are queued.
 */
package cn.calvito.wifimodule.activity.configwifi.gateway;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.calvito.base.MyApplication;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.wifimodule.ResourceIds;
import cn.calvito.wifimodule.StringIds;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;

import java.lang.ref.WeakReference;

class AddGatewayProgressHandler extends Handler {
    /**
     * A weak reference lets queued delayed messages not keep a closed activity in memory.
     */
    WeakReference<AddGatewayProgressActivity> mWeakReference;

    public AddGatewayProgressHandler(AddGatewayProgressActivity activity) {
        this.mWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        AddGatewayProgressActivity activity = mWeakReference.get();
        if (activity != null) {
            switch (msg.what) {
                case 500: {
                    long lastConfigTime = System.currentTimeMillis();
                    // The start time is stored through ShareUtils; the SDK callbacks remove it on
                    // both success and failure.
                    ShareUtils.getInstance().setValue("lastConfigTime", lastConfigTime);
                    // Uses AirLink mode with no soft-AP prefix, and the same 60 that the on-screen
                    // countdown uses.
                    GizWifiSDK.sharedInstance()
                            .setDeviceOnboardingDeploy(activity.apSsid, activity.apPassword, GizWifiConfigureMode.GizWifiAirLink, null, activity.COUNT_DOWN_MAX,
                                    activity.types, false);
                    break;
                }

                case 100: {
                    // Requests the bound device list for the current user, using the application's
                    // uid and token.
                    GizWifiSDK.sharedInstance().getBoundDevices(MyApplication.getInstance().getUid(), MyApplication.getInstance().getToken());
                    if (activity.isSavePwd) {
                        activity.preferences.edit().putString(activity.apSsid, activity.apPassword).apply();
                    }
                    activity.retryLayout.setVisibility(View.GONE);
                    activity.progressRing.setPercent(0);
                    // This stops the tick chain. Setting countdown to 0 and isConfigSuccess to
                    // true keeps any tick already running from changing the display.
                    removeMessages(200);
                    ToastUtil.showToast(StringIds.addSuccess);
                    activity.isConfigSuccess = true;
                    activity.setResult(Activity.RESULT_OK);
                    activity.countdownText.setText(activity.COUNT_DOWN_MAX + " s");
                    activity.statusText.setText(StringIds.addSuccess);
                    activity.statusText.setTextColor(activity.getResources().getColor((ResourceIds.rightBlack)));
                    activity.countdown = 0;
                    break;
                }
                case 200: {
                    if (!activity.isConfigSuccess) {
                        activity.countdown -= 1;
                        activity.countdownText.setText(activity.countdown + " s");
                        // Shows the percentage of time elapsed. After 15 ticks countdown is 45,
                        // giving (60-45)*100/60 = 25.
                        activity.progressRing.setPercent((activity.COUNT_DOWN_MAX - activity.countdown) * 100 / activity.COUNT_DOWN_MAX);
                        // On the 60th tick, countdown reaches 0 and the ring briefly shows 100.
                        // Message 400 then resets the ring to 0 and shows failure.
                        if (activity.countdown <= 0) {
                            activity.retryButton.setVisibility(View.VISIBLE);
                            activity.countdownText.setText(activity.COUNT_DOWN_MAX + " s");
                            activity.isConfigSuccess = false;
                            removeMessages(200);
                            activity.handler.sendEmptyMessage(400);
                        } else {
                            // Removing first keeps only one pending tick, so two queued 200
                            // messages cannot run the countdown twice as fast.
                            removeMessages(200);
                            sendEmptyMessageDelayed(200, 1000);
                        }
                    }
                    break;
                }

                case 300: {
                    activity.retryLayout.setVisibility(View.GONE);
                    activity.countdown = activity.COUNT_DOWN_MAX;
                    activity.isConfigSuccess = false;
                    activity.statusText.setTextColor(activity.getResources().getColor((ResourceIds.rightBlack)));
                    activity.statusText.setText(StringIds.configuring);
                    activity.retryButton.setVisibility(View.GONE);
                    // Clears every pending tick, start and delayed server check left from the
                    // previous run before queuing new ones; both the tick and the start resume one
                    // second later.
                    removeCallbacksAndMessages(null);
                    sendEmptyMessageDelayed(200, 1000);
                    sendEmptyMessageDelayed(500, 1000);
                    break;
                }

                case 400: {
                    activity.progressRing.setPercent(0);
                    // Stops the countdown and shows the retry controls, so the user can send 300
                    // from the retry button.
                    removeMessages(200);
                    activity.countdown = 0;
                    activity.statusText.setText(StringIds.configFailed);
                    activity.statusText.setTextColor(Color.RED);
                    activity.retryButton.setVisibility(View.VISIBLE);
                    activity.retryLayout.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else {
            Log.e("test", "handleMessage:activity null");
        }
    }
}
