/*
 * Links devices to their stored PhoneCaller records. It can rename a device's caller to the device
 * name, collect the callers for all devices held by DataCenter, or delete a device's caller. Each
 * operation looks the caller up with PhoneCaller.getCallerByDevice and skips the device when that
 * returns null.
 */
package cn.calvito.base.utils;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.PhoneCaller;
import cn.calvito.base.data.DataCenter;

import java.util.ArrayList;

public class CallerUtils
{
    /**
     * 修改拨号软件的名称
     */
    public static boolean changeCallerDeviceName(BaseDevice baseDevice)
    {
        PhoneCaller callerByDevice = PhoneCaller.getCallerByDevice(baseDevice);
        if (callerByDevice != null)
        {
            callerByDevice.setDeviceName(baseDevice.getName());
            callerByDevice.save();
            // Returns true only when a caller record existed and was saved with the new name.
            return true;
        }
        return false;
    }

    /**
     * 从数据库中读取拨号软件
     */
    public static ArrayList<PhoneCaller> readCallersFormShare()
    {
        ArrayList<PhoneCaller> phoneCallers = new ArrayList<>();
        PhoneCaller callerByDevice;

        // Devices without a caller are skipped, so the result can be shorter than the device
        // collection.
        for (int i = 0; i < DataCenter.getInstance().getDevices().size(); i++)
        {
            callerByDevice = PhoneCaller.getCallerByDevice(DataCenter.getInstance().getDevices().valueAt(i));

            if (callerByDevice != null)
            {
                phoneCallers.add(callerByDevice);
            }
        }

        return phoneCallers;
    }

    /**
     * 删除拨号软件
     */
    public static void deleteCallerByDevice(BaseDevice baseDevice)
    {
        PhoneCaller callerByDevice = PhoneCaller.getCallerByDevice(baseDevice);
        if (callerByDevice != null)
        {
            callerByDevice.delete();
        }
    }
}
