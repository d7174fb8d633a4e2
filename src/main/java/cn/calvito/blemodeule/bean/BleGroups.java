/*
 * Bluetooth mesh group that controls every member light with one command sent to a single address,
 * groupId + 0x8000. Opening and closing send a raw command through TelinkLightService, then copy
 * the new state onto the member list and isOpen. Brightness, colour temperature and RGB reuse a
 * cloned member light's own command methods, with its address swapped for the group's. Deleting
 * sends a removal command and then drops the group from DataCenter.
 */
package cn.calvito.blemodeule.bean;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.data.DataCenter;
import cn.calvito.blemodeule.TelinkLightService;

public class BleGroups extends Groups {
    public BleGroups() {
        isWifi = false;
    }

    @Override
    public void openGroup() {
        // Group 3 is addressed as 0x8003 (32771). The first payload byte is 0x01 here and 0x00
        // when closing.
        TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xF0, groupId + 0x8000, new byte[]{0x01, 0, 0});
        changeDeviceOpenStateOnAllList(true);
        isOpen = true;
    }

    @Override
    public void cloesGroup() {
        TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xF0, groupId + 0x8000, new byte[]{0x00, 0, 0});
        changeDeviceOpenStateOnAllList(false);
        isOpen = false;
    }

    @Override
    public void controlBright(int bright) {
        if (getmLight().size() > 0) {
            // The clone leaves the real member light unchanged while its send methods target the
            // group address. An empty group sends nothing.
            BaseDevice light = (BaseDevice) getmLight().get(0).clone();
            light.meshAddress = groupId + 0x8000;
            light.changeLightBright(bright);
        }
    }

    @Override
    public void controlcct(int cct) {
        if (getmLight().size() > 0) {
            BaseDevice light = (BaseDevice) getmLight().get(0).clone();
            light.meshAddress = groupId + 0x8000;
            light.changeLightWY(cct);
        }
    }

    @Override
    public void controlRGB(int rgb) {
        if (getmLight().size() > 0) {
            BaseDevice light = (BaseDevice) getmLight().get(0).clone();
            light.meshAddress = groupId + 0x8000;
            light.changeRGB(rgb);
        }
    }

    @Override
    public int getSaveId() {
        return getGroupId();
    }

    @Override
    public void deleteGroup() {
        TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xD7, 65535, new byte[]{0, ((byte) getGroupId()), (byte) 0x80});
        DataCenter.getInstance().getGroups().del(groupId);
    }
}
