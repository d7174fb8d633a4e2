/*
 * Drives the light picker in its two modes against the mesh fixture. In multi-select mode for a
 * group, it lists only lights not yet in that group and returns the ticked mesh addresses. In
 * single-select mode a tap opens the light's control dialog, and the finish button returns the
 * address together with a reminder built from the light's state as Gson JSON. Both tests read the
 * result only after a settle that follows the finish tap.
 */
package cn.calvito.jmwifi.activity.selectlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.calvito.base.bean.PhoneCaller;
import cn.calvito.base.data.DataCenter;
import cn.calvito.blemodeule.MeshFixture;
import cn.calvito.jmwifi.R;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Picking lights to add to a group, and one light for a call reminder with the state set in its dialog. */
@RunWith(RobolectricTestRunner.class)
public class SelectLightActivityTest {

    @Test
    public void multiSelectReturnsThePickedLightsOutsideTheGroup() {
        MeshFixture.connected();
        // Light 1 joins group 3 and the groups are queried again, so the picker sees the
        // membership and lists only light 2.
        DataCenter.getInstance().getDevices().get(1).addGroup(3);
        DataCenter.getInstance().queryGroups();
        MeshFixture.settle(1000);
        // isWifi false selects the mesh lights rather than the Wi-Fi ones.
        Intent intent = new Intent().putExtra("groupId", 3).putExtra("isWifi", false);
        SelectLightActivity activity = Robolectric.buildActivity(SelectLightActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_select_light);
        assertEquals(1, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.llayout_item_device).performClick();
        activity.findViewById(R.id.tv_select_light_finish).performClick();
        MeshFixture.settle(900);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // LightId holds the picked mesh addresses as an integer list, here just light 2.
        assertEquals(Arrays.asList(2), shadowOf(activity).getResultIntent().getIntegerArrayListExtra("LightId"));
    }

    @Test
    public void singleSelectReturnsTheLightAndItsCaller() {
        MeshFixture.connected();
        // With removeLightIdStr set, light 1 is left out and only one light is listed.
        Intent intent = new Intent().putExtra("isWifi", false).putExtra("isSingleSelect", true)
                .putExtra("removeLightIdStr", "01");
        SelectLightActivity activity = Robolectric.buildActivity(SelectLightActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_select_light);
        assertEquals(1, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.llayout_item_device).performClick();
        // In single-select mode a row tap opens the light's control dialog rather than only
        // marking the row.
        assertTrue(activity.controlDialog.isShowing());
        // Switching light 2 while its dialog is open changes the state the returned reminder is
        // built from.
        DataCenter.getInstance().getDevices().get(2).turnOnOff();
        activity.controlDialog.dismiss();
        // the picker waits 300 ms of real time for the light's answer
        MeshFixture.settle(5000);
        // As in multi-select mode, the result is set only after a settle that follows the finish
        // tap.
        activity.findViewById(R.id.tv_select_light_finish).performClick();
        MeshFixture.settle(900);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("singleSelectAddress", -1));
        // phoneCallStr is the reminder as Gson JSON, tied to the picked light by its mesh address.
        PhoneCaller caller = new Gson().fromJson(result.getStringExtra("phoneCallStr"), PhoneCaller.class);
        assertEquals(2, caller.getMeshAddress());
    }
}
