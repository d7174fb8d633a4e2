/*
 * Drives LoginActivity through its real views: each test types into the account and password
 * fields, clicks login and lets the main looper and workers run through WifiCloud.idle, then
 * checks what was saved, toasted or started. The cases cover a login that stores uid, token and
 * credentials and derives a mesh from the account, a wrong password, an address rejected by the
 * field check, autofill from a saved account, and leaving as a guest on the default mesh.
 */
package cn.calvito.wifimodule.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AutoCompleteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.UserAccountBean;
import cn.calvito.base.utils.AutoTextUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.view.EditTextPwdView;
import cn.calvito.blemodeule.BleMeshSdk;
import cn.calvito.blemodeule.config.BleConfig;
import cn.calvito.blemodeule.utils.AccountUtils;
import cn.calvito.wifimodule.ViewIds;
import cn.calvito.wifimodule.WifiCloud;
import standin.Cloud;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String HOME = "cn.calvito.jmwifi.activity.home.MainActivity";
    /**
     * Builds a fresh activity on each call; the 1000 ms idle covers the login reply and any screen
     * it starts, so callers can assert right after it returns.
     */
    private LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((AutoCompleteTextView) activity.findViewById(ViewIds.accountInput)).setText(account);
        ((EditTextPwdView) activity.findViewById(ViewIds.passwordInput)).setText(password);
        activity.findViewById(ViewIds.loginButton).performClick();
        WifiCloud.idle(1000);
        return activity;
    }

    @Test
    public void loginSavesTheSessionDerivesTheMeshAndOpensHome() {
        Cloud.User user = Cloud.register("ann@example.com", "secret1");
        LoginActivity activity = login("ann@example.com", "secret1");

        assertEquals(user.uid, MyApplication.getInstance().getUid());
        assertEquals(user, Cloud.byToken(MyApplication.getInstance().getToken()));
        assertEquals("ann@example.com", ShareUtils.getInstance().getString("USER_ACCOUNT"));
        assertEquals("secret1", ShareUtils.getInstance().getString("USER_PASSWORD"));
        // The mesh name must differ from the default, showing the account was turned into its own
        // mesh rather than left on the guest one.
        assertNotEquals(BleConfig.defaultMeshName, BleMeshSdk.getInstance().getMesh().name);
        assertEquals(HOME, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheSdkErrorAndStays() {
        Cloud.register("bob@example.com", "secret1");
        LoginActivity activity = login("bob@example.com", "secret2");

        // The toast text comes from the SDK's error reply; the token stays empty, so nothing was
        // stored for the failed attempt and no screen was started.
        assertEquals("Login failed:Password wrong (8)", ShadowToast.getTextOfLatestToast());
        assertEquals("", MyApplication.getInstance().getToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void invalidEmailIsRefusedBeforeAnyCall() {
        // With an error on the field and no toast shown, the failure came from the field check and
        // not from a login reply.
        LoginActivity activity = login("not-an-email", "secret1");

        assertNotNull(((AutoCompleteTextView) activity.findViewById(ViewIds.accountInput)).getError());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void savedAccountFillsInItsPassword() {
        UserAccountBean saved = new UserAccountBean();
        saved.setEmailAccountStr("cid@example.com");
        saved.setAccountPwd("secret9");
        AutoTextUtils.saveUserData(ViewIds.accountInput, saved);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        AutoCompleteTextView account = activity.findViewById(ViewIds.accountInput);
        // Position 0 picks the account saved above; the listener copies that account's password
        // into the password field without needing the view arguments.
        account.getOnItemClickListener().onItemClick(null, null, 0, 0);

        assertEquals("secret9", ((EditTextPwdView) activity.findViewById(ViewIds.passwordInput)).getText());
    }

    @Test
    public void exitEntersGuestModeWithTheDefaultMesh() throws Exception {
        // Runs the account-to-mesh step first so the mesh need not start at the default; exit must
        // still leave it on the default one.
        AccountUtils.email2Mesh("dan@example.com");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.findViewById(ViewIds.exitText).performClick();
        WifiCloud.idle(100);

        assertEquals(BleConfig.defaultMeshName, BleMeshSdk.getInstance().getMesh().name);
        assertEquals(HOME, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
