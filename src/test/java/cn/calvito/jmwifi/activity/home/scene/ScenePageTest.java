/*
 * Walks a scene row on MainActivity's scenes page, tab index 2, through each of its actions
 * against the MeshFixture mesh. Scene 5 is set up in three steps: saved under a ShareUtils key,
 * stored on light 1, and queried so that DataCenter holds it. The light is then toggled, and
 * running the scene must flip it back. The row is then edited in AddSceneActivity, renamed and
 * deleted. Finally a new scene is added by driving AddSceneActivity itself and handing its result
 * back to the home screen. firstRow lays the RecyclerView out so its rows exist, and each step
 * fetches the row again.
 */
package cn.calvito.jmwifi.activity.home.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.blemodeule.MeshFixture;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.add_groups.AddGroupsActivityTest;
import cn.calvito.jmwifi.activity.add_scene.AddSceneActivity;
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

/** The scenes tab with a mesh scene: load, edit, rename, delete, add. */
@RunWith(RobolectricTestRunner.class)
public class ScenePageTest {
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private View firstRow(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.relv_scene);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    @Test
    public void sceneRowLoadsEditsRenamesAndDeletes() {
        MeshFixture.connected();
        BaseDevice light = DataCenter.getInstance().getDevices().get(1);
        ShareUtils.getInstance().setValue("scene:5", "Evening");
        light.addOrEditScene(5, "Evening");
        DataCenter.getInstance().queryScenes();
        MeshFixture.settle(1000);
        // This toggle, made after the scene was stored, leaves the light in the opposite state,
        // and pressing the row's switch must reverse it.
        light.turnOnOff();
        MeshFixture.settle(500);
        boolean open = light.isOpen();

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((ViewGroup) activity.findViewById(R.id.foor_bar)).getChildAt(2).performClick();
        MeshFixture.settle(500);

        View row = firstRow(activity);
        // The row shows the name saved under scene:5 in tv_secen_name.
        assertEquals("Evening", ((TextView) row.findViewById(R.id.tv_secen_name)).getText().toString());
        row.findViewById(R.id.iv_item_on_off).performClick();
        MeshFixture.settle(500);
        assertEquals(!open, light.isOpen());

        row.findViewById(R.id.llayout_item_device).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddSceneActivity.class.getName(), edit.intent.getComponent().getClassName());
        // Opening the row starts AddSceneActivity for result with the scene's id, 5, under
        // SceneInfoId.
        assertEquals(5, edit.intent.getIntExtra("SceneInfoId", -1));
        // The result reports scene 5 under setSceneCurrenId with RESULT_OK, the case the home
        // screen handles by querying the lights.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("setSceneCurrenId", 5));
        // the lights answer the scene query that the result sends
        MeshFixture.settle(500);

        firstRow(activity).findViewById(R.id.btnReName).performClick();
        InputDialog rename = (InputDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_input_content)).setText("Night");
        rename.findViewById(R.id.btn_input_ok).performClick();
        // The rename must change DataCenter's scene 5 to Night and close the dialog.
        assertEquals("Night", DataCenter.getInstance().getScenes().get(5).getName());
        assertFalse(rename.isShowing());

        firstRow(activity).findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MeshFixture.settle(1000);
        // Scenes are queried again after the delete, so the null check also covers what the lights
        // report, not only the local map.
        DataCenter.getInstance().queryScenes();
        MeshFixture.settle(1000);
        assertNull(DataCenter.getInstance().getScenes().get(5));

        // With scene 5 gone the first row is the add row. Its mesh choice starts AddSceneActivity
        // with request code 1000.
        firstRow(activity).findViewById(R.id.llayout_item_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_bule_group).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddSceneActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(1000, add.requestCode);

        // a new scene shows as soon as it is saved: the lights are asked for their scenes
        AddSceneActivity scene = Robolectric.buildActivity(AddSceneActivity.class, add.intent).setup().get();
        ListView lights = scene.findViewById(R.id.lv_add_group);
        // getView(0, null, lights) builds the first light's row straight from the adapter, since
        // this list is never laid out. The dialog its click shows is dismissed so the test can go
        // on.
        lights.getAdapter().getView(0, null, lights).findViewById(R.id.llayout_item_device).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) scene.findViewById(R.id.et_add_group_name)).setText("Morning");
        scene.findViewById(R.id.tv_add_group).performClick();
        // Once the scene screen has finished, its own result code and intent are passed to the
        // home screen, just as a real return would.
        AddGroupsActivityTest.finished(scene);
        shadowOf(activity).receiveResult(add.intent, shadowOf(scene).getResultCode(), shadowOf(scene).getResultIntent());
        MeshFixture.settle(1000);
        // The first row must now read Morning, which shows that the home screen refreshed its
        // scenes from that result.
        assertEquals("Morning", ((TextView) firstRow(activity).findViewById(R.id.tv_secen_name)).getText().toString());
    }
}
