/*
 * Opens ChangePasswordDialog on a bare activity for an account created by WifiCloud.login, fills
 * the old, new and confirmation fields and clicks confirm. A matching change updates Cloud and the
 * saved USER_PASSWORD, shows a toast and closes the dialog. A mismatched confirmation keeps the
 * old password, toasts the mismatch and leaves the dialog open.
 */
package cn.calvito.wifimodule.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.calvito.base.utils.ShareUtils;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;
import cn.calvito.wifimodule.WifiCloud;
import standin.Cloud;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordDialogTest {

    private ChangePasswordDialog submit(String old, String fresh, String confirm) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChangePasswordDialog dialog = new ChangePasswordDialog(activity, 0);
        dialog.show();
        ((EditText) dialog.findViewById(ViewIds.et_old_password)).setText(old);
        ((EditText) dialog.findViewById(ViewIds.et_new_password)).setText(fresh);
        ((EditText) dialog.findViewById(ViewIds.et_confirm_password)).setText(confirm);
        dialog.findViewById(ViewIds.btn_confirm).performClick();
        // 500 ms lets the change reply come back before the caller checks.
        WifiCloud.idle(500);
        return dialog;
    }

    @Test
    public void changesThePasswordThroughTheSdkAndSavesIt() {
        Cloud.User user = WifiCloud.login();
        // secret1 is the password WifiCloud.login registers every account with.
        ChangePasswordDialog dialog = submit("secret1", "abc123", "abc123");

        assertTrue(Cloud.checkPassword(user, "abc123"));
        assertEquals("abc123", ShareUtils.getInstance().getString("USER_PASSWORD"));
        assertEquals(dialog.getContext().getString(StringIds.change_password_success), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aConfirmationThatDiffersChangesNothing() {
        Cloud.User user = WifiCloud.login();
        ChangePasswordDialog dialog = submit("secret1", "abc123", "abc124");

        // The old password still works, so the dialog refused the change before anything reached
        // Cloud.
        assertTrue(Cloud.checkPassword(user, "secret1"));
        assertEquals(dialog.getContext().getString(StringIds.password_not_match), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
