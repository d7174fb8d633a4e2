/*
 * Runs gateway onboarding through GizWifiSDK and shows a 60-second countdown meanwhile. onCreate
 * reads the network details from the intent, registers an SDK listener and queues handler
 * messages: 500 starts onboarding and 200 drives the one-second tick. When the SDK reports
 * onboarding success, the device's server is set from a domain read out of the SDK by reflection.
 * Seven seconds after the server callback, the SDK device list is searched for the device's MAC; a
 * match posts 100 (success), while failures post 400. The handler reads and writes this activity's
 * package-private fields directly, and finish stops onboarding and drops all queued messages.
 */
package cn.calvito.wifimodule.activity.configwifi.gateway;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.base.BaseHelpActivity;
import cn.calvito.base.MyApplication;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.utils.ThemeUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.wifimodule.LayoutIds;
import cn.calvito.wifimodule.ResourceIds;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;
import cn.calvito.wifimodule.WifiSdk;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AddGatewayProgressActivity extends Activity implements View.OnClickListener {

    /**
     * Fields without private are read and written by AddGatewayProgressHandler.
     */
    TextView countdownText;
    ColorfulRingProgressView progressRing;
    TextView statusText;
    private TextView helpText;
    SharedPreferences preferences;

    /**
     * This value is both the number of countdown ticks and the timeout value the handler passes
     * when it starts onboarding.
     */
    final int COUNT_DOWN_MAX = 60;
    int countdown = COUNT_DOWN_MAX;
    private Context context;

    /**
     * Only the ESP module type is passed to onboarding.
     */
    List<GizWifiGAgentType> types;

    String apSsid;
    String apPassword;
    private String apBssid;
    private String ssidHiddenStr;
    /**
     * This comes from the "num" extra; the password screen sends none, so the value is 0 when
     * launched from there.
     */
    private int num;
    Button retryButton;
    AddGatewayProgressHandler handler;
    LinearLayout retryLayout;
    /**
     * Only handler message 100 sets this to true. It gates the countdown ticks, the done button's
     * result and the didDiscovered handling.
     */
    boolean isConfigSuccess;

    boolean isSavePwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("AddGatewayProgressActivity:onCreate");
        ThemeUtils.initTheme(this, ResourceIds.windowBackground);
        setContentView(LayoutIds.activityAddGatewayProgress);
        initViews();
        preferences = getSharedPreferences("get_share", MODE_PRIVATE);
        handler = new AddGatewayProgressHandler(this);
        context = this;
        num = getIntent().getIntExtra("num", 0);
        // 获取一键配置信息
        apSsid = getIntent().getStringExtra("apSsid");
        apPassword = getIntent().getStringExtra("apPassword");
        apBssid = getIntent().getStringExtra("apBssid");
        ssidHiddenStr = getIntent().getStringExtra("isSsidHiddenStr");
        isSavePwd = getIntent().getBooleanExtra("isSavePwd", false);


        countdownText.setText(COUNT_DOWN_MAX + "s");
        // The first tick runs one second after start, and each tick queues the next one.
        handler.sendEmptyMessageDelayed(200, 1000);

        types = new ArrayList<>();
        types.add(GizWifiGAgentType.GizGAgentESP);

        // This replaces any listener on the shared SDK instance; finish removes it again unless
        // keepListener has been set.
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {

            @Override
            public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                super.didDiscovered(result, deviceList);

                LogUtils.e("[didDiscovered]: 发现设备 " + deviceList.size());
                // Discovery results before success are ignored. After success, keepListener
                // becomes true, so finish leaves this listener registered and later discoveries
                // still reach MyApplication.
                if (isConfigSuccess) {
                    keepListener = true;
                    MyApplication.getInstance().onDevicesDiscovered();
                }
            }


            @Override
            public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
                LogUtils.e("[didSetDeviceOnboarding]: " + result);
                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    LogUtils.e("[config Listener] 配置成功" + device.getMacAddress());
                    // Empties the pending and offline device collections and removes the start
                    // time that message 500 stored.
                    WifiSdk.getInstance().getSubingDevices().remove(device.getMacAddress());
                    WifiSdk.getInstance().getSubingDevices().clear();
                    WifiSdk.getInstance().getOfflinDevice().clear();
                    ShareUtils.getInstance().removeData("lastConfigTime");
                    statusText.setText(StringIds.onboardingSucceeded);

                    try {
                        // Reads the "domainInfo" map from the SDK's event manager singleton and
                        // uses its "openapi" entry as the server for this device. A null map or
                        // any reflection exception counts as failure and posts 400.
                        Object o = getStaticFieldValue("com.gizwits.gizwifisdk.api.SDKEventManager", "domainInfo");
                        if (o != null) {
                            ConcurrentHashMap<String, String> map = (ConcurrentHashMap<String, String>) o;
                            String openapi = map.get("openapi");
                            LogUtils.e("[setDeviceServerInfo]调用 " + openapi);
                            GizWifiSDK.sharedInstance().setDeviceServerInfo(openapi, device.getMacAddress());
                        } else {
                            LogUtils.e("[反射出来的值:]" + null);
                            handler.sendEmptyMessage(400);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(400);
                    }
                } else if (result == GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING) {
                    LogUtils.e("[config Listener] 正在配置");
                } else if (result == GizWifiErrorCode.GIZ_SDK_ONBOARDING_STOPPED) {
                    LogUtils.e("[config Listener] 停止配置");

                } else {

                    LogUtils.e("[config Listener] 配置失败");
                    // On any other result code, failure is shown at once and the same shared state
                    // is cleared as on success.
                    handler.sendEmptyMessage(400);
                    ShareUtils.getInstance().removeData("lastConfigTime");
                    WifiSdk.getInstance().getSubingDevices().clear();
                    WifiSdk.getInstance().getOfflinDevice().clear();
                }
            }

            @Override
            public void didSetDeviceServerInfo(GizWifiErrorCode error, final String mac) {
                super.didSetDeviceServerInfo(error, mac);
                LogUtils.e("[didSetDeviceServerInfo]回调 " + error.getResult() + " " + mac);
                // The device-list check waits 7 seconds. The runnable is posted on the handler, so
                // finish or a retry (300) that clears the handler also cancels it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isFound = false;
                        List<GizWifiDevice> deviceList = GizWifiSDK.sharedInstance().getDeviceList();
                        // isFound becomes true if any device in the SDK list has exactly this MAC;
                        // String.equals is case-sensitive.
                        for (GizWifiDevice gizWifiDevice : deviceList) {
                            if (gizWifiDevice.getMacAddress().equals(mac)) {
                                isFound = true;
                            }
                        }
                        if (isFound) {
                            handler.sendEmptyMessage(100);
                        } else {
                            ToastUtil.showToast("切换域名后,无法搜索到该设备");
                            handler.sendEmptyMessage(400);
                        }
                    }
                }, 7000);
            }

        });
        LogUtils.e("[config] 开始配置：" + apSsid);
        // Onboarding starts half a second in, through message 500, after the first tick has been
        // queued.
        handler.sendEmptyMessageDelayed(500, 500);

        statusText.setText(StringIds.configuring);
        isConfigSuccess = false;
    }

    // Reads a private field from the instance returned by the class's getInstance().
    public static Object getStaticFieldValue(String className, String fieldName) throws Exception {
        // A missing class, method or field throws out of this method; the success callback catches
        // it and posts 400.
        Class<?> clazz = Class.forName(className);
        // invoke(null) works only because getInstance is static; the field is then read from the
        // returned singleton.
        Object instance = clazz.getMethod("getInstance").invoke(null);
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(instance);
    }

    private void initViews() {
        helpText = findViewById(ViewIds.helpText);
        retryLayout = findViewById(ViewIds.retryLayout);
        findViewById(ViewIds.backButton).setOnClickListener(this);
        findViewById(ViewIds.doneButton).setOnClickListener(this);

        retryButton = findViewById(ViewIds.retryButton);
        retryButton.setOnClickListener(this);
        helpText.setOnClickListener(this);

        progressRing = findViewById(ViewIds.progressRing);
        countdownText = findViewById(ViewIds.countdownText);
        statusText = findViewById(ViewIds.statusText);


        // The help text becomes one clickable span across its whole length. LinkMovementMethod
        // lets the span receive taps, and the transparent highlight hides the press colour.
        String text = getString(StringIds.helpLink);
        SpannableString s = new SpannableString(text);
        s.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(ResourceIds.rightBlack));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Log.d("", "onTextClick........");
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helpText.setHighlightColor(Color.TRANSPARENT);
        helpText.append(s);
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.backButton) {
            this.finish();
        } else if (v.getId() == ViewIds.doneButton) {
            // Done returns RESULT_OK only after success, which lets the password screen close too;
            // otherwise the caller sees the default RESULT_CANCELED.
            if (isConfigSuccess) {
                setResult(RESULT_OK);
                finish();
            } else {
                this.finish();
            }
        } else if (v.getId() == ViewIds.retryButton) {
            // Retry is handled by message 300, which resets the screen and restarts onboarding.
            handler.sendEmptyMessage(300);
        } else if (v.getId() == ViewIds.helpText) {
            Intent intent = new Intent(this, BaseHelpActivity.class);
            startActivity(intent);
        }
    }

    /**
     * didDiscovered sets this after success, and only finish reads it.
     */
    boolean keepListener;

    @Override
    public void finish() {
        LogUtils.e("[config] finish");
        LogUtils.e("[config] 停止配置");
        // Every exit goes through here: onboarding stops, and all queued messages are removed,
        // including the delayed server check.
        GizWifiSDK.sharedInstance().stopDeviceOnboarding();
        handler.removeCallbacksAndMessages(null);
        if (!keepListener)
            GizWifiSDK.sharedInstance().setListener(null);
        super.finish();
    }
}
