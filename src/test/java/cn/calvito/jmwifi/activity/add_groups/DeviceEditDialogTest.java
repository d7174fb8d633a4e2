/*
 * Tests the long-press menu on a group row of MainActivity's groups tab. Group 3 is set up on
 * light 1 and read back from the lights. A long press on the group's name opens DeviceEditDialog.
 * Its rename button opens a prefilled InputDialog, and its delete button asks for confirmation
 * before the lights leave the group.
 */
package cn.calvito.jmwifi.activity.add_groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.blemodeule.MeshFixture;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.home.MainActivity;
import cn.calvito.jmwifi.input.InputDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The long-press menu of a row on the groups tab: rename and delete. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEditDialogTest {

    /**
     * Returns the name view of the first row on the groups tab. The RecyclerView has no children
     * until it is measured and laid out, so a 480 by 800 layout is forced first.
     */
    private static View groupName(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.relv_groups);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0).findViewById(R.id.tv_group_name);
    }

    @Test
    public void longPressMenuRenamesAndDeletesTheGroup() {
        MeshFixture.connected();
        // Stores the group's name under "group:3", and light 1 joins group 3 so the query finds
        // the group.
        ShareUtils.getInstance().setValue("group:3", "Hall");
        DataCenter.getInstance().getDevices().get(1).addGroup(3);
        DataCenter.getInstance().queryGroups();
        MeshFixture.settle(1000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((ViewGroup) activity.findViewById(R.id.foor_bar)).getChildAt(1).performClick();
        MeshFixture.settle(500);

        groupName(activity).performLongClick();
        DeviceEditDialog menu = (DeviceEditDialog) ShadowDialog.getLatestDialog();
        // Rename closes the menu before it opens the input dialog.
        menu.findViewById(R.id.btn_rename).performClick();
        assertFalse(menu.isShowing());
        InputDialog rename = (InputDialog) ShadowDialog.getLatestDialog();
        EditText input = rename.findViewById(R.id.et_input_content);
        // The input starts out holding the current name.
        assertEquals("Hall", input.getText().toString());
        input.setText("Porch");
        rename.findViewById(R.id.btn_input_ok).performClick();
        // The new name shows in DataCenter at once, with no wait for the lights.
        assertEquals("Porch", DataCenter.getInstance().getGroups().get(3).getName());

        groupName(activity).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first wait lets the remove commands reach the lights. The query and second wait then
        // rebuild the groups from the lights' answers, where group 3 no longer appears.
        MeshFixture.settle(1000);
        DataCenter.getInstance().queryGroups();
        MeshFixture.settle(1000);
        assertNull(DataCenter.getInstance().getGroups().get(3));
        // Tears the screen down so it stops listening during later tests.
        controller.pause().stop().destroy();
    }
}
