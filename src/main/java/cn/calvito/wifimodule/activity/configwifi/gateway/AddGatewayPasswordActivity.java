/*
 * Collects the Wi-Fi name and password for gateway onboarding and passes them to
 * AddGatewayProgressActivity. The SSID and BSSID come from WifiInfoHelper. A password saved
 * earlier under that SSID in the "get_share" preferences is filled in when the screen opens. Next
 * checks the password, saves it if asked, and starts the progress screen with request code 100. A
 * RESULT_OK from that screen is passed back to this screen's caller.
 */
package cn.calvito.wifimodule.activity.configwifi.gateway;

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

import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ThemeUtils;
import cn.calvito.base.view.EditTextPwdView;
import cn.calvito.wifimodule.LayoutIds;
import cn.calvito.wifimodule.ResourceIds;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;
import cn.calvito.wifimodule.WifiInfoHelper;

public class AddGatewayPasswordActivity extends Activity implements View.OnClickListener {
    private Button nextButton;
    private WifiInfoHelper wifiInfo;
    private EditText ssidInput;
    private EditTextPwdView passwordInput;
    private Context context;
    private CheckBox savePasswordCheckBox;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("AddGatewayPasswordActivity:onCreate");
        ThemeUtils.initTheme(this, ResourceIds.windowBackground);
        setContentView(LayoutIds.activityAddGatewayPassword);
        context = this;
        savePasswordCheckBox = findViewById(ViewIds.savePasswordCheck);
        // The progress handler writes to this same preference file on success; each key is an SSID
        // and its value is the password.
        preferences = getSharedPreferences("get_share", MODE_PRIVATE);
        wifiInfo = new WifiInfoHelper(this);
        String connectedWifiSsid = wifiInfo.getSsid();

        ssidInput = findViewById(ViewIds.ssidEdit);
        passwordInput = findViewById(ViewIds.passwordEdit);
        String lastPwd = preferences.getString(connectedWifiSsid, "");
        // A stored password also ticks the save box, so submitting again keeps it stored unless
        // the user unticks it.
        if (lastPwd != null && lastPwd.length() > 0) {
            passwordInput.setText(lastPwd);
            passwordInput.setSelection(lastPwd.length());
            passwordInput.requestFocus();
            savePasswordCheckBox.setChecked(true);
        }

        nextButton = findViewById(ViewIds.nextButton);
        nextButton.setOnClickListener(this);
        findViewById(ViewIds.backButton).setOnClickListener(this);
        findViewById(ViewIds.cancelButton).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SSID is read again on every resume, so a network change made while this screen was
        // paused is shown.
        String connectedWifiSsid = wifiInfo.getSsid();

        if (connectedWifiSsid != null && connectedWifiSsid.length() > 0) {
            ssidInput.setText(connectedWifiSsid);
            passwordInput.requestFocus();
        } else {
            ssidInput.setText("unknown");
        }

        boolean isSsidEmpty = TextUtils.isEmpty(connectedWifiSsid);
        // This uses the reported SSID, not the field text, so an empty SSID shows "unknown" and
        // still leaves Next disabled.
        nextButton.setEnabled(!isSsidEmpty);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.backButton) {
            finish();
        } else if (v.getId() == ViewIds.nextButton) {
            submitConfig();
        } else if (v.getId() == ViewIds.cancelButton) {
            this.finish();
        }
    }

    private void submitConfig() {
        String ssid;
        String pass;
        ssid = ssidInput.getText().toString().trim();
        pass = passwordInput.getText().trim();
        String bssid = wifiInfo.getBssid();

        // The field can be edited by hand; if it is left empty, the SSID falls back to "unknown".
        if (ssid.length() < 1) {
            ssid = "unknown";
        }
        // An empty password passes this check. Any non-empty password under 8 characters, such as
        // "abc" with length 3, stops here with a toast.
        if (pass.length() > 0 && (pass.length() < 8)) {
            Toast.makeText(context, getString(StringIds.passwordTooShort), Toast.LENGTH_SHORT).show();
            return;
        }

        if (savePasswordCheckBox.isChecked()) {
            // commit() writes the pair before the progress screen starts. The handler's success
            // path writes the same pair again when isSavePwd is true.
            preferences.edit().putString(ssid, pass).commit();
        }

        Intent intent = new Intent(this, AddGatewayProgressActivity.class);
        intent.putExtra("apSsid", ssid);
        intent.putExtra("apBssid", bssid);
        intent.putExtra("apPassword", pass);
        // This screen always sends "NO" for the hidden-SSID flag.
        intent.putExtra("isSsidHiddenStr", "NO");
        intent.putExtra("isSavePwd", savePasswordCheckBox.isChecked());
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result leaves this screen open for another attempt.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
