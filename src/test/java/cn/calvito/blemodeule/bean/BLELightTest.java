/*
 * Runs end to end on the mesh that MeshFixture connects. Each test sends commands from a light, a
 * group, a scene or the control dialog's sender, then settles simulated time so the commands reach
 * the lights. It then often reads the light back with queryDeviceInfo before checking the model in
 * DataCenter. The clock reply is caught as a CodeMessage on EventNotifier.
 */
package cn.calvito.blemodeule.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.calvito.base.bean.AlarmBean;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.bean.SceneInfo;
import cn.calvito.base.bean.TimeBean;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.dialog.control.DialogControlAdapter;
import cn.calvito.base.event.CodeMessage;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.blemodeule.MeshFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Commands go out as the mesh opcodes, change the simulated lights, and what the lights answer
 * comes back into the model.
 */
@RunWith(RobolectricTestRunner.class)
public class BLELightTest {

    /**
     * Looks the light up again on every call, because a delete removes it from the map and later
     * reads must see that.
     */
    private static BaseDevice light(int address) {
        return DataCenter.getInstance().getDevices().get(address);
    }

    @Test
    public void switchingDimmingColoursAndModesReachTheLight() {
        MeshFixture.connected();

        light(1).turnOnOff();
        MeshFixture.settle(500);
        // Light 1 is on after connecting, so one toggle turns it off.
        assertFalse(light(1).isOpen());

        // the control dialog's sender
        DialogControlAdapter sender = light(1).getDialogControlAdapter();
        sender.changeBrightness(40);
        MeshFixture.settle(500);
        // Setting a brightness also switches the light back on.
        assertTrue(light(1).isOpen());
        assertEquals(40, light(1).getBrightnessInt());

        // The colour is an ARGB int with red at 255 and green at 0, which the later query reads
        // back.
        sender.changeRgb(40, 0xFFFF0000);
        MeshFixture.settle(500);
        // Reading the state back with queryDeviceInfo means the asserted values come from the
        // light's answer.
        light(1).queryDeviceInfo();
        MeshFixture.settle(500);
        assertEquals(255, light(1).getR());
        assertEquals(0, light(1).getG());

        // At 6500 K, the top of the slider's range, the light reads Y as 0 and W as 255.
        sender.changeColorTemp(60, 6500);
        MeshFixture.settle(500);
        light(1).queryDeviceInfo();
        MeshFixture.settle(500);
        assertEquals(0, light(1).getCCT_Y());
        assertEquals(255, light(1).getCCT_W());

        sender.sendMode(0x85, 3, 70);
        MeshFixture.settle(500);
        light(1).queryDeviceInfo();
        MeshFixture.settle(500);
        assertEquals(0x85, light(1).getMode());
        // After the mode is set, its brightness of 70 replaces the earlier 40.
        assertEquals(70, light(1).getBrightnessInt());
    }

    @Test
    public void groupsAndScenesAreKeptByTheLights() {
        MeshFixture.connected();

        // The lights keep the group membership, and DataCenter sees group 3 only after queryGroups
        // asks them.
        light(1).addGroup(3);
        light(2).addGroup(3);
        DataCenter.getInstance().queryGroups();
        MeshFixture.settle(1000);
        Groups group = DataCenter.getInstance().getGroups().get(3);
        assertTrue(group instanceof BleGroups);
        assertEquals(2, group.getmLight().size());

        // Switching the group off turns both members off.
        group.cloesGroup();
        MeshFixture.settle(500);
        assertFalse(light(1).isOpen());
        assertFalse(light(2).isOpen());

        light(2).deleteGroup(3);
        DataCenter.getInstance().queryGroups();
        MeshFixture.settle(1000);
        // After light 2 leaves, a fresh query shows group 3 holding only light 1.
        assertEquals(1, DataCenter.getInstance().getGroups().get(3).getmLight().size());

        // Scene 5 takes light 1's current state, which is off after cloesGroup.
        light(1).addOrEditScene(5, "Evening");
        DataCenter.getInstance().queryScenes();
        MeshFixture.settle(1000);
        SceneInfo scene = DataCenter.getInstance().getScenes().get(5);
        assertTrue(scene instanceof BleScene);

        light(1).turnOnOff();
        MeshFixture.settle(500);
        assertTrue(light(1).isOpen());
        // Loading the scene restores that off state, so the light that was just turned on goes
        // off.
        scene.loadScene();
        MeshFixture.settle(500);
        assertFalse(light(1).isOpen());
    }

    @Test
    public void alarmsTimeRenameAndDeleteReachTheLight() {
        MeshFixture.connected();
        final List<CodeMessage> times = new ArrayList<>();
        // Collects every CodeMessage the notifier publishes while this observer is registered. The
        // time reply arrives this way.
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (arg instanceof CodeMessage) {
                    times.add((CodeMessage) arg);
                }
            }
        };
        EventNotifier.getInstance().addObserver(observer);

        TimeBean alarm = new TimeBean();
        alarm.setTimeId(2);
        alarm.setHour(7);
        alarm.setMin(30);
        // Alarm 2 is set for 07:30, and the week flag 0x1F sets the five lowest bits.
        alarm.setWeekflag(0x1F);
        light(1).addAlarmCmd(alarm);
        light(1).queryAlarm();
        MeshFixture.settle(500);
        assertEquals(1, light(1).getAlarmBeanList().size());
        AlarmBean kept = light(1).getAlarmBeanList().get(0);
        assertEquals(7, kept.getTime_hour());
        assertEquals(30, kept.getTime_min());

        light(1).setTime();
        light(1).queryTime();
        MeshFixture.settle(500);
        // The observer is removed before the assertions, so a failing assertion does not leave it
        // on the shared notifier.
        EventNotifier.getInstance().deleteObserver(observer);
        assertEquals(1, times.size());
        byte[] time = (byte[]) times.get(0).value;
        // The year comes back low byte first: byte 0 plus byte 1 times 256. Each byte is masked to
        // 0 to 255 so that a value over 127 is not read as negative.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), (time[0] & 0xff) + (time[1] & 0xff) * 256);

        light(2).renameDevice("Desk");
        assertEquals("Desk", light(2).getName());
        // The new name is saved at once under "light:" plus the address.
        assertEquals("Desk", ShareUtils.getInstance().getString("light:2"));

        light(2).deleteDevice();
        MeshFixture.settle(1000);
        assertNull(light(2));
        // Deleting frees the light's mesh address, so its "MeshAddressList:2" key is gone.
        assertFalse(ShareUtils.getInstance().contain("MeshAddressList:2"));
    }
}
