/*
 * Runs the account settings screen. It shows the user's masked login name and opens the password
 * change, help, offline devices and about screens. It also stores a time-setting preference and
 * handles sign-out. Sign-out goes through a confirmation built in onClick, then logout clears the
 * session and saved credentials and returns them, with an isExit flag, in the result intent.
 * A new account name flows from the name input dialog through onConfirm to AccountPresenter.
 * initTitleBar runs after super.onCreate and binds to getContentView().
 */
package cn.calvito.jmwifi.activity.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.lang.reflect.Method;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseActivity;
import cn.calvito.base.base.TitleNavigationBuilder;
import cn.calvito.base.base.presenter.Presenter;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.DialogUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.OfflineDeviceActivity;
import cn.calvito.jmwifi.activity.about.AboutActivity;
import cn.calvito.jmwifi.bean.UserInfo;
import cn.calvito.jmwifi.input.InputDialog;
import cn.calvito.jmwifi.input.InputListener;
import cn.calvito.wifimodule.password.ChangePasswordDialog;
import cn.calvito.wifimodule.password.PasswordChangeListener;

public class AccountActivity extends BaseActivity implements View.OnClickListener, InputListener, AccountView,
        PasswordChangeListener, CompoundButton.OnCheckedChangeListener {
    private TitleNavigationBuilder titleBar;
    private TextView nameText;
    private TextView meshText;
    private Button signOutButton;
    private Button signOutExitButton;
    private ChangePasswordDialog changePwdDialog;
    private CheckBox shouldSetTimeBox;
    private InputDialog nameDialog;
    /**
     * Holds the result of the last sign-out click's builder.show(). The OK handlers dismiss through
     * this field, so it must be assigned before either handler can run.
     */
    AlertDialog logoutDialog;

    @Override
    public Presenter createPresenter() {
        // The presenter that onConfirm later casts to AccountPresenter comes from here.
        return new AccountPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        titleBar.setTitle(R.string.manger_account);
    }

    public void initTitleBar() {
        titleBar = new TitleNavigationBuilder(this);
        titleBar.createAndBind((ViewGroup) getContentView());
        titleBar.setImageViewStyle(R.id.iv_left, R.drawable.ic_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initView() {
        nameText = (TextView) findViewById(R.id.tv_account_name_content);
        meshText = (TextView) findViewById(R.id.tv_account_mesh);
        signOutButton = (Button) findViewById(R.id.btn_account_sign_out);
        signOutExitButton = (Button) findViewById(R.id.btn_account_sign_out_and_exit);

        findViewById(R.id.tv_account_name).setOnClickListener(this);
        findViewById(R.id.tv_account_change_pwd).setOnClickListener(this);
        findViewById(R.id.tv_account_help).setOnClickListener(this);
        findViewById(R.id.tv_account_offline).setOnClickListener(this);
        findViewById(R.id.tv_account_about).setOnClickListener(this);
        shouldSetTimeBox = (CheckBox) findViewById(R.id.cb_should_set_time);
        nameText.setOnClickListener(this);
        meshText.setOnClickListener(this);
        signOutExitButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);

        changePwdDialog = (ChangePasswordDialog) DialogUtils.initBaseDialog(new ChangePasswordDialog(this, R.style.CustomDialog));
        // ChangePasswordDialog changes the password itself through the SDK; this listener is only kept.
        changePwdDialog.setListener(this);

        // The stored flag is the inverse of the checkbox state
        boolean should_set_time = (Boolean) ShareUtils.getInstance().getValue("should_set_time", "Boolean");
        // Only a stored true changes the box, unchecking it. A stored false leaves whatever state
        // the layout gives it.
        if (should_set_time) {
            shouldSetTimeBox.setChecked(!should_set_time);
        }
        // Attached after the initial setChecked, so restoring the saved state does not trigger
        // onCheckedChanged and rewrite the preference.
        shouldSetTimeBox.setOnCheckedChangeListener(this);

        // When not logged in, the sign-out button doubles as a login button and sign-out-and-exit
        // is hidden. Both buttons still route to onClick.
        if (!MyApplication.getInstance().isLoggedIn()) {
            signOutButton.setText(R.string.login_txt);
            signOutButton.setBackgroundResource(R.drawable.shape_btn_bule_bg);
            signOutExitButton.setVisibility(View.GONE);
        } else {
            signOutExitButton.setVisibility(View.VISIBLE);
        }
        // A non-empty token means a session exists. Only the saved login name is filled in, so
        // showUserInfo shows it masked unless a name is present.
        if (MyApplication.getInstance().getToken() != null && !MyApplication.getInstance().getToken().equals("")) {
            UserInfo info = new UserInfo();
            info.setLoginname((String) ShareUtils.getInstance().getValue("USER_ACCOUNT", "String"));
            showUserInfo(info);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The account name opens a name input whose confirm comes back to onConfirm.
            case R.id.tv_account_name:
            case R.id.tv_account_name_content:
            case R.id.tv_account_mesh:
                if (MyApplication.getInstance().isLoggedIn()) {
                    nameDialog = new InputDialog(this);
                    nameDialog.setListener(this);
                    nameDialog.fillContentRes(R.string.input_name, R.string.hint_input_name_and_hint, R.string.empty);
                    nameDialog.show();
                } else {
                    ToastUtil.error(R.string.no_login_yet);
                }
                break;
            case R.id.tv_account_change_pwd:
                // Password change requires login; otherwise an error toast is shown and the dialog
                // stays closed.
                if (MyApplication.getInstance().isLoggedIn()) {
                    changePwdDialog.show();
                } else {
                    ToastUtil.error(R.string.no_login_yet);
                }
                break;
            case R.id.tv_account_help:
                Intent toHelpIntent = new Intent(this, HelpActivity.class);
                startActivity(toHelpIntent);
                break;
            case R.id.tv_account_offline:
                startActivity(new Intent(this, OfflineDeviceActivity.class));
                break;
            case R.id.tv_account_about:
                Intent toAboutIntent = new Intent(this, AboutActivity.class);
                startActivity(toAboutIntent);
                break;
            case R.id.btn_account_sign_out:
                // When not logged in, the button acts as login and calls logout(false) with no
                // confirmation. That clears state and returns to the caller.
                if (!MyApplication.getInstance().isLoggedIn()) {
                    logout(false);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.hint_title);
                    builder.setMessage(R.string.config_log_out);
                    builder.setNegativeButton(getString(R.string.canlce_txt), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Confirming dismisses through the logoutDialog field and signs out without
                    // the exit flag.
                    builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logoutDialog.dismiss();
                            logout(false);
                        }
                    });
                    // The OK handler above reads this field when clicked, so it must be set here.
                    logoutDialog = builder.show();
                }
                break;
            // Same confirmation as sign-out, but confirming passes isExit true. This case does not
            // check login state first.
            case R.id.btn_account_sign_out_and_exit:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.hint_title);
                builder.setMessage(R.string.config_log_out);
                builder.setNegativeButton(getString(R.string.canlce_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logoutDialog.dismiss();
                        logout(true);
                    }
                });
                logoutDialog = builder.show();
                break;
            default:
                break;
        }
    }
    /**
     * Removes wifi subscriptions on a best-effort basis, then clears the in-memory user and cached
     * data. It copies the saved credentials into the result intent, wipes them from preferences,
     * resets the token and user id, and finishes with RESULT_OK.
     */
    private void logout(boolean isExit) {
        // The wifi module is optional, so it is reached by reflection
        try {
            // Any failure, including the class being absent, is swallowed so sign-out always
            // continues.
            Class clazz = Class.forName("cn.calvito.wifimodule.WifiSdk");
            Method m= clazz.getMethod("removeAllDeviceSub");
            m.invoke(null);
        }catch (Exception e){
        }
        MyApplication.getInstance().setUser(null);
        DataCenter.getInstance().clearAll();
        Intent data = new Intent();
        // Credentials are read before the removeData calls below; reversing the order would leave
        // the result intent without them. A value equal to the UNKONW sentinel counts as missing
        // and is not added as an extra.
        String usernamecontent = ShareUtils.getInstance().getString("USER_ACCOUNT");
        if (!usernamecontent.equals(ShareUtils.UNKONW)) {
            data.putExtra("USER_ACCOUNT", usernamecontent);
        }
        String pwdcontent = ShareUtils.getInstance().getString("USER_PASSWORD");
        if (!pwdcontent.equals(ShareUtils.UNKONW)) {
            data.putExtra("USER_PASSWORD", pwdcontent);
        }
        ShareUtils.getInstance().removeData("USER_IS_AUTO_LOGIN");
        ShareUtils.getInstance().removeData("USER_ACCOUNT");
        ShareUtils.getInstance().removeData("USER_PASSWORD");

        MyApplication.getInstance().setToken("");
        MyApplication.getInstance().setUserId("");
        // Carries to the caller whether this was plain sign-out (false) or sign-out-and-exit
        // (true).
        data.putExtra("isExit", isExit);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onConfirm(String content) {
        ((AccountPresenter) presenter).changeUserName(content);
        nameText.setText(content);
        nameDialog.dismiss();
    }

    /**
     * Prefers a non-empty display name; otherwise shows the login name with its local part masked.
     */
    public void showUserInfo(UserInfo info) {
        if (info.getName() != null && !info.getName().equals("")) {
            nameText.setText(info.getName());
        } else {
            //隐藏邮箱
            String addr = info.getLoginname();
            int index = addr.indexOf("@");
            if (index > 3) {
                String prefix = addr.substring(0, 3);
                String domain = addr.substring(index, addr.length());
                addr = prefix + "***" + domain;
            }
            nameText.setText(addr);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the inverse of the checkbox: checking it saves false and unchecking saves true,
        // matching the read in initView.
        ShareUtils.getInstance().setValue("should_set_time", !isChecked);
    }

}
