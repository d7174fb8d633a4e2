/*
 * Tests the splash screen's branches. startAndWait() optionally grants the two runtime
 * permissions, starts the splash and runs the main looper past its two-second timer, then returns
 * whichever activity the splash started. Before that, each test sets up the saved login in
 * ShareUtils and registers accounts with Cloud to choose a branch. Outcomes are read from the
 * started intent and from MyApplication's login state.
 */
package cn.calvito.jmwifi.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Build;

import cn.calvito.base.MyApplication;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.jmwifi.activity.home.MainActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.Cloud;

/** The start: first-run shortcut, the two-second timer, auto-login and the permission dialog. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Activities started by the splash are recorded on the application's shadow, so they are read
     * from here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent startAndWait(boolean granted) {
        if (granted) {
            // With both permissions granted the splash goes on without its permission dialog;
            // without them the dialog holds the timer, as the last test shows.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        // 2100 ms carries the looper 100 ms past the two-second timer.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        // Returns null when nothing was started within that time.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Saves the account, the password and the auto-login flag under the keys the splash reads for
     * auto-login.
     */
    private static void saveAutoLogin(String account, String password) {
        ShareUtils.getInstance().setValue("USER_ACCOUNT", account);
        ShareUtils.getInstance().setValue("USER_PASSWORD", password);
        ShareUtils.getInstance().setValue("USER_IS_AUTO_LOGIN", true);
    }

    @Test
    public void firstRunPinsTheShortcutAndTheTimerOpensLogin() {
        Intent next = startAndWait(true);
        // The first run stores the entered flag, read back as a Boolean, and pins exactly one
        // shortcut.
        assertEquals(true, ShareUtils.getInstance().getValue("is_app_has_enter", "Boolean"));
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        // With no saved login the timer leads to the login page.
        assertEquals("cn.calvito.wifimodule.account.login.LoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void savedAccountLogsInAndOpensHomeWithSplash() {
        Cloud.register("ann@example.com", "secret1");
        saveAutoLogin("ann@example.com", "secret1");
        Intent next = startAndWait(true);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After auto-login the home page is asked to show the splash.
        assertTrue(next.getBooleanExtra("isShowSplash", false));
        assertTrue(MyApplication.getInstance().isLoggedIn());
    }

    @Test
    public void belowApi23TheSavedAccountLogsInWithoutAsking() {
        Cloud.register("cat@example.com", "secret1");
        saveAutoLogin("cat@example.com", "secret1");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is lowered to 22, below runtime permissions, so the ungranted permissions do not
        // stop the login; the finally block restores it so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            Intent next = startAndWait(false);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void wrongSavedPasswordEndsAtLogin() {
        Cloud.register("bob@example.com", "secret1");
        // The saved password differs from the registered one, so auto-login fails and the splash
        // ends at the login page.
        saveAutoLogin("bob@example.com", "other");
        Intent next = startAndWait(true);
        assertEquals("cn.calvito.wifimodule.account.login.LoginActivity", next.getComponent().getClassName());
        assertFalse(MyApplication.getInstance().isLoggedIn());
    }

    @Test
    public void withoutPermissionsTheDialogHoldsTheTimerAndCancelGoesToLogin() {
        // Without permissions nothing is started within the wait.
        assertNull(startAndWait(false));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Cancel in the permission dialog goes to the login page.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.calvito.wifimodule.account.login.LoginActivity", next.getComponent().getClassName());
    }
}
