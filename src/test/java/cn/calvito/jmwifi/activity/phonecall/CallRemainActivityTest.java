/*
 * Exercises the call-reminder screen end to end under Robolectric against the mesh fixture. The
 * helpers find rows in the activity's RecyclerView, take the add row through the add dialog and
 * the light picker, and confirm deletes. The tests then read each light's stored reminder through
 * PhoneCaller and the device map in DataCenter, which the activity and the assertions share. Each
 * test connects the fixture before building the activity, and add() expects the activity's list to
 * be laid out already.
 */
package cn.calvito.jmwifi.activity.phonecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.PhoneCaller;
import cn.calvito.base.data.DataCenter;
import cn.calvito.blemodeule.MeshFixture;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.selectlight.SelectLightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Call reminders: added through the picker, switched, edited in the light's dialog, deleted. */
@RunWith(RobolectricTestRunner.class)
public class CallRemainActivityTest {

    /**
     * Devices are keyed by mesh address; the assertSame checks need this to return the very device
     * object the activity holds.
     */
    static BaseDevice light(int address) {
        return DataCenter.getInstance().getDevices().get(address);
    }

    static View row(CallRemainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rlv_phone_call);
        // Settling first lets a row just added or removed be laid out; findViewByPosition returns
        // null for a position that is not laid out.
        MeshFixture.settle(100);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Taps the add row, picks Bluetooth, and answers the picker's request as it does for the light. */
    static void add(CallRemainActivity activity, int address, String callerJson) {
        // The add row follows the reminders, so its position is callers.size(): 0 on an empty
        // list, 1 after one reminder.
        row(activity, activity.callers.size()).findViewById(R.id.llayout_item_device).performClick();
        activity.addDialog.findViewById(R.id.btn_add_bule_group).performClick();
        // Checking the class makes sure the result below is delivered for the picker's own request
        // and not for some other started activity.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectLightActivity.class.getName(), pick.getComponent().getClassName());
        // The extras carry the names the picker returns in single-select mode; a null caller JSON
        // gives a pick that brings no reminder with it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("singleSelectAddress", address).putExtra("phoneCallStr", callerJson));
    }

    static void delete(CallRemainActivity activity, int position) {
        row(activity, position).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A delete asks for confirmation first, and the settle leaves time for the removal to
        // reach both the list and the stored reminders.
        MeshFixture.settle(500);
    }

    @Test
    public void addsSwitchesEditsAndDeletesAReminder() {
        MeshFixture.connected();
        CallRemainActivity activity = Robolectric.buildActivity(CallRemainActivity.class).setup().get();
        // getNewCallerStrByDevice builds the JSON that the picker would return for light 1.
        add(activity, 1, PhoneCaller.getNewCallerStrByDevice(light(1)));
        assertNotNull(PhoneCaller.getCallerByDevice(light(1)));

        // One tap on the checkbox of the new reminder turns it off.
        row(activity, 0).findViewById(R.id.cb_caller_state).performClick();
        assertFalse(PhoneCaller.getCallerByDevice(light(1)).isEnable());

        // the light is dimmed in its dialog, and the reminder keeps that state
        row(activity, 0).findViewById(R.id.tv_caller_name).performClick();
        // Tapping the name opens the light's control dialog and records that light in
        // selectedDevice.
        assertSame(light(1), activity.selectedDevice);
        light(1).getDialogControlAdapter().changeBrightness(30);
        ShadowDialog.getLatestDialog().dismiss();
        // The long settle after the dialog closes lets the brightness of 30 reach the stored
        // reminder.
        MeshFixture.settle(8000);
        assertEquals(30, PhoneCaller.getCallerByDevice(light(1)).getBright());
        // Saving the new brightness must not bring back the enable flag switched off earlier.
        assertFalse(PhoneCaller.getCallerByDevice(light(1)).isEnable());

        // Deleting the only reminder empties the list and removes the light's stored reminder too.
        delete(activity, 0);
        assertEquals(0, activity.callers.size());
        assertNull(PhoneCaller.getCallerByDevice(light(1)));
    }

    @Test
    public void rowsActOnTheirOwnCallerAfterADeleteAndANullCallerAddsNoRow() {
        MeshFixture.connected();
        CallRemainActivity activity = Robolectric.buildActivity(CallRemainActivity.class).setup().get();
        add(activity, 1, PhoneCaller.getNewCallerStrByDevice(light(1)));
        // With a null caller JSON no row is added, so the list keeps its one reminder.
        add(activity, 2, null);
        assertEquals(1, activity.callers.size());
        add(activity, 2, PhoneCaller.getNewCallerStrByDevice(light(2)));

        // The view is held from before the delete; afterwards its position changes, yet its click
        // must still act on light 2, the reminder it was bound to.
        View second = row(activity, 1);
        delete(activity, 0);
        second.findViewById(R.id.tv_caller_name).performClick();
        assertSame(light(2), activity.selectedDevice);
    }
}
