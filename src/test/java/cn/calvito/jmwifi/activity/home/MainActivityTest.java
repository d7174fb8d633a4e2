/*
 * Drives MainActivity through Robolectric to check the bottom tab bar, the account screen's two
 * sign-out results and a rejected saved token. start() builds the activity and idles the main
 * looper so work posted during setup has run before anything is asserted. close() tears down the
 * same controller after each test. The sign-out tests click the account entry, take the started
 * intent and feed a result back through receiveResult. They then check the next started activity,
 * whether the activity is finishing, and the saved session values.
 */
package cn.calvito.jmwifi.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cn.calvito.base.MyApplication;
import cn.calvito.base.user.UserConstants;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.bean.FoorItem;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The home screen: tabs switch pages by their page position; sign-out and token errors lead to login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started intents are read from the application's shadow rather than the activity's.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MainActivity> controller;

    /**
     * The controller is kept in a field because close() pauses, stops and destroys it after every
     * test, so each test must go through start().
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void tabsSwitchPagesAndTitleAndOnlyTheTappedTabIsSelected() {
        MainActivity activity = start();
        // The list is held across the clicks below, so the assertions read the same FoorItem
        // objects that the tab bar updates in place.
        List<FoorItem> tabs = activity.presenter.getTabItems();
        assertTrue(tabs.get(0).isSelect());
        assertFalse(tabs.get(2).isSelect());

        // Clicking the bar's child view runs the bar's own listener. Tab index 2 must move the
        // pager to page 2, mark only that item selected and set the toolbar title to scene_txt.
        activity.foorBar.getChildAt(2).performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(2, activity.foorBar.getCurrentIndex());
        assertFalse(tabs.get(0).isSelect());
        assertTrue(tabs.get(2).isSelect());
        TextView title = activity.toolbar.getContentView().findViewById(R.id.tv_my_title);
        assertEquals(activity.getString(R.string.scene_txt), title.getText().toString());

        // A second tab checks that the mapping goes by position rather than by one fixed tab.
        activity.foorBar.getChildAt(3).performClick();
        assertEquals(3, activity.viewPager.getCurrentItem());
    }

    @Test
    public void signOutFromTheAccountScreenReturnsToLogin() {
        MainActivity activity = start();
        activity.findViewById(R.id.tv_server_account).performClick();
        Intent account = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.calvito.jmwifi.activity.account.AccountActivity", account.getComponent().getClassName());

        // With isExit false the plain sign-out branch is taken: login opens with the account
        // passed under USER_ACCOUNT and isSignOut set to true, and the home screen finishes.
        Intent result = new Intent().putExtra("USER_ACCOUNT", "ann@example.com").putExtra("USER_PASSWORD", "secret1")
                .putExtra("isExit", false);
        // receiveResult delivers the result to the activity's onActivityResult with the request
        // code recorded for the account intent.
        shadowOf(activity).receiveResult(account, Activity.RESULT_OK, result);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.calvito.wifimodule.account.login.LoginActivity", login.getComponent().getClassName());
        assertEquals("ann@example.com", login.getStringExtra("USER_ACCOUNT"));
        assertTrue(login.getBooleanExtra("isSignOut", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signOutAndExitEndsTheSavedSession() {
        // as LoginActivity saves it and MyApplication.onCreate restores it at the next start
        ShareUtils.getInstance().setValue(UserConstants.uidKey, "uid-1");
        // Both keys are written before start() so the session exists while the activity is
        // created. After the exit result each key must read back as ShareUtils.UNKONW.
        ShareUtils.getInstance().setValue(UserConstants.tokenKey, "token-1");
        MainActivity activity = start();
        activity.findViewById(R.id.tv_server_account).performClick();
        Intent account = shadowOf(app).getNextStartedActivity();
        // With isExit true the activity must finish and clear both saved values, not just hand an
        // account to a login screen.
        shadowOf(activity).receiveResult(account, Activity.RESULT_OK, new Intent().putExtra("isExit", true));
        assertTrue(activity.isFinishing());
        assertEquals(ShareUtils.UNKONW, ShareUtils.getInstance().getString(UserConstants.uidKey));
        assertEquals(ShareUtils.UNKONW, ShareUtils.getInstance().getString(UserConstants.tokenKey));
    }

    @Test
    public void rejectedTokenSignsOutAndOpensLogin() {
        // A uid plus the token "expired" are set on the application before the activity exists.
        // After setup the activity is expected to have opened login with isSignOut, signed the
        // application out and finished.
        MyApplication.getInstance().setUid("uid-1");
        MyApplication.getInstance().setToken("expired");
        MainActivity activity = start();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.calvito.wifimodule.account.login.LoginActivity", login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isSignOut", false));
        assertFalse(MyApplication.getInstance().isLoggedIn());
        assertTrue(activity.isFinishing());
    }
}
