/*
 * Runs Gizwits AirLink onboarding with the SSID and password from the previous screen and shows a
 * 40-second countdown on a progress ring. timerHandler makes the progress, status and retry
 * changes: message 200 is the once-a-second tick, 100 marks success and stops AirLink, 300
 * restarts both the countdown and the configuration, and 400 shows failure. The SDK listener and
 * the retry button only post these messages. The cancelled flag, set by 100, halts the ticks and
 * makes the done button return RESULT_OK. finish clears pending messages and the SDK listener.
 */
package cn.calvito.wifimodule.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ThemeUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.wifimodule.LayoutIds;
import cn.calvito.wifimodule.ResourceIds;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GizWifiConfigProgressActivity extends Activity implements
		View.OnClickListener {

	private Context context;
	private int num;
	private SharedPreferences prefs;

	private String ssid;
	private String password;
	private String bssid;
	private String hiddenSsidFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.initTheme(this, ResourceIds.windowBackground);
		setContentView(LayoutIds.activityAddGatewayProgress);
		// The views are looked up before statusText is used below and before any handler message
		// can run.
		initViews();
		prefs = getSharedPreferences("get_share", 0);
		context = this;
		num = getIntent().getIntExtra("num", 0);
		ssid = getIntent().getStringExtra("apSsid");
		password = getIntent().getStringExtra("apPassword");
		bssid = getIntent().getStringExtra("apBssid");
		hiddenSsidFlag = getIntent().getStringExtra("isSsidHiddenStr");
		savePassword = getIntent().getBooleanExtra("isSavePwd", false);

		// The first tick fires one second from now, and each tick schedules the next one.
		timerHandler.sendEmptyMessageDelayed(200, 1000);

		// Installed before startConfig so that didSetDeviceOnboarding is delivered to this screen.
		GizWifiSDK.sharedInstance().setListener(sdkListener);
		startConfig();
		statusText.setText(StringIds.configuring);
		cancelled = false;
	}

	/**
	 * Passes one ESP agent type, AirLink mode, and the same timeoutSeconds value the countdown
	 * uses. Each retry calls this method again.
	 */
	final void startConfig() {
		List<GizWifiGAgentType> types = new ArrayList<GizWifiGAgentType>();
		types.add(GizWifiGAgentType.GizGAgentESP);

		GizWifiSDK.sharedInstance().setDeviceOnboardingDeploy(ssid, password,
				GizWifiConfigureMode.GizWifiAirLink, null, timeoutSeconds, types, false);

	}

	private void initViews() {
		resultLayout = findViewById(ViewIds.retryLayout);
		findViewById(ViewIds.backButton).setOnClickListener(this);
		findViewById(ViewIds.doneButton).setOnClickListener(this);
		retryButton = findViewById(ViewIds.retryButton);
		retryButton.setOnClickListener(this);
		progressRing = findViewById(ViewIds.progressRing);
		countdownText = findViewById(ViewIds.countdownText);
		statusText = findViewById(ViewIds.statusText);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == ViewIds.backButton)
			this.finish();
		else if (v.getId() == ViewIds.doneButton) {
			// cancelled becomes true only through success message 100, so only then does the
			// caller get RESULT_OK. Otherwise done closes the screen without setting a result.
			if (cancelled) {
				setResult(RESULT_OK);
				this.finish();
			} else {
				finish();
			}
		} else if (v.getId() == ViewIds.retryButton) {
			timerHandler.sendEmptyMessage(300);
		}
	}

	@Override
	public void finish() {
		// Ticks and the SDK's answers must not reach the closed screen.
		timerHandler.removeCallbacksAndMessages(null);
		GizWifiSDK.sharedInstance().setListener(null);
		super.finish();
	}

	/**
	 * Used by both the SDK call and the countdown. remainingSeconds starts from this value, and
	 * every reset goes back to it.
	 */
	private final int timeoutSeconds = 40;
	int remainingSeconds = timeoutSeconds;
	/**
	 * True once onboarding has succeeded, which stops the ticks and makes done return RESULT_OK.
	 * Message 300 and the timeout path set it back to false.
	 */
	boolean cancelled;
	TextView countdownText;
	TextView statusText;
	ColorfulRingProgressView progressRing;
	LinearLayout resultLayout;
	Button retryButton;
	private boolean savePassword;

	@SuppressLint("HandlerLeak")
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Success path. It stops the tick loop, shows the full timeout again, and sets
				// cancelled so that any tick already queued exits early.
				case 100: // stop
					progressRing.setPercent(0);
					removeMessages(200);
					cancelled = true;
					countdownText.setText(timeoutSeconds + " s");
					statusText.setText(StringIds.onboardingSucceeded);
					retryButton.setVisibility(View.VISIBLE);

					// Stops AirLink through reflection on
					// SDKEventManager.getInstance().stopAirlink(). If the class or either method
					// is missing, or the call throws, the exception is caught and the screen keeps
					// the state set above.
					try {
						Class<?> clazz = Class
								.forName("com.gizwits.gizwifisdk.api.SDKEventManager");
						Method method = clazz.getMethod("getInstance");
						Method stopAirlink = clazz.getMethod("stopAirlink");
						Object ob = method.invoke(null);
						stopAirlink.invoke(ob);
					} catch (Exception e) {
					}
					break;
				case 200: // tick
					if (cancelled) {
						break;
					}

					// With timeoutSeconds at 40, the first tick leaves remainingSeconds at 39, and
					// the ring shows (40 - 39) * 100 / 40 = 2 percent; with 20 left it shows 50
					// percent. Multiplying before dividing keeps early values from truncating to
					// 0.
					remainingSeconds--;
					countdownText.setText(remainingSeconds + " s");
					progressRing.setPercent((timeoutSeconds
							- remainingSeconds)
							* 100 / timeoutSeconds);

					// At zero the loop stops and failure is shown through message 400.
					if (remainingSeconds <= 0) {
						retryButton.setVisibility(View.VISIBLE);
						countdownText.setText(timeoutSeconds + " s");
						cancelled = false;
						removeMessages(200);
						timerHandler.sendEmptyMessage(400);
					} else {
						// Removing the pending tick before sending a new one keeps only one tick
						// queued, even if a retry has also scheduled one.
						removeMessages(200);
						sendEmptyMessageDelayed(200, 1000);
					}

					break;
				case 300: // retry
					// Undoes the failure display from 400, including the red status color, and
					// then restarts the tick loop and the SDK onboarding together.
					remainingSeconds = timeoutSeconds;
					resultLayout.setVisibility(View.GONE);
					cancelled = false;
					statusText.setTextColor(getResources().getColor(
							ResourceIds.rightBlack));
					statusText.setText(StringIds.configuring);
					retryButton.setVisibility(View.GONE);
					removeMessages(200);
					sendEmptyMessageDelayed(200, 1000);
					startConfig();

					break;

				case 400:
					progressRing.setPercent(0);
					removeMessages(200);
					statusText.setText(StringIds.configFailed);
					// 0xffff0000 is opaque red in ARGB; message 300 restores the normal color.
					statusText.setTextColor(0xffff0000);
					retryButton.setVisibility(View.VISIBLE);
					resultLayout.setVisibility(View.VISIBLE);
					break;
			}
		}
	};
	GizWifiSDKListener sdkListener = new GizWifiSDKListener() {
		@Override
		public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
			// Outcomes are posted to timerHandler, so the screen-state changes happen in its
			// message switch.
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				ToastUtil.showToast("配置成功 " + device.getMacAddress());
				LogUtils.e("配置成功 " + device.getMacAddress());
				timerHandler.sendEmptyMessage(100);
			} else if (result != GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING) {
				timerHandler.sendEmptyMessage(400);
			}
		}
	};

}
