/*
 * Exercises the groups page, tab index 1 of MainActivity, against the MeshFixture mesh. The main
 * test seeds group 3 in three steps: the name Hall under the ShareUtils key group:3, the device
 * under key 1 joined to the group, and a DataCenter group query. The page then shows a Hall row,
 * which the test toggles, opens as GroupActivity, renames through InputDialog and deletes through
 * a confirming AlertDialog. firstRow lays the RecyclerView out so that its first child exists.
 * Another test sends messages to the static GroupsHandler after emptying its page reference. The
 * last test checks the two choices behind the add row.
 */
package cn.calvito.jmwifi.activity.home.adddialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.blemodeule.MeshFixture;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.add_groups.AddGroupsActivity;
import cn.calvito.jmwifi.activity.add_groups.GroupActivity;
import cn.calvito.jmwifi.activity.home.MainActivity;
import cn.calvito.jmwifi.input.InputDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The groups tab with a mesh group: power, opening the group, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class GroupsFragmentTest {
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    public static View firstRow(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.relv_groups);
        // A RecyclerView creates its child views only during layout, so measuring and laying it
        // out at 480 by 800 is what lets getChildAt(0) return a row. Without this step it returns
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    @Test
    public void groupRowSwitchesOpensRenamesAndDeletes() {
        MeshFixture.connected();
        // The row takes its displayed name from this key, and renaming later writes to the same
        // key.
        ShareUtils.getInstance().setValue("group:3", "Hall");
        BaseDevice light = DataCenter.getInstance().getDevices().get(1);
        light.addGroup(3);
        DataCenter.getInstance().queryGroups();
        MeshFixture.settle(1000);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((android.view.ViewGroup) activity.findViewById(R.id.foor_bar)).getChildAt(1).performClick();
        MeshFixture.settle(500);

        View row = firstRow(activity);
        assertEquals("Hall", ((TextView) row.findViewById(R.id.tv_group_name)).getText().toString());
        // The expected state comes from the light itself, so the check holds whether the light
        // started on or off.
        boolean open = light.isOpen();
        row.findViewById(R.id.iv_item_on_off).performClick();
        MeshFixture.settle(500);
        assertEquals(!open, light.isOpen());

        row.findViewById(R.id.llayout_item_device).performClick();
        Intent group = shadowOf(activity).getNextStartedActivity();
        // Opening the row starts GroupActivity with the group's id, 3, under groupId.
        assertEquals(GroupActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(3, group.getIntExtra("groupId", -1));

        row.findViewById(R.id.btnReName).performClick();
        InputDialog rename = (InputDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_input_content)).setText("Porch");
        rename.findViewById(R.id.btn_input_ok).performClick();
        // A rename must update both the group object in DataCenter and the group:3 key in
        // ShareUtils.
        assertEquals("Porch", DataCenter.getInstance().getGroups().get(3).getName());
        assertEquals("Porch", ShareUtils.getInstance().getString("group:3"));

        // The row is looked up again after the rename rather than reusing the earlier view.
        firstRow(activity).findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MeshFixture.settle(1000);
        // The group is checked twice: once right after the delete, and again after a fresh
        // queryGroups. This makes sure the group does not come back when the lights are asked
        // again.
        assertNull(DataCenter.getInstance().getGroups().get(3));
        DataCenter.getInstance().queryGroups();
        MeshFixture.settle(1000);
        assertNull(DataCenter.getInstance().getGroups().get(3));
    }

    @Test
    public void aRefreshQueuedForACollectedPageIsDropped() {
        MeshFixture.connected();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        GroupsHandler handler = (GroupsHandler) GroupsFragment.handler;
        // the page has been collected: its weak reference is empty
        handler.fragmentRef.clear();
        // Both the 100 and 200 messages are handled with no page behind the reference. The test
        // has no assertion and passes as long as idling the looper throws nothing.
        handler.sendEmptyMessage(100);
        handler.sendEmptyMessage(200);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addRowOffersMeshAndWifiGroups() {
        MeshFixture.connected();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((android.view.ViewGroup) activity.findViewById(R.id.foor_bar)).getChildAt(1).performClick();
        MeshFixture.settle(500);
        // With no groups seeded, the first row is the add row, and clicking it shows an
        // AddItemDialog.
        firstRow(activity).findViewById(R.id.llayout_item_device).performClick();
        AddItemDialog dialog = (AddItemDialog) ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.btn_add_wifi_group).performClick();
        // The Wi-Fi group choice only shows hint_no_device_to_add here, so the row is clicked
        // again to get a menu for the mesh choice.
        assertEquals(activity.getString(R.string.hint_no_device_to_add), ShadowToast.getTextOfLatestToast());

        firstRow(activity).findViewById(R.id.llayout_item_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_bule_group).performClick();
        // The mesh choice starts AddGroupsActivity for result with request code 500.
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddGroupsActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(500, add.requestCode);
    }
}
