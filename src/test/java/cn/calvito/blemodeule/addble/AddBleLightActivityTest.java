/*
 * Runs AddBleLightActivity with the two factory lights in range. The first test follows the status
 * text through the add run, counts the mesh addresses saved in ShareUtils, and after confirming
 * expects both lights in DataCenter. The second test takes every address first and expects a toast
 * and the screen to close.
 */
package cn.calvito.blemodeule.addble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.blemodeule.IdRes;
import cn.calvito.blemodeule.MeshFixture;
import cn.calvito.blemodeule.utils.MeshAddressManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddBleLightActivityTest {

    @Test
    public void addsEveryFactoryLightInRangeToTheAccountMesh() {
        MeshFixture.start();
        AddBleLightActivity activity = Robolectric.buildActivity(AddBleLightActivity.class).setup().get();

        MeshFixture.settle(5000);
        // Five seconds in, the status already names both lights. Its wording differs from the
        // final "light(s)" text.
        assertEquals("Added 2 lights", activity.statusText.getText().toString());

        // The long settle runs the search to its end, after which the final text and the cancel
        // button appear.
        MeshFixture.settle(37000);
        assertEquals("Added 2 light(s)", activity.statusText.getText().toString());
        assertEquals(View.VISIBLE, activity.cancelButton.getVisibility());
        int saved = 0;
        // Each address from 1 to 254 is checked under its "MeshAddressList:" key. There must be
        // exactly one key per added light.
        for (int a = 1; a < 0xff; a++) {
            if (ShareUtils.getInstance().contain("MeshAddressList:" + a)) {
                saved++;
            }
        }
        assertEquals(2, saved);

        activity.findViewById(IdRes.confirmButton).performClick();
        MeshFixture.settle(4000);
        assertEquals(2, DataCenter.getInstance().getDevicesByType(2).size());
    }

    @Test
    public void saysSoWhenNoAddressIsFree() {
        MeshFixture.start();
        for (int a = 1; a < 0xff; a++) {
            // Taking every address from 1 to 254 leaves none for a new light.
            MeshAddressManager.getInstance().addMeshAddress(a, "?", 0);
        }
        AddBleLightActivity activity = Robolectric.buildActivity(AddBleLightActivity.class).setup().get();

        MeshFixture.settle(2000);
        assertEquals("No free mesh address is left", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
