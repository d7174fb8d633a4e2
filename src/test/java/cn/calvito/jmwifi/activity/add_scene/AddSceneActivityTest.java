/*
 * Drives the add-scene screen under Robolectric on the mesh that MeshFixture.connected() brings
 * up, and checks the result on the lights themselves. Each step that sends a command is followed
 * by MeshFixture.settle, so the lights' answers land before the next check. The first test saves a
 * new scene and replays it. The second seeds a scene on two lights, opens the screen for editing
 * through the SceneInfoId extra, and deselects one light.
 */
package cn.calvito.jmwifi.activity.add_scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.SceneInfo;
import cn.calvito.base.data.DataCenter;
import cn.calvito.blemodeule.MeshFixture;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.add_groups.AddGroupsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new scene keeps each selected light's state as set in its control dialog; an edit takes it off deselected lights. */
@RunWith(RobolectricTestRunner.class)
public class AddSceneActivityTest {

    @Test
    public void savesTheStateSetForEachSelectedLight() {
        MeshFixture.connected();
        // Lights are keyed by mesh address in DataCenter's device map, and scenes by id in its
        // scene map, so get(1) later fetches the scene this test saves as id 1.
        BaseDevice light = DataCenter.getInstance().getDevices().get(1);
        AddSceneActivity activity = Robolectric.buildActivity(AddSceneActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_add_group);
        int row = activity.adapter.getData().indexOf(light);
        // getView is called straight on the list's adapter with no recycled view, so the row is
        // built and clicked without the list being laid out; clicking an unselected light both
        // selects it and opens its control dialog.
        list.getAdapter().getView(row, null, list).findViewById(R.id.llayout_item_device).performClick();
        assertTrue(activity.controlDialog.isShowing());
        assertTrue(light.isSelected());
        // Toggled while the dialog is open, so the light is off when the scene is saved, which is
        // the state loadScene must restore at the end.
        light.turnOnOff();
        MeshFixture.settle(500);
        activity.controlDialog.dismiss();

        ((EditText) activity.findViewById(R.id.et_add_group_name)).setText("Evening");
        activity.findViewById(R.id.tv_add_group).performClick();
        // The result code and extras are read only after AddGroupsActivityTest's helper has seen
        // the activity finish.
        AddGroupsActivityTest.finished(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("setSceneCurrenId", -1));
        assertFalse(activity.loadingDialog.isShowing());

        // Scenes are queried again from the lights rather than taken from the screen, so the name
        // and the recalled state come from what the lights stored.
        DataCenter.getInstance().queryScenes();
        MeshFixture.settle(1000);
        SceneInfo scene = DataCenter.getInstance().getScenes().get(1);
        assertEquals("Evening", scene.getName());
        // Turning the light back on first makes the recall observable: loadScene must switch it
        // off again.
        light.turnOnOff();
        MeshFixture.settle(500);
        assertTrue(light.isOpen());
        scene.loadScene();
        MeshFixture.settle(500);
        assertFalse(light.isOpen());
    }

    @Test
    public void editingTakesTheSceneOffADeselectedLight() {
        MeshFixture.connected();
        BaseDevice kept = DataCenter.getInstance().getDevices().get(1);
        BaseDevice dropped = DataCenter.getInstance().getDevices().get(2);
        // Scene 1 is written on both lights directly, and the queries that follow let DataCenter
        // build its SceneInfo with both as members.
        kept.addOrEditScene(1, "Evening");
        dropped.addOrEditScene(1, "Evening");
        kept.queryScene();
        dropped.queryScene();
        MeshFixture.settle(500);
        SceneInfo scene = DataCenter.getInstance().getScenes().get(1);
        assertTrue(scene.getSceneLightList().contains(dropped));

        Intent edit = new Intent().putExtra("SceneInfoId", scene.getSaveId());
        AddSceneActivity activity = Robolectric.buildActivity(AddSceneActivity.class, edit).setup().get();
        // the edit screen asks the lights for their scenes (queryScenes); their answers come first
        MeshFixture.settle(500);
        ListView list = activity.findViewById(R.id.lv_add_group);
        int row = activity.adapter.getData().indexOf(dropped);
        list.getAdapter().getView(row, null, list).findViewById(R.id.llayout_item_device).performClick();
        // The dropped light starts selected as a scene member, so this click deselects it.
        assertFalse(dropped.isSelected());
        activity.findViewById(R.id.tv_add_group).performClick();
        AddGroupsActivityTest.finished(activity);

        // The dropped light is queried again, so its scene membership in DataCenter is refreshed
        // from what it now holds.
        dropped.queryScene();
        MeshFixture.settle(500);
        assertFalse(DataCenter.getInstance().getScenes().get(1).getSceneLightList().contains(dropped));
        assertTrue(DataCenter.getInstance().getScenes().get(1).getSceneLightList().contains(kept));
    }
}
