/*
 * Checks the app's web pages. About's policy link starts PolicyActivity, which loads the policy
 * URL into its WebView; its back icon goes back through the page history before it finishes the
 * activity. The help page loads either the URL passed in its intent or the help URL.
 */
package cn.calvito.jmwifi.activity.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.calvito.base.BaseHelpActivity;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.about.AboutActivity;
import cn.calvito.jmwifi.activity.account.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About opens the policy; the policy and help pages load their URLs and step back through history. */
@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    @Test
    public void aboutOpensThePolicyPageWhoseBackIconStepsBackThroughHistory() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tv_login_user_policy).performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), started.getComponent().getClassName());

        // The policy activity is built from the exact intent About started, so whatever extras
        // About put on it reach the page.
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, started).setup().get();
        WebView web = policy.findViewById(R.id.wv_policy);
        assertEquals(policy.getString(R.string.policy_url), shadowOf(web).getLastLoadedUrl());
        // the user follows a link on the page
        shadowOf(web).pushEntryToHistory(policy.getString(R.string.policy_url));
        // Two history entries let the WebView go back, so the first tap on the back icon calls
        // goBack rather than finishing.
        shadowOf(web).pushEntryToHistory("file:///android_asset/help.html");
        policy.findViewById(R.id.iv_left).performClick();
        assertFalse(policy.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // After one goBack the shadow WebView keeps a single entry and cannot go back, so this tap
        // finishes the page.
        policy.findViewById(R.id.iv_left).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void helpPagesLoadTheGivenUrlOrTheHelpUrl() {
        // Without an INPUT_URL extra the page falls back to help_url; the assignment to
        // HelpActivity compiles only because BaseHelpActivity is a subtype of it.
        HelpActivity help = Robolectric.buildActivity(BaseHelpActivity.class).setup().get();
        assertEquals(help.getString(R.string.help_url), shadowOf((WebView) help.findViewById(R.id.wv_help)).getLastLoadedUrl());

        // An INPUT_URL extra replaces the help URL as the page to load.
        Intent intent = new Intent().putExtra("INPUT_URL", "file:///android_asset/policy.html");
        help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/policy.html", shadowOf((WebView) help.findViewById(R.id.wv_help)).getLastLoadedUrl());
    }
}
