/*
 * First step of adding a device. It shows the phone's current Wi-Fi SSID, takes the password, and
 * opens GizWifiConfigProgressActivity with both as extras under request code 100. Passwords can be
 * saved per SSID in the get_share preferences and are prefilled on the next visit. A RESULT_OK
 * from the progress screen is passed on as this screen's result and closes it; any other result
 * leaves the screen open for another try.
 */
package cn.calvito.wifimodule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.calvito.base.utils.ThemeUtils;
import cn.calvito.base.view.EditTextPwdView;
import cn.calvito.wifimodule.LayoutIds;
import cn.calvito.wifimodule.ResourceIds;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;
import cn.calvito.wifimodule.WifiInfoHelper;

public class GizWifiConfigActivity extends Activity implements View.OnClickListener {

	private Context context;

	private WifiInfoHelper wifiInfo;
	private SharedPreferences prefs;

	private EditText ssidInput;
	private EditTextPwdView passwordInput;
	private Button connectButton;
	private CheckBox savePasswordBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.initTheme(this, ResourceIds.windowBackground);
		setContentView(LayoutIds.activityAddGatewayPassword);
		context = this;

		savePasswordBox = findViewById(ViewIds.savePasswordCheck);

		// Mode 0 is Context.MODE_PRIVATE. The progress screen opens the same file name.
		prefs = getSharedPreferences("get_share", 0);

		wifiInfo = new WifiInfoHelper(this);
		String SSID = wifiInfo.getSsid();

		ssidInput = findViewById(ViewIds.ssidEdit);

		passwordInput = findViewById(ViewIds.passwordEdit);

		// Saved passwords are keyed by SSID. When there is no entry the result is "", which leaves
		// the field empty and the box unchecked.
		String storePassword = prefs.getString(SSID, "");

		if (storePassword.length() > 0) {
			passwordInput.setText(storePassword);
			passwordInput.setSelection(storePassword.length());
			passwordInput.requestFocus();
			savePasswordBox.setChecked(true);
		}
		connectButton = findViewById(ViewIds.nextButton);
		connectButton.setOnClickListener(this);

		findViewById(ViewIds.backButton).setOnClickListener(this);
		findViewById(ViewIds.cancelButton).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read again on every resume, so coming back after switching networks shows the new SSID.
		String wifiSsid = wifiInfo.getSsid();
		if (wifiSsid != null && wifiSsid.length() > 0) {
			ssidInput.setText(wifiSsid);
		} else {
			// 当前未连接Wi-Fi
			ssidInput.setText("unknown");
		}

		// Based on the helper's SSID rather than the field text, so the "unknown" placeholder
		// never enables the button.
		boolean canConnect = !TextUtils.isEmpty(wifiSsid);
		connectButton.setEnabled(canConnect);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.backButton)
			finish();
		else if (v.getId() == ViewIds.nextButton)
			connectWifi();
		else if (v.getId() == ViewIds.cancelButton)
			finish();

	}

	private void connectWifi() {
		String wifiSsid;
		String wifiPasswd;
		String wifiBssid;
		wifiSsid = ssidInput.getText().toString().trim();
		wifiPasswd = passwordInput.getText().trim();
		wifiBssid = wifiInfo.getBssid();

		String isSsidHiddenStr = "NO";

		// An empty field is replaced by "unknown" before it is sent or used as a preference key.
		if (wifiSsid.length() < 1) {
			wifiSsid = "unknown";
		}

		// An empty password is accepted, while one of 1 to 7 characters is refused with a toast.
		// For example, "abc" stops here, but "" and "abcdefgh" both go on.
		if (wifiPasswd.length() > 0 && wifiPasswd.length() < 8) {
			Toast toast = Toast.makeText(context, getString(StringIds.passwordTooShort),
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			if (savePasswordBox.isChecked()) {
				// commit writes synchronously. Unchecking the box does not remove an entry saved
				// earlier.
				prefs.edit().putString(wifiSsid, wifiPasswd).commit();
			}
			Intent intent = new Intent(GizWifiConfigActivity.this,
					GizWifiConfigProgressActivity.class);
			intent.putExtra("apSsid", wifiSsid);
			intent.putExtra("apBssid", wifiBssid);
			intent.putExtra("apPassword", wifiPasswd);
			intent.putExtra("isSsidHiddenStr", isSsidHiddenStr);
			intent.putExtra("isSavePwd", savePasswordBox.isChecked());
			startActivityForResult(intent, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			// Only a success result is passed on. A cancelled or failed run returns here with the
			// fields unchanged.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;

		default:
			break;
		}
	}
}
