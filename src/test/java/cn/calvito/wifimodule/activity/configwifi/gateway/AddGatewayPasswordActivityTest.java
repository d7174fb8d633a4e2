/*
 * Tests the gateway Wi-Fi password form and its progress screen. Before each test, openForm logs
 * in, joins network "home" and opens the form. submit types a password, clicks next and builds the
 * progress activity from the intent the form started, checking that the intent carries the SSID.
 * The cases are a light that onboards and reaches DataCenter, a seven-character password refused
 * on the form, and no light joining, which shows retry after the wait.
 */
package cn.calvito.wifimodule.activity.configwifi.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import cn.calvito.base.data.DataCenter;
import cn.calvito.base.view.EditTextPwdView;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;
import cn.calvito.wifimodule.WifiCloud;
import cn.calvito.wifimodule.bean.WifiLight;

@RunWith(RobolectricTestRunner.class)
public class AddGatewayPasswordActivityTest {
    private AddGatewayPasswordActivity form;

    @Before
    public void openForm() {
        WifiCloud.login();
        WifiCloud.joinWifi();
        form = Robolectric.buildActivity(AddGatewayPasswordActivity.class).setup().get();
    }

    @After
    public void lightWaiting() {
        // Clears the light type set by a test, even a failing one, so it cannot leak into later
        // tests in the same JVM.
        System.clearProperty("gizwits.light.type");
    }

    private AddGatewayProgressActivity submit(String password) {
        ((EditTextPwdView) form.findViewById(ViewIds.passwordEdit)).setText(password);
        form.findViewById(ViewIds.nextButton).performClick();
        ShadowActivity.IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("home", next.intent.getStringExtra("apSsid"));
        return Robolectric.buildActivity(AddGatewayProgressActivity.class, next.intent).setup().get();
    }

    @Test
    public void onboardsALightThatThenAppearsInDataCenter() {
        AddGatewayProgressActivity progress = submit("password1");
        // 10000 ms of looper time covers onboarding and the result the progress screen sets.
        WifiCloud.idle(10000);

        assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());
        List<GizWifiDevice> devices = GizWifiSDK.sharedInstance().getDeviceList();
        String mac = devices.get(devices.size() - 1).getMacAddress();
        // The same address that WifiCloud.addLight derives: the last eight characters of the MAC
        // read as hex, keeping the low 15 bits. For a MAC ending 456789AB that is 0x456789AB &
        // 0x7fff = 0x09AB = 2475.
        final int address = (int) (Long.parseLong(mac.substring(mac.length() - 8), 16) & 0x7fff);
        WifiCloud.await(new Callable<Boolean>() {
            public Boolean call() {
                return DataCenter.getInstance().getDevices().get(address) instanceof WifiLight;
            }
        });
        progress.findViewById(ViewIds.doneButton).performClick();
        // Robolectric does not deliver the progress screen's result, so RESULT_OK is handed back
        // to the form by hand; the form then sets its own result and finishes.
        shadowOf(form).receiveResult(progress.getIntent(), Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
    }

    @Test
    public void aPasswordOfOneToSevenCharactersIsRefused() {
        ((EditTextPwdView) form.findViewById(ViewIds.passwordEdit)).setText("1234567");
        // Seven is the upper end of the refused range of one to seven characters; an empty
        // password still passes, as the timeout test shows.
        form.findViewById(ViewIds.nextButton).performClick();

        assertEquals(form.getString(StringIds.passwordTooShort), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void noLightJoiningShowsRetryAfterTheTimeout() {
        // With the light type set to 0, no light joins, so onboarding has to run out its wait.
        System.setProperty("gizwits.light.type", "0");
        AddGatewayProgressActivity progress = submit("");
        // Idles 61 seconds so that any onboarding wait of up to a minute has run out before the
        // retry layout is checked.
        WifiCloud.idle(61000);

        assertEquals(View.VISIBLE, progress.findViewById(ViewIds.retryLayout).getVisibility());
        assertEquals(form.getString(StringIds.configFailed), ((TextView) progress.findViewById(ViewIds.statusText)).getText().toString());
    }
}
