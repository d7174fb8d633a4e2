/*
 * Shows the start screen, then sends the user to login or to the main screen, based on the
 * presenter's timer and on the permission outcome. On the first launch it creates a home-screen
 * shortcut and records that the app has been entered. The first onResume starts the presenter's
 * two-second timer and checks location and storage permission. If both are granted and auto-login
 * is saved, the presenter logs in in the background. If not, the presenter is told a dialog is up,
 * so its timer no longer navigates, and the dialog, the permission result or the return from the
 * settings screen calls goToLogin instead. finish() cancels the presenter's pending messages.
 */
package cn.calvito.jmwifi.activity.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.calvito.base.base.BaseActivity;
import cn.calvito.base.base.presenter.Presenter;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.blemodeule.utils.LocationUtils;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.home.MainActivity;
import cn.calvito.jmwifi.utils.ShortcutUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class SplashActivity extends BaseActivity implements SplashView {

    @Override
    public Presenter createPresenter() {
        // The casts to SplashPresenter elsewhere in this class rely on this returning that type.
        return new SplashPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first-run flag kept in ShareUtils; once it is set, later launches skip creating the
        // shortcut.
        boolean isEnterApp = (boolean) ShareUtils.getInstance().getValue("is_app_has_enter", "Boolean");

        if (!isEnterApp) {
            ShortcutUtil.createShortCut(this, R.mipmap.app_icon, R.string.app_name);
            ShareUtils.getInstance().setValue("is_app_has_enter", true);
        }

        // When the package name contains "jmwifi", the logo and app-name views are hidden.
        if (getApplication().getPackageName().contains("jmwifi")) {
            findViewById(R.id.iv_app).setVisibility(View.GONE);
            findViewById(R.id.tv_app_name).setVisibility(View.GONE);
        }

        ((SplashPresenter) presenter).startSplash();
    }

    @Override
    protected void initView() {
    }

    @Override
    public void applyTheme() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void goToLogin() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The login screen is looked up by class name at run time. If that class is not in the
        // app, the main screen opens instead.
        try {
            intent.setClass(SplashActivity.this, Class.forName("cn.calvito.wifimodule.account.login.LoginActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            intent.setClass(SplashActivity.this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void goToMain() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("isShowSplash", true);
        startActivity(intent);
        finish();
    }

    public void checkPermission() {
        // SDK版本大于等于23时需要检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both coarse location and external-storage read must be granted; if either is
            // missing, the request dialog appears.
            int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (locationPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
                LogUtils.e("[SplashActivity checkPermission]定位权限已经获取了 ");
                // Auto-login runs only when USER_IS_AUTO_LOGIN is saved. Navigation still comes
                // from the presenter's timer, which chooses main or login by loginSuccess.
                if ((boolean) ShareUtils.getInstance().getValue("USER_IS_AUTO_LOGIN", "Boolean")) {
                    ((SplashPresenter) presenter).autoLogin();
                }
            } else {
                // 没有获取相关权限，则去申请获得权限
                ((SplashPresenter) presenter).markGpsDialogShown();
                // The dialog cannot be cancelled, so the user must either request the permissions
                // (request code 100, handled in onRequestPermissionsResult) or go to login.
                new MaterialDialog.Builder(this)
                        .title(R.string.hint_title)
                        .content(R.string.hint_content_android_gps)
                        .positiveText(R.string.request_gps_txt)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                LogUtils.e("[SplashActivity checkPermission]未给予定位权限");
                                ActivityCompat.requestPermissions(SplashActivity.this,
                                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE},
                                        100);

                            }
                        })
                        .negativeText(R.string.canlce_txt)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                goToLogin();
                            }
                        })
                        .cancelable(false)
                        .show();


            }

        } else if ((boolean) ShareUtils.getInstance().getValue("USER_IS_AUTO_LOGIN", "Boolean")) {
            // Below API 23 the permissions come with the install, so only auto-login is left.
            ((SplashPresenter) presenter).autoLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0], the location entry, decides the outcome. Every branch ends in
        // goToLogin; the "don't ask again" case shows an explanatory dialog first.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.e("[SplashActivity checkPermission]允许了");
                // 允许了
                goToLogin();
            } else {
                // 被拒绝了，判断是否可以再次提示
                boolean shouldShowPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);

                // A false rationale after a denial means the system will no longer show the
                // request, so the user is told why before moving on.
                if (shouldShowPermission) {
                    // 可以再次提示请求
                    LogUtils.e("[SplashActivity checkPermission]被拒绝了");
                    goToLogin();
                } else {
                    new MaterialDialog.Builder(this)
                            .title(R.string.hint_title)
                            .content(R.string.hint_gprs_not_allow)
                            .positiveText(R.string.dialog_ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    goToLogin();
                                }
                            })
                            .show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Makes onResume start the timer and run the permission check once per activity instance, not
     * on every return to the foreground.
     */
    private boolean hasResumed;

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasResumed) {
            hasResumed = true;
            ((SplashPresenter) presenter).startSplash();
            checkPermission();
        }
    }

    @Override
    public void finish() {
        // Removing the presenter's queued messages stops the delayed navigation from opening
        // another screen after this one is gone.
        if (presenter != null) {
            ((SplashPresenter) presenter).cancelHandler();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 900 marks the return from the system location screen; login opens whatever
        // resultCode is.
        if (requestCode == 900) {
            //从Gps系统界面返回,再次判断位置开关
            LocationUtils.isLocationEnabled(this);
            goToLogin();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
