/*
 * Tests AddGroupsActivity on a Bluetooth mesh connected through MeshFixture. Groups are read back
 * by having DataCenter query the lights and then waiting, and the name stored under "group:<id>"
 * names each group. One test runs the whole path: from MainActivity's groups tab, through the add
 * dialog, to the result fed back to the home screen. The other checks the name rules, the first
 * free group id, and that a light already in eight groups cannot be selected. The static helpers
 * are reused by the other group tests.
 */
package cn.calvito.jmwifi.activity.add_groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.blemodeule.MeshFixture;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.home.MainActivity;
import cn.calvito.jmwifi.activity.home.adddialog.GroupsFragmentTest;
import cn.calvito.wifimodule.WifiCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A new group of Bluetooth lights: the lights keep it, and the groups tab shows it under its name. */
@RunWith(RobolectricTestRunner.class)
public class AddGroupsActivityTest {

    /**
     * Looks a light up in DataCenter by its mesh address.
     */
    static BaseDevice light(int address) {
        return DataCenter.getInstance().getDevices().get(address);
    }

    static AddGroupsActivity open() {
        return Robolectric.buildActivity(AddGroupsActivity.class).setup().get();
    }

    /**
     * Fills in the name field, then taps the add button, which checks and saves the group.
     */
    static void save(AddGroupsActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.et_add_group_name)).setText(name);
        activity.findViewById(R.id.tv_add_group).performClick();
    }

    /** Waits for the screen to close: the lights are told on a worker thread, 100 ms apart. */
    public static void finished(final Activity activity) {
        WifiCloud.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void createsAGroupThatShowsOnTheGroupsTabAtOnce() {
        // The lights used here are at addresses 1 and 2.
        MeshFixture.connected();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        ((ViewGroup) main.findViewById(R.id.foor_bar)).getChildAt(1).performClick();
        MeshFixture.settle(500);
        GroupsFragmentTest.firstRow(main).findViewById(R.id.llayout_item_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_bule_group).performClick();
        // Reuses the started intent so the activity gets the same extras the home screen sent.
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        AddGroupsActivity activity = Robolectric.buildActivity(AddGroupsActivity.class, add).setup().get();
        // Selects every light.
        activity.findViewById(R.id.llayout_all_device).performClick();
        save(activity, "Living");
        finished(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // ISWIFI set to false marks a Bluetooth group, and because no groups exist yet the first
        // id is 0.
        assertFalse(result.getBooleanExtra("ISWIFI", true));
        assertEquals(0, result.getIntExtra("GROUPID", -1));
        // the home screen asks the lights, so the group shows without a pull
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, result);
        // Gives the lights time to answer the query the home screen sends.
        MeshFixture.settle(1000);
        View row = GroupsFragmentTest.firstRow(main);
        assertEquals("Living", ((TextView) row.findViewById(R.id.tv_group_name)).getText().toString());
        // Both lights of the mesh joined group 0.
        assertEquals(2, DataCenter.getInstance().getGroups().get(0).getmLight().size());
        // Tears the home screen down so it stops listening during later tests.
        home.pause().stop().destroy();
    }

    @Test
    public void checksTheNameTakesTheFirstFreeIdAndSkipsLightsInEightGroups() {
        MeshFixture.connected();
        ShareUtils.getInstance().setValue("group:0", "Kitchen");
        // Light 1 joins groups 0 to 7, eight groups in all.
        for (int id = 0; id < 8; id++) {
            light(1).addGroup(id);
        }
        // Querying rebuilds DataCenter's groups from the lights, so ids 0 to 7 count as taken.
        DataCenter.getInstance().queryGroups();
        MeshFixture.settle(1000);

        AddGroupsActivity activity = open();
        // Select-all skips light 1, which is already in eight groups, and selects light 2.
        activity.findViewById(R.id.llayout_all_device).performClick();
        assertFalse(light(1).isSelected());
        assertTrue(light(2).isSelected());
        ListView list = activity.findViewById(R.id.lv_add_group);
        int row = activity.adapter.getData().indexOf(light(1));
        // Tapping light 1 on its own is refused with a toast, and the light stays unselected.
        list.getAdapter().getView(row, null, list).findViewById(R.id.llayout_item_device).performClick();
        assertEquals(activity.getString(R.string.hint_device_has_too_more_group), ShadowToast.getTextOfLatestToast());
        assertFalse(light(1).isSelected());

        // An empty name is refused.
        save(activity, "");
        assertEquals(activity.getString(R.string.plz_input_group_name), ShadowToast.getTextOfLatestToast());
        // The name is refused because group 0 already carries it, and no result is returned yet.
        save(activity, "Kitchen");
        assertEquals(activity.getString(R.string.input_group_name_already_existing), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getResultIntent());

        ((EditText) activity.findViewById(R.id.et_add_group_name)).setText("");
        // Ids 0 to 7 are taken, so the new group gets id 8, with light 2 as its only member.
        save(activity, "Hall");
        finished(activity);
        assertEquals(8, shadowOf(activity).getResultIntent().getIntExtra("GROUPID", -1));
        DataCenter.getInstance().queryGroups();
        MeshFixture.settle(1000);
        // Only light 2 answers for group 8, since light 1 was skipped.
        assertEquals(1, DataCenter.getInstance().getGroups().get(8).getmLight().size());
        assertEquals("Hall", DataCenter.getInstance().getGroups().get(8).getName());
    }
}
