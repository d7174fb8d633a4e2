/*
 * Builds BLELight objects with a display name and a flag taken from selection state. It also
 * shrinks a set of selected mesh addresses into fewer command targets: a broadcast address, group
 * addresses for fully selected groups, and leftover single addresses. Both methods read shared
 * state from DataCenter.
 */
package cn.calvito.blemodeule.utils;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.blemodeule.StringRes2;
import cn.calvito.blemodeule.bean.BLELight;

import java.util.ArrayList;
import java.util.List;

public class LightUtils {

    public static BLELight createLight(int type, int meshAddress) {
        BLELight light;
        light = LightFactory.createLight(type);

        //看此灯选中状态
        Boolean isSelect = DataCenter.getInstance().stateFlags.get(meshAddress);
        if (isSelect != null) {
            light.isNew = true;
        }

        light.meshAddress = meshAddress;
        //看看本地数据才是否有此灯的记录
        Object storedName = ShareUtils.getInstance().getValue("light:" + meshAddress, "String");
        light.setLightType(type);
        // With no stored name (null or the "unKown" marker), a type-based default is used. A type
        // outside 1–5 leaves the light's name as it was.
        if (storedName == null || storedName.equals("unKown")) {
            switch (type) {
                case 1:
                    light.setName(MyApplication.getInstance().getString(StringRes2.singleColorLight) + "");
                    break;
                case 2:
                    light.setName(MyApplication.getInstance().getString(StringRes2.wyLight) + "");
                    break;
                case 3:
                    light.setName(MyApplication.getInstance().getString(StringRes2.rgbLight) + "");
                    break;
                case 4:
                    light.setName(MyApplication.getInstance().getString(StringRes2.rgbwLight) + "");
                    break;
                case 5:
                    light.setName(MyApplication.getInstance().getString(StringRes2.rgbwyLight) + "");
                    break;
            }
        } else {
            light.setName((String) storedName);
        }
        return light;
    }

    public static List<Integer> compressAddressList(List<Integer> allSelectedAddress) {
        List<Integer> address = new ArrayList<>();
        // A null or empty selection yields an empty list.
        if (allSelectedAddress == null || allSelectedAddress.size() == 0) {
            return address;
        }
        int size = allSelectedAddress.size();
        int allAddressSize = DataCenter.getInstance().getDevicesByType(BaseDevice.TYPE_BLE).size();
        // Selecting as many addresses as there are BLE devices counts as selecting all, and
        // collapses to broadcast 0xffff. Only the counts are compared, not the addresses
        // themselves.
        if (size == allAddressSize) {
            address.add(0xffff);
        } else {
            if (allSelectedAddress.size() == 1) {
                address.add(allSelectedAddress.get(0));
            } else {
                // selectedCopy stays whole for the group membership tests, while returnCopy loses
                // the addresses that a chosen group covers.
                List<Integer> selectedCopy = new ArrayList<>();
                List<Integer> returnCopy = new ArrayList<>();
                for (int i = 0; i < allSelectedAddress.size(); i++) {
                    selectedCopy.add(allSelectedAddress.get(i));
                    returnCopy.add(allSelectedAddress.get(i));
                }
                for (int k = 0; k < DataCenter.getInstance().getGroups().size(); k++) {
                    Groups group = DataCenter.getInstance().getGroups().valueAt(k);
                    // Groups with no light list, or with a single light, are skipped because a
                    // group address would save nothing.
                    if (group.getmLight() == null || group.getmLight().size() == 1) {
                        continue;
                    }
                    boolean selectedContainGroup = true;
                    for (int j = 0; j < group.getmLight().size(); j++) {
                        if (!selectedCopy.contains(group.getmLight().get(j).meshAddress)) {
                            selectedContainGroup = false;
                            break;
                        }
                    }
                    if (selectedContainGroup) {
                        // A group address is 32768 (0x8000) plus the group id. For example,
                        // selecting [1, 2, 3] where group 5 holds lights 1 and 2 gives [32773, 3],
                        // with group addresses first and single addresses after.
                        address.add(32768 + group.getGroupId());
                        for (int j = 0; j < group.getmLight().size(); j++) {
                            returnCopy.remove(group.getmLight().get(j).meshAddress);
                        }
                    }
                }
                address.addAll(returnCopy);
            }
        }
        return address;
    }
}
