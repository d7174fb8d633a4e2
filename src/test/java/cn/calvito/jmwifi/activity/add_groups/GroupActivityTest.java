/*
 * Tests GroupActivity on a connected mesh. It covers turning the group off, renaming a member, and
 * adding a member through SelectLightActivity. It also covers removing members, where removing the
 * last one deletes the group, and which control dialog opens for a member or for the whole group.
 * Membership is mostly checked by having DataCenter query the lights and then waiting. The helpers
 * build groups, open the screen with a "groupId" extra, and fetch the row view for a given light.
 */
package cn.calvito.jmwifi.activity.add_groups;

import static cn.calvito.jmwifi.activity.add_groups.AddGroupsActivityTest.light;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import cn.calvito.base.data.DataCenter;
import cn.calvito.base.dialog.LightModeDialog;
import cn.calvito.base.dialog.ModeDialog;
import cn.calvito.base.dialog.ModePagerDialog;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.blemodeule.MeshFixture;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.selectlight.SelectLightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The group screen: power, the control dialogs, rename, remove and add members. */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    /**
     * Stores the group name under "group:<id>" and adds each listed light to the group. It then
     * queries and waits so DataCenter holds the group.
     */
    static void group(int id, String name, int... addresses) {
        ShareUtils.getInstance().setValue("group:" + id, name);
        for (int address : addresses) {
            light(address).addGroup(id);
        }
        DataCenter.getInstance().queryGroups();
        MeshFixture.settle(1000);
    }

    static ActivityController<GroupActivity> open(int id) {
        return Robolectric.buildActivity(GroupActivity.class, new Intent().putExtra("groupId", id)).setup();
    }

    /**
     * Builds a new row view for the light at its position in the adapter's device list; passing a
     * null recycled view makes the adapter create a fresh one.
     */
    static View row(GroupActivity activity, int address) {
        ListView list = activity.findViewById(R.id.lv_group_light);
        return list.getAdapter().getView(activity.deviceAdapter.devices.indexOf(light(address)), null, list);
    }

    /** Moves a brightness slider of the dialog; its scale starts at brightness 1. */
    static void slide(Dialog dialog, int seekBarId, int progress) {
        // Runs pending main-thread work so the dialog's views are ready.
        ShadowLooper.idleMainLooper();
        SeekBar bar = dialog.findViewById(seekBarId);
        bar.setProgress(progress);
        // setProgress does not end a touch, so the stop-tracking callback is called directly; the
        // brightness only changes after that call.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        MeshFixture.settle(500);
    }

    @Test
    public void switchesRenamesRemovesAndAddsMembers() {
        MeshFixture.connected();
        group(3, "Hall", 1);
        GroupActivity activity = open(3).get();

        // The group starts on, and the power icon turns its member off.
        activity.onOffIcon.performClick();
        MeshFixture.settle(500);
        assertFalse(light(1).isOpen());

        // A member's rename button opens the screen's name dialog.
        row(activity, 1).findViewById(R.id.btnReName).performClick();
        ((EditText) activity.nameDialog.findViewById(R.id.et_input_content)).setText("Desk");
        activity.nameDialog.findViewById(R.id.btn_input_ok).performClick();
        assertEquals("Desk", light(1).getName());

        // the add row opens the picker, which returns light 2
        ListView list = activity.findViewById(R.id.lv_group_light);
        // With one member, position 1 is the add row that follows it.
        list.getAdapter().getView(1, null, list).findViewById(R.id.llayout_item_device).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectLightActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<Integer> picked = new ArrayList<>();
        picked.add(2);
        // The picker's answer carries the chosen addresses under "LightId".
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("LightId", picked));
        MeshFixture.settle(500);
        DataCenter.getInstance().queryGroups();
        MeshFixture.settle(1000);
        assertEquals(2, DataCenter.getInstance().getGroups().get(3).getmLight().size());

        // removing a member asks first
        activity.deviceAdapter.notifyDataSetChanged();
        row(activity, 2).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MeshFixture.settle(500);
        DataCenter.getInstance().queryGroups();
        MeshFixture.settle(1000);
        assertEquals(1, DataCenter.getInstance().getGroups().get(3).getmLight().size());

        // the last member goes with the whole group
        activity.deviceAdapter.notifyDataSetChanged();
        row(activity, 1).findViewById(R.id.btnDelete).performClick();
        // Removing the last member shows hintDialog instead. Confirming it deletes the whole group
        // and closes the screen.
        assertTrue(activity.hintDialog.isShowing());
        activity.hintDialog.findViewById(R.id.btn_hint_ok).performClick();
        assertTrue(activity.isFinishing());
        assertNull(DataCenter.getInstance().getGroups().get(3));
    }

    @Test
    public void controlDialogsOfAMemberAndOfTheWholeGroupReachTheLights() {
        MeshFixture.connected();
        group(3, "Hall", 1, 2);
        GroupActivity activity = open(3).get();

        row(activity, 1).findViewById(R.id.llayout_item_device).performClick();
        // Light 1 gets a LightModeDialog.
        assertTrue(activity.dialog instanceof LightModeDialog);
        // A slider position of 39 gives brightness 40, because the scale is offset by one.
        slide(activity.dialog, R.id.sb_brightness, 39);
        assertEquals(40, light(1).getBrightnessInt());
        activity.dialog.dismiss();

        row(activity, 2).findViewById(R.id.llayout_item_device).performClick();
        // Light 2 gets a ModeDialog.
        assertTrue(activity.dialog instanceof ModeDialog);
        slide(activity.dialog, R.id.sb_brightness, 54);
        // A slider position of 54 gives brightness 55.
        assertEquals(55, light(2).getBrightnessInt());
        activity.dialog.dismiss();

        // an RGBW and a WY light: the group gets the brightness-only dialog
        activity.findViewById(R.id.llayout_all_device).performClick();
        assertTrue(activity.dialog instanceof ModePagerDialog);
        slide(activity.dialog, R.id.sb_brightness, 69);
        // Both members follow the group slider, so position 69 gives each of them brightness 70.
        assertEquals(70, light(1).getBrightnessInt());
        assertEquals(70, light(2).getBrightnessInt());
    }

    @Test
    public void aMemberGoneFromTheAppOpensNoDialog() {
        MeshFixture.connected();
        group(3, "Hall", 1);
        GroupActivity activity = open(3).get();
        View row = row(activity, 1);

        // the light leaves the app's devices (unbound elsewhere) while its row is shown
        DataCenter.getInstance().getDevices().del(1);
        // A tap on the stale row finds no light, so no dialog opens.
        row.findViewById(R.id.llayout_item_device).performClick();
        assertNull(activity.dialog);
    }

    @Test
    public void anEmptyGroupOpensNoDialogAndTheClosedScreenStopsObserving() {
        MeshFixture.connected();
        group(4, "Empty", 1);
        // Counts the observers before opening, so the screen's own registration can be seen.
        int observers = EventNotifier.getInstance().countObservers();
        ActivityController<GroupActivity> controller = open(4);
        // The screen registers one observer when it is created.
        assertEquals(observers + 1, EventNotifier.getInstance().countObservers());

        // With no members left, the whole-group tap opens no dialog.
        controller.get().group.getmLight().clear();
        controller.get().findViewById(R.id.llayout_all_device).performClick();
        assertNull(controller.get().dialog);

        controller.pause().stop().destroy();
        // Destroying the screen removes its observer again.
        assertEquals(observers, EventNotifier.getInstance().countObservers());
    }
}
