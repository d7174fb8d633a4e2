/*
 * Models a group of BaseDevice members with an id, an open state, an icon pair and a wifi flag.
 * Identity combines the subclass's getSaveId() with groupId. The member list is kept in step with
 * the shared DataCenter device table, matched by meshAddress. Subclasses supply opening, closing,
 * deletion and the save id, and may override the brightness, RGB and CCT hooks.
 */
package cn.calvito.base.bean;

import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.IconUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class Groups extends LeBaseInfo implements Serializable {
    /**
     * Starts at -1 until setGroupId() runs. It is boxed so that hashCode() can call
     * groupId.hashCode().
     */
    protected Integer groupId = -1;
    protected List<BaseDevice> mLight = new ArrayList<>();
    protected boolean isOpen;
    protected int[] iconRedId;
    protected boolean isWifi=false;//是否是wifi的组

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public List<BaseDevice> getmLight() {
        return mLight;
    }

    public void setmLight(List<BaseDevice> mLight) {
        this.mLight = mLight;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
        if (iconRedId == null) {
            iconRedId = new int[2];
        }
        // Replaces the icon pair with the one IconUtils picks for the new name.
        iconRedId = IconUtils.getGroupIcon(name);
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int[] getIconRedId() {
        // Falls back lazily to the icon for an empty name when neither setName() nor
        // setIconRedId() has run.
        if (iconRedId == null) {
            iconRedId = IconUtils.getGroupIcon("");
        }
        return iconRedId;
    }

    public void setIconRedId(int[] iconRedId) {
        this.iconRedId = iconRedId;
    }

    public abstract void openGroup();

    public abstract void cloesGroup();

    @Override
    public int hashCode() {
        // Equal save ids plus equal group ids give equal sums, so equals() below returns true for
        // them.
        return getSaveId() + groupId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return hashCode() == obj.hashCode();
    }

    public void addDevice(BaseDevice light) {
        // Uses BaseDevice.equals to find an existing entry, so a matching device is replaced in
        // place and never duplicated.
        int index = mLight.indexOf(light);
        if (index != -1) {
            mLight.set(index, light);
        } else {
            mLight.add(light);
        }
    }

    // No-op by default; subclasses override where supported
    public void controlBright(int bright) {}

    public void controlRGB(int rgb) {}

    public void controlcct(int ww) {}

    public abstract void deleteGroup();

    public void setWifi(boolean wifi) {
        isWifi = wifi;
    }

    public boolean isWifi() {
        return isWifi;
    }

    public void openWifi(boolean isOpen) {
        for (BaseDevice device : mLight) {
            device.setOpen(!isOpen);
            device.turnOnOff();
        }
    }

    public abstract int getSaveId();

    public List<Integer> getDevicesAddress() {
        List<Integer> integerList = new ArrayList<>();
        for (int i = 0; i < mLight.size(); i++) {
            // Collects the addresses in list order, one per member, duplicates included.
            integerList.add(mLight.get(i).meshAddress);
        }
        return integerList;
    }

    public void changeDeviceOpenStateOnAllList(boolean isOpen) {
        for (int i = 0; i < mLight.size(); i++) {
            BaseDevice device = mLight.get(i);
            // Looks up the shared instance for the same mesh address. Members the DataCenter does
            // not know are left unchanged.
            BaseDevice relDevice = DataCenter.getInstance().getDevices().get(device.meshAddress);
            if (relDevice != null) {
                device.setOpen(isOpen);
                // Sets both copies, because the list entry may be a different object from the
                // DataCenter entry.
                relDevice.setOpen(isOpen);
            }
        }
    }

    public void updateData() {
        if (mLight != null) {
            for (int i = 0; i < mLight.size(); i++) {
                // Swaps each member for the DataCenter instance with the same address, so later
                // changes act on the shared objects. Members the DataCenter does not know stay as
                // they were.
                BaseDevice relDevice = DataCenter.getInstance().getDevices().get(mLight.get(i).meshAddress);
                if (relDevice != null) {
                    mLight.set(i, relDevice);
                }
            }
        }

    }
}
