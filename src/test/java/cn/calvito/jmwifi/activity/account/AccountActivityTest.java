/*
 * Tests the account screen against the cloud through WifiCloud and Cloud. Each test logs a user
 * in, stores that login in ShareUtils, then builds AccountActivity, which reads those values when
 * it is created. The tests cover the masked account, a rename that must reach the server, a
 * password change that must reach the cloud and the stored login, sign-out returning the login to
 * the caller, and the set-time option kept in storage.
 */
package cn.calvito.jmwifi.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvito.base.MyApplication;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.jmwifi.R;
import cn.calvito.wifimodule.WifiCloud;
import cn.calvito.wifimodule.password.ChangePasswordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.Cloud;
import standin.StandInServer;

/** The account screen: the masked account, a new account name sent to the server, the password, the set-time option, signing out. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * Writes the stored account, password and auto-login flag before the activity is built,
     * because the activity reads them on creation.
     */
    static AccountActivity signedIn(Cloud.User user) {
        ShareUtils.getInstance().setValue("USER_ACCOUNT", user.account);
        ShareUtils.getInstance().setValue("USER_PASSWORD", "secret1");
        ShareUtils.getInstance().setValue("USER_IS_AUTO_LOGIN", true);
        return Robolectric.buildActivity(AccountActivity.class).setup().get();
    }

    @Test
    public void newAccountNameReachesTheServer() throws Exception {
        // StandInServer is started so the rename request has a server to answer it.
        StandInServer.start();
        final Cloud.User user = WifiCloud.login();
        AccountActivity activity = signedIn(user);
        TextView name = activity.findViewById(R.id.tv_account_name_content);
        // Only the first three characters of the account are shown, followed by asterisks up to
        // the '@'.
        assertTrue(name.getText().toString().startsWith("use***@"));

        // Tapping the name opens an input dialog for the new name.
        name.performClick();
        EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_content);
        input.setText("Anna");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();
        // The server updates asynchronously, so the test polls until Cloud reports the new name.
        WifiCloud.await(new Callable<Boolean>() {
            public Boolean call() {
                return "Anna".equals(Cloud.getName(user));
            }
        });
        // Once the server has the new name, the screen shows it too.
        assertEquals("Anna", name.getText().toString());
    }

    @Test
    public void signingOutReturnsTheLoginAndClearsIt() {
        Cloud.User user = WifiCloud.login();
        AccountActivity activity = signedIn(user);
        // Sign-out asks for confirmation before it acts.
        activity.findViewById(R.id.btn_account_sign_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result hands the saved account and password back to the caller, with isExit set to
        // false.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(user.account, result.getStringExtra("USER_ACCOUNT"));
        assertEquals("secret1", result.getStringExtra("USER_PASSWORD"));
        assertFalse(result.getBooleanExtra("isExit", true));
        // The stored account is reset to ShareUtils.UNKONW, and the application no longer counts
        // as logged in.
        assertEquals(ShareUtils.UNKONW, ShareUtils.getInstance().getString("USER_ACCOUNT"));
        assertFalse(MyApplication.getInstance().isLoggedIn());
    }

    @Test
    public void passwordChangeReachesTheCloud() {
        Cloud.User user = WifiCloud.login();
        AccountActivity activity = signedIn(user);
        // This opens a ChangePasswordDialog that asks for the old password, the new one and a
        // confirmation.
        activity.findViewById(R.id.tv_account_change_pwd).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangePasswordDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_old_password)).setText("secret1");
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText("abc123");
        ((EditText) dialog.findViewById(R.id.et_confirm_password)).setText("abc123");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The dialog closes once the change is done, so the test waits for that before checking.
        WifiCloud.await(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertTrue(Cloud.checkPassword(user, "abc123"));
        // The stored password follows the change, so a later automatic login uses the new
        // password.
        assertEquals("abc123", ShareUtils.getInstance().getString("USER_PASSWORD"));
    }

    @Test
    public void setTimeOptionIsKeptForTheNextVisit() {
        // For a fresh login the option starts checked.
        CheckBox box = signedIn(WifiCloud.login()).findViewById(R.id.cb_should_set_time);
        assertTrue(box.isChecked());
        box.performClick();
        assertTrue((Boolean) ShareUtils.getInstance().getValue("should_set_time", "Boolean"));
        // A new activity shows the state left by the click, so the option is read back from
        // storage rather than kept in the first instance.
        CheckBox again = Robolectric.buildActivity(AccountActivity.class).setup().get().findViewById(R.id.cb_should_set_time);
        assertFalse(again.isChecked());
    }
}
