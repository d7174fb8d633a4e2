/*
 * Drives a sign-in screen. initView fills the account and password fields from stored preferences
 * or from intent extras, may start an automatic login, and attaches a drop-down of saved accounts.
 * The login button validates the input and hands it to LoginPresenter, whose SDK callback comes
 * back through onLoginSuccess or showError on the UI thread. On success the credentials, uid and
 * token are stored, and handler message 1, sent 800 ms later, opens the main screen and finishes
 * this one. Sign-up and password reset are started for a result, and the account they return is
 * written back into the field.
 */
package cn.calvito.wifimodule.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseActivity;
import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.base.presenter.Presenter;
import cn.calvito.base.bean.ErrorInfo;
import cn.calvito.base.bean.UserAccountBean;
import cn.calvito.base.user.UserConstants;
import cn.calvito.base.utils.AutoTextUtils;
import cn.calvito.base.utils.DialogUtils;
import cn.calvito.base.utils.LegitimacyUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.base.view.EditTextPwdView;
import cn.calvito.wifimodule.LayoutIds;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;
import cn.calvito.wifimodule.account.repwd.ReSetPwdActivity;
import cn.calvito.wifimodule.account.signup.SignUpActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView {

    /**
     * Request codes that onActivityResult uses to tell the sign-up result from the password-reset
     * result; both results are handled the same way.
     */
    private static final int REQUEST_CODE_SIGNUP = 200;
    private static final int REQUEST_CODE_RESET_PWD = 300;

    /**
     * Last credentials taken from the fields or from storage. onLoginSuccess stores these fields,
     * not the current field text, so they must be set before login is called.
     */
    String account;
    String password;
    /**
     * Created anew by each showLoading call and dismissed by onLoginSuccess or showError.
     */
    BaseDialog loadingDialog;
    private AutoCompleteTextView accountInput;
    private EditTextPwdView passwordInput;
    private Button loginButton;
    private TextView signUpText, forgotPasswordText,welcomeText,exitText;
    /**
     * Saved accounts in the same order as the items given to the drop-down adapter, which is how
     * fillPasswordAt looks up a password by position.
     */
    private ArrayList<UserAccountBean> userList;
    /**
     * Handles only what == 1. It loads the main screen class by name at runtime, so this module
     * holds no compile-time reference to it, then starts it and finishes this activity. If the
     * class is absent, the stack trace is printed and the screen stays.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    Class c = Class.forName("cn.calvito.jmwifi.activity.home.MainActivity");
                    //跳转到主界面
                    startActivityAndFinish(c);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public Presenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        findViewById(ViewIds.titleBar).setVisibility(View.GONE);
        signUpText = findViewById(ViewIds.signUpText);
        welcomeText = findViewById(ViewIds.welcomeText);
        forgotPasswordText = findViewById(ViewIds.forgotPasswordText);
        loginButton = findViewById(ViewIds.loginButton);
        accountInput = findViewById(ViewIds.accountInput);
        passwordInput = findViewById(ViewIds.passwordInput);
        exitText = findViewById(ViewIds.exitText);

        welcomeText.setText(getString(StringIds.welcomeMessage));
        signUpText.setText(getString(StringIds.signUpLabel));

        loginButton.setOnClickListener(this);
        exitText.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        signUpText.setOnClickListener(this);
        // A missing preference comes back as ShareUtils.UNKONW. That value is shown as an empty
        // field with the cursor at 0; any other value puts the cursor at the end of the stored
        // account.
        account = (String) ShareUtils.getInstance().getValue("USER_ACCOUNT", "String");
        accountInput.setText(account.equals(ShareUtils.UNKONW) ? "" : account);
        accountInput.setSelection(account.equals(ShareUtils.UNKONW) ? 0 : account.length());

        password = (String) ShareUtils.getInstance().getValue("USER_PASSWORD", "String");
        passwordInput.setText(password.equals(ShareUtils.UNKONW) ? "" : password);

        // The auto-login flag is set by an earlier success. When it is set, login starts at once
        // with the stored values, before the intent extras below are applied.
        if ((boolean) ShareUtils.getInstance().getValue("USER_IS_AUTO_LOGIN", "Boolean")) {
            ((LoginPresenter) presenter).login(account, password);
        }

        // Extras from the caller override the stored account and password, and isSignOut hides the
        // exit link.
        String sAccount = getIntent().getStringExtra("USER_ACCOUNT");
        String sPassword = getIntent().getStringExtra("USER_PASSWORD");
        if (getIntent().getBooleanExtra("isSignOut", false)){
            exitText.setVisibility(View.GONE);
        }

        if (sAccount != null) {
            account = sAccount;
            accountInput.setText(sAccount);
            accountInput.setSelection(sAccount.length());
        }
        if (sPassword != null) {
            passwordInput.setText(sPassword);
            passwordInput.setSelection(sPassword.length());
        }

        loadSavedAccounts ();

    }

    private void loadSavedAccounts() {
       // Rebuilds the suggestions from saved user data keyed by the account field's view id, the
       // same key onLoginSuccess saves under.
       userList = AutoTextUtils.getSaveUserDate(ViewIds.accountInput);
        List<String> accountList = new ArrayList<>();
        for (UserAccountBean user : userList) {
            accountList.add(user.getEmailAccountStr());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, accountList);
        accountInput.setAdapter(arrayAdapter);
        accountInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fillPasswordAt(position);
            }
        });
    }

    /**
     * 自动填充文本框
     * @param position
     */
    private void fillPasswordAt(int position) {
        // Fills only the password; the selected suggestion itself supplies the account text.
        passwordInput.setText(userList.get(position).getAccountPwd());
    }


    @Override
    public int getLayoutId() {
        return LayoutIds.loginLayout;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.loginButton) {
            // Trimmed values are kept in the fields so onLoginSuccess later stores exactly what
            // was sent.
            account = accountInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            // The account must pass the email check, then the password check. The first check that
            // fails marks its field with an error, focuses it and returns without calling the
            // presenter.
            if (!LegitimacyUtils.checkEmail(account)) {
                accountInput.setError(getString(StringIds.accountInvalid));
                accountInput.requestFocus();
                return;
            }
            ErrorInfo errorInfo = LegitimacyUtils.checkPassWord(passwordInput.getText());
            if (!errorInfo.isOk()) {
                passwordInput.setError(errorInfo.getMsg());
                passwordInput.requestFocus();
                return;

            }

            ((LoginPresenter) presenter).login(account, password);
        } else if (id == ViewIds.forgotPasswordText) {
            openActivityForResult(REQUEST_CODE_RESET_PWD, ReSetPwdActivity.class);
        } else if (id == ViewIds.signUpText) {
            openActivityForResult(REQUEST_CODE_SIGNUP, SignUpActivity.class);
        }else if (id == ViewIds.exitText) {
            // Calls a static backToGudieAccount method by reflection and ignores any failure.
            // Message 1 is sent regardless, so the main screen is requested either way.
            try {
                Class accountUtilsClass = Class.forName("cn.calvito.blemodeule.utils.AccountUtils");
                Method backToGudieAccountMethod = accountUtilsClass.getMethod("backToGudieAccount");

                backToGudieAccountMethod.invoke(null);
            } catch (Exception e) {
            }
            handler.sendEmptyMessage(1);
        }
    }

    private void startActivityAndFinish(Class cls) {
        startActivity(new Intent(this, cls));
        finish();
    }

    private void openActivityForResult(int code, Class cls) {
        startActivityForResult(new Intent(this, cls), code);
    }

    @Override
    public void showLoading() {
        loadingDialog = DialogUtils.getLoadingDialog(this, StringIds.loadingMessage);
        loadingDialog.show();
    }

    @Override
    public void onLoginSuccess(final String uid, final String token) {
        // runOnUiThread runs this block on the main thread, whichever thread delivers the SDK
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.success(getString(StringIds.loginSuccess));
                MyApplication.getInstance().setToken(token);
                MyApplication.getInstance().setUid(uid);
                // Persists uid, token and credentials, and sets the auto-login flag that initView
                // checks on the next start.
                ShareUtils.getInstance().setValue(UserConstants.uidKey, uid);
                ShareUtils.getInstance().setValue(UserConstants.tokenKey, token);
                ShareUtils.getInstance().setValue("USER_ACCOUNT", account);
                ShareUtils.getInstance().setValue("USER_PASSWORD", password);
                ShareUtils.getInstance().setValue("USER_IS_AUTO_LOGIN", true);

                // Adds the account to the saved list that feeds the drop-down.
                UserAccountBean user = new UserAccountBean();
                user.setEmailAccountStr(account);
                user.setAccountPwd(password);
                AutoTextUtils.saveUserData(ViewIds.accountInput,user);

                // Passes the lowercased account to a static email2Mesh method found by reflection.
                // Any exception is swallowed, so the remaining success steps still run.
                try {
                    Class accountUtilsClass = Class.forName("cn.calvito.blemodeule.utils.AccountUtils");
                    Method callThirdAfterAutoSuccess = accountUtilsClass.getMethod("email2Mesh", String.class);

                    callThirdAfterAutoSuccess.invoke(null, account.toLowerCase());
                } catch (Exception e) {

                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Message 1 opens the main screen after an 800 ms delay, following the success
                // toast.
                handler.sendEmptyMessageDelayed(1, 800);
            }
        });
    }

    @Override
    public void showError(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the localized failure label, a colon, then the presenter's message, as
                // label:detail.
                ToastUtil.error(getString(StringIds.loginFailed) + ":" + error);
                loadingDialog.dismiss();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from either screen updates the field; cancelled results and
        // unknown codes leave it unchanged.
        switch (requestCode) {
            case REQUEST_CODE_SIGNUP:
                if (resultCode == RESULT_OK) {
                    applyAccountResult(data);
                }
                break;
            case REQUEST_CODE_RESET_PWD:
                if(resultCode==RESULT_OK){
                    applyAccountResult(data);
                }
                break;
            default:
                break;
        }
    }

    private void applyAccountResult(final Intent data) {
        if (data != null) {
            //注册或重置密码后返回的账号
            account = data.getStringExtra("USER_ACCOUNT");
            // Detaching the adapter first keeps setText from filtering against the old list;
            // loadSavedAccounts then attaches a fresh adapter. The password field is left as it
            // is.
            accountInput.setAdapter(null);
            accountInput.setText(account);
            accountInput.setSelection(account.length());
            loadSavedAccounts();
        }
    }


}
