/*
 * Group record for Wi-Fi lights. Opening or closing it switches its member lights through
 * DataCenter, and it is stored in DataCenter's group map under key 256 plus the group id, so group
 * 3 is stored under 259. Deleting removes the group id from each member light, then drops the
 * record.
 */
package cn.calvito.wifimodule.bean;

import cn.calvito.base.bean.Groups;
import cn.calvito.base.data.DataCenter;

public class WifiGroups extends Groups {
    public WifiGroups() {
        isWifi = true;
    }
    @Override
    public void openGroup() {
        isOpen = true;
        DataCenter.getInstance().turnOn(1, getmLight());
    }
    @Override
    public void cloesGroup() {
        isOpen = false;
        DataCenter.getInstance().turnOff(1, getmLight());
    }

    public int getWifiSaveKey(){
        return 256+groupId;
    }

    @Override
    public int getSaveId() {
        return getWifiSaveKey();
    }
    @Override
    public void deleteGroup() {
        for (int i = 0; i < getmLight().size(); i++) {
            getmLight().get(i).deleteGroup(getGroupId());
        }
        DataCenter.getInstance().getGroups().del(getSaveId());
    }
}
