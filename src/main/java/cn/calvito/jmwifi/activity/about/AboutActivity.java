/*
 * Fills the about screen. The version label gets the installed app's version name appended and the
 * build label is set to a fixed string. The jmwifi-only section and the policy link are shown or
 * hidden by app flavour and device country. initViews does all the view work; initData only sets
 * the toolbar title.
 */
package cn.calvito.jmwifi.activity.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.policy.PolicyActivity;

import com.telink.bluetooth.TelinkLog;

import java.util.Locale;

public class AboutActivity extends BaseDetailActivity {
    @Override
    protected void initViews() {
        TextView about_ver_txt = (TextView) findViewById(R.id.about_ver_txt);
        // Appends to the label's existing layout text, so "Version" becomes "Version 1.2". If the
        // version can't be read, only a trailing space is added.
        about_ver_txt.setText(about_ver_txt.getText() + " " + getVersionName());
        // Outside jmwifi, both the about section and the policy link are hidden whatever the
        // locale.
        if (!MyApplication.getInstance().isJmwifi()) {
            findViewById(R.id.llayout_jmwifi_about).setVisibility(View.GONE);
            findViewById(R.id.tv_login_user_policy).setVisibility(View.GONE);
        } else {
            Locale currentLocale = Locale.getDefault();
            String language = currentLocale.getLanguage();
            // Lower-casing lets a country code of "JP" match the "jp" check below. The language
            // code is only logged.
            String country = currentLocale.getCountry().toLowerCase();
            TelinkLog.e("===" +country+"__"+ language);
            // In jmwifi builds, a country containing "jp" hides the same two views. Every other
            // country keeps them and makes the policy link open PolicyActivity.
            if (country.contains("jp")) {
                findViewById(R.id.llayout_jmwifi_about).setVisibility(View.GONE);
                findViewById(R.id.tv_login_user_policy).setVisibility(View.GONE);
            }else{
                findViewById(R.id.tv_login_user_policy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(AboutActivity.this, PolicyActivity.class));
                    }
                });
            }
        }
        TextView about_ver_data_txt = (TextView) findViewById(R.id.about_ver_data_txt);
        about_ver_data_txt.setText("[Build] 06272019#1038");
    }

    // Returns the version name declared in AndroidManifest.xml, or "" if it cannot be read.
    private String getVersionName() {
        // To get the instance of package management.
        PackageManager pm = getPackageManager();
        // To get the info of the package. The 0 requests basic information only.
        try {
            PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
            return packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return "";
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public void initData() {
        // Only the toolbar title is set here; all view content comes from initViews.
        toolbar.setTitle(getString(R.string.about_txt));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }
}
