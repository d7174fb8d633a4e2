/*
 * Walks the older pairing path. With a logged-in account and the phone on network "home", it
 * checks that the activity can be resolved, enters the Wi-Fi password, and follows the intent the
 * form starts for a result into the progress screen. Onboarding must succeed there, and done must
 * return RESULT_OK.
 */
package cn.calvito.wifimodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.calvito.base.view.EditTextPwdView;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;
import cn.calvito.wifimodule.WifiCloud;

@RunWith(RobolectricTestRunner.class)
public class GizWifiConfigActivityTest {

    @Test
    public void anIntentStartsTheOlderPairWhichOnboardsALight() {
        WifiCloud.login();
        WifiCloud.joinWifi();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GizWifiConfigActivity.class);
        // resolveActivity returns null unless the manifest declares GizWifiConfigActivity, so this
        // proves an explicit intent can start it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(start, 0));
        GizWifiConfigActivity form = Robolectric.buildActivity(GizWifiConfigActivity.class, start).setup().get();

        ((EditTextPwdView) form.findViewById(ViewIds.passwordEdit)).setText("password1");
        form.findViewById(ViewIds.nextButton).performClick();
        ShadowActivity.IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
        // Robolectric does not launch the started activity by itself, so the progress screen is
        // built from the same intent the form passed; 3000 ms of idle lets onboarding finish.
        GizWifiConfigProgressActivity progress = Robolectric.buildActivity(GizWifiConfigProgressActivity.class, next.intent).setup().get();
        WifiCloud.idle(3000);

        assertEquals(form.getString(StringIds.onboardingSucceeded), ((TextView) progress.findViewById(ViewIds.statusText)).getText().toString());
        progress.findViewById(ViewIds.doneButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());
    }
}
