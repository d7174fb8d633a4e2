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
import standin.Cloud;

@RunWith(RobolectricTestRunner.class)
public class ReSetPwdActivityTest {

    @Test
    public void resetsThePasswordThroughTheSdkAndConfirms() {
        Cloud.User user = Cloud.register("fay@example.com", "secret1");
        ReSetPwdActivity activity = Robolectric.buildActivity(ReSetPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.q)).setText("fay@example.com");
        activity.findViewById(ViewIds.g).performClick();
        WifiCloud.idle(500);

        assertTrue(Cloud.checkPassword(user, "123456"));
        assertEquals(activity.getString(StringIds.cj), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
