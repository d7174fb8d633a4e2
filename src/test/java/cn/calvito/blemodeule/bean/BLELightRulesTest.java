/*
 * Checks rules of BLE lights that need no running mesh. These are switching on a light at
 * brightness 0, removing groups and scenes when a light is deleted, and how
 * LightUtils.compressAddressList shortens a list of mesh addresses from DataCenter's lights and
 * groups. Every test that fills DataCenter clears it first, because the singleton keeps whatever
 * earlier tests left.
 */
package cn.calvito.blemodeule.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.blemodeule.utils.LightUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BLELightRulesTest {

    @Test
    public void switchingOnADarkLightLeavesItOn() {
        BaseDevice light = LightUtils.createLight(2, 4);
        light.setOpen(false);
        light.setBrightnessInt(0);
        light.turnOnOff();
        assertTrue(light.isOpen());
        // Switching on lifts brightness 0 to 1, so the light is never on at brightness 0 here.
        assertEquals(1, light.getBrightnessInt());
    }

    @Test
    public void deletingALightRemovesEveryGroupAndSceneItLeavesEmpty() {
        DataCenter.getInstance().clearAll();
        BaseDevice light = LightUtils.createLight(2, 4);
        DataCenter.getInstance().getDevices().put(4, light);
        for (int id = 1; id <= 3; id++) {
            BleGroups group = new BleGroups();
            group.setGroupId(id);
            // The light is the only member of each of the three groups and three scenes, so
            // deleting it empties all six.
            group.addDevice(light);
            DataCenter.getInstance().getGroups().put(id, group);
            BleScene scene = new BleScene();
            scene.setSceneId(id);
            scene.addLight(light);
            DataCenter.getInstance().getScenes().put(id, scene);
        }
        light.deleteDevice();
        assertEquals(0, DataCenter.getInstance().getGroups().size());
        assertEquals(0, DataCenter.getInstance().getScenes().size());
    }

    @Test
    public void deletingALightAlsoRemovesEmptiedGroupsAndScenesBehindOneThatStays() {
        DataCenter.getInstance().clearAll();
        BaseDevice light = LightUtils.createLight(2, 4);
        BaseDevice other = LightUtils.createLight(2, 5);
        DataCenter.getInstance().getDevices().put(4, light);
        DataCenter.getInstance().getDevices().put(5, other);
        for (int id = 1; id <= 3; id++) {
            BleGroups group = new BleGroups();
            group.setGroupId(id);
            group.addDevice(light);
            BleScene scene = new BleScene();
            scene.setSceneId(id);
            scene.addLight(light);
            // Only group 1 and scene 1 also hold the second light, so they are the only ones that
            // keep a member.
            if (id == 1) {
                group.addDevice(other);
                scene.addLight(other);
            }
            DataCenter.getInstance().getGroups().put(id, group);
            DataCenter.getInstance().getScenes().put(id, scene);
        }
        light.deleteDevice();
        assertEquals(1, DataCenter.getInstance().getGroups().size());
        // valueAt(0) is the only entry left, and it must be id 1.
        assertEquals(1, DataCenter.getInstance().getGroups().valueAt(0).getGroupId());
        assertEquals(1, DataCenter.getInstance().getScenes().size());
        // The (int) cast makes the call resolve to the numeric assertEquals.
        assertEquals(1, (int) DataCenter.getInstance().getScenes().valueAt(0).getSceneId());
    }

    @Test
    public void selectedLightsAreSentToWholeGroupsAndAllLightsToEveryAddress() {
        DataCenter.getInstance().clearAll();
        for (int a = 1; a <= 4; a++) {
            // Four lights at addresses 1 to 4, each stored under its own address.
            DataCenter.getInstance().getDevices().put(a, LightUtils.createLight(3, a));
        }
        BleGroups group = new BleGroups();
        group.setGroupId(6);
        group.addDevice(DataCenter.getInstance().getDevices().get(1));
        group.addDevice(DataCenter.getInstance().getDevices().get(2));
        // Group 6 holds lights 1 and 2, the pair that lets the second list be shortened.
        DataCenter.getInstance().getGroups().put(6, group);

        // A list that covers every light in DataCenter collapses to the single address 0xFFFF.
        assertEquals(Arrays.asList(0xFFFF), LightUtils.compressAddressList(Arrays.asList(1, 2, 3, 4)));
        // Lights 1 and 2 make up all of group 6, so they are sent as the group's address 0x8006.
        // Light 3 stays as itself, giving [0x8006, 3].
        assertEquals(Arrays.asList(0x8006, 3), LightUtils.compressAddressList(Arrays.asList(1, 2, 3)));
    }
}
