/*
 * Builds a settings-style page with account, share, reminder and help rows, plus a version line
 * and an extra row that appear only when the application reports a WiFi module. initView must run
 * before onPrepare, because onPrepare refreshes the version text through the view that initView
 * stores. Taps are sorted by view id in onClick, which opens activities on the hosting activity.
 * The account screen is started for a result with request code 300, so that result returns to the
 * hosting activity.
 */
package cn.calvito.jmwifi.activity.home.view.server;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseWindow;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.account.AccountActivity;
import cn.calvito.jmwifi.activity.account.HelpActivity;
import cn.calvito.jmwifi.activity.phonecall.CallRemainActivity;
import cn.calvito.wifimodule.WifiSdk;
import cn.calvito.wifimodule.activity.other.OtherActivity;

import com.telink.bluetooth.TelinkLog;

import java.util.Locale;

public class ServerPager extends BaseWindow implements View.OnClickListener {
    private TextView accountView, shareView, remindView, helpView;
    /**
     * Stays null without the WiFi module, because initView looks it up only in that case, which is
     * why onPrepare checks for null.
     */
    private TextView versionView;

    public ServerPager(Activity activity) {
        super(activity);
    }

    @Override
    public void onPrepare() {
        // Reads the server region again on every prepare, so the line always joins app name,
        // version name and the current region with single spaces.
        if (MyApplication.getInstance().hasWifiModule()) {
            if (versionView != null) {
                versionView.setText(activity.getString(R.string.app_name) + " " + getAppVersion() + " " + WifiSdk.getInstance().getServerRegion());
            }
        }
    }

    @Override
    public void initView(View rootView) {
        accountView = (TextView) rootView.findViewById(R.id.tv_server_account);
        shareView = (TextView) rootView.findViewById(R.id.tv_server_share);
        remindView = (TextView) rootView.findViewById(R.id.tv_server_remind);
        helpView = (TextView) rootView.findViewById(R.id.tv_server_help);

        accountView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        remindView.setOnClickListener(this);

        // The version line and the extra row are set up only with the WiFi module; otherwise the
        // extra row is not made visible here.
        if (MyApplication.getInstance().hasWifiModule()) {
            versionView = (TextView) rootView.findViewById(R.id.tv_server_version);
            versionView.setText(activity.getString(R.string.app_name) + " " + getAppVersion() + " " + WifiSdk.getInstance().getServerRegion());
            rootView.findViewById(R.id.tv_server_other).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_server_other).setOnClickListener(this);

            // 地区为日本时隐藏帮助栏目
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            // The country code is lowercased before the contains check, so "JP" and "jp" both
            // match.
            String country = locale.getCountry().toLowerCase();
            TelinkLog.e("===" + country + "__" + language);
            if (country.contains("jp")) {
                helpView.setVisibility(View.GONE);
            }
        }
        // Registered after the locale check, so the help row has a listener in every case; for
        // Japan it is only hidden.
        helpView.setOnClickListener(this);
    }

    /**
     * Returns the installed package's version name, or an empty string when the lookup throws
     * NameNotFoundException.
     */
    private String getAppVersion() {
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";

        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    @Override
    public void onClick(View view) {
        // The share row only shows a toast, while the other rows each start their own activity.
        switch (view.getId()) {
            case R.id.tv_server_account:
                activity.startActivityForResult(new Intent(activity, AccountActivity.class), 300);
                break;
            case R.id.tv_server_help:
                activity.startActivity(new Intent(activity, HelpActivity.class));
                break;
            case R.id.tv_server_echo:
                Intent intent = new Intent(activity, HelpActivity.class);
                intent.putExtra("INPUT_URL", activity.getString(R.string.help_echo));
                activity.startActivity(intent);
                break;
            case R.id.tv_server_share:
                showToast("分享账号");
                break;
            case R.id.tv_server_remind:
                activity.startActivity(new Intent(activity, CallRemainActivity.class));
                break;
            case R.id.tv_server_other:
                activity.startActivity(new Intent(activity, OtherActivity.class));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager_server;
    }
}
