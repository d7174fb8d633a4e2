/*
 * Submits an address on the reset screen, then checks that Cloud recorded a reset mail for that
 * account, that the password did not change, and that the activity confirmed with a toast and
 * finished.
 */
package cn.calvito.wifimodule.account.repwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;
import cn.calvito.wifimodule.WifiCloud;

import java.util.List;

import standin.Cloud;

@RunWith(RobolectricTestRunner.class)
public class ReSetPwdActivityTest {

    @Test
    public void resetMailsTheAccountKeepsItsPasswordAndConfirms() {
        Cloud.User user = Cloud.register("fay@example.com", "secret1");
        ReSetPwdActivity activity = Robolectric.buildActivity(ReSetPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.resetEmailInput)).setText("fay@example.com");
        activity.findViewById(ViewIds.submitButton).performClick();
        WifiCloud.idle(500);

        // A reset request only mails the account, so the old password must still match afterwards.
        assertTrue(Cloud.checkPassword(user, "secret1"));
        List<Cloud.Mail> mails = Cloud.resetMails();
        assertEquals("fay@example.com", mails.get(mails.size() - 1).account);
        assertEquals(activity.getString(StringIds.resetPasswordSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
