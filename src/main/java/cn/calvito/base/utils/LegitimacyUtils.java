/*
 * Validates user input. It checks email format, display names and six-character verification
 * codes. It checks the lengths of account passwords, device-lock passwords and device-lock
 * accounts. It also checks whether a group, scene or device name is already taken in DataCenter.
 * Boolean checks answer directly. The length checks return an ErrorInfo that is ok within range
 * and otherwise carries a localized message from MyApplication resources.
 */
package cn.calvito.base.utils;

import android.text.TextUtils;

import cn.calvito.base.AppStrings;
import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.ErrorInfo;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.bean.SceneInfo;
import cn.calvito.base.data.DataCenter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LegitimacyUtils
{


    /**
     * 检测邮箱是否合法
     */
    public static boolean checkEmail(String user)
    {
        if (user == null)
        {
            return false;
        }
        Pattern p = Pattern.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");// 正则表达式
        Matcher m = p.matcher(user);// 操作的字符串
        return m.matches();
    }

    /**
     * 检测是否合法名称
     */
    public static boolean checkName(String name)
    {
        if (name == null)
        {
            return false;
        }
        // The class covers two CJK-area ranges, digits, ASCII letters, whitespace and a literal
        // '*', and matches() requires the whole name to be made of them.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5\\u0800-\\u4e000-9a-zA-Z\\s*]+$");// 正则表达式
        Matcher m = p.matcher(name);// 操作的字符串
        // The result is inverted: true means the name holds a character outside the class. So
        // "Room 1" gives false, "Room#1" gives true, and an empty name also gives true.
        return !m.matches();
    }


    /**
     * 邮箱验证6位
     */
    public static boolean checkVerify(String verify)
    {
        if (verify == null)
        {
            return false;
        }
        // Only the length is checked, so any six characters pass, digits or not.
        return !(TextUtils.isEmpty(verify)||verify.length()!=6);
    }


    /**
     * 检查密码是不是合法
     */
    public static ErrorInfo checkPassWord(String password)
    {
        ErrorInfo info = new ErrorInfo();
        info.setOk(false);
        if (!TextUtils.isEmpty(password))
        {

            // The allowed range is 6 to 16 characters inclusive. For example, length 5 gets the
            // too-short message and length 17 the too-long one.
            if (password.length() < 6)
            {
                info.setMsg(MyApplication.getInstance().getString(AppStrings.passwordTooShort));
            } else if (password.length() > 16)
            {
                info.setMsg(MyApplication.getInstance().getString(AppStrings.passwordTooLong));
            } else
            {
                info.setOk(true);
            }

        } else
        {
            info.setMsg(MyApplication.getInstance().getString(AppStrings.passwordEmpty));
        }
        return info;
    }

    /**
     * 判断设备锁码(password)是否合法
     */
    public static ErrorInfo checkLockPassWord(String password)
    {
        ErrorInfo info = new ErrorInfo();
        info.setOk(false);
        if (!TextUtils.isEmpty(password))
        {

            // Lock passwords must be 3 to 6 characters long. An empty one reuses the general
            // passwordEmpty message.
            if (password.length() < 3)
            {
                info.setMsg(MyApplication.getInstance().getString(AppStrings.lockPasswordTooShort));
            } else if (password.length() > 6)
            {
                info.setMsg(MyApplication.getInstance().getString(AppStrings.lockPasswordTooLong));
            } else
            {
                info.setOk(true);
            }

        } else
        {
            info.setMsg(MyApplication.getInstance().getString(AppStrings.passwordEmpty));
        }
        return info;
    }

    /**
     * 设备锁的id 最大11位
     */

    public static ErrorInfo checkLockAccount(String account)
    {
        ErrorInfo info = new ErrorInfo();
        info.setOk(false);
        if (!TextUtils.isEmpty(account))
        {

            // Accepted lengths are 3 to 11 characters inclusive.
            if (account.length() < 3)
            {
                info.setMsg(MyApplication.getInstance().getString(AppStrings.lockAccountTooShort));
            } else if (account.length() > 11)
            {
                info.setMsg(MyApplication.getInstance().getString(AppStrings.lockAccountTooLong));
            } else
            {
                info.setOk(true);
            }

        } else
        {
            info.setMsg(MyApplication.getInstance().getString(AppStrings.lockAccountEmpty));
        }
        return info;
    }


    public static boolean checkGroupNameIsRepeat(String name)
    {
        if (name == null)
        {
            return false;
        }
        // Names are compared exactly and case-sensitively, so "Kitchen" and "kitchen" are not
        // duplicates.
        for (int i = 0; i < DataCenter.getInstance().getGroups().size(); i++)
        {
            Groups groups = DataCenter.getInstance().getGroups().valueAt(i);
            if (groups.getName().equals(name))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean checkSceneNameIsRepeat(String name)
    {
        if (name == null)
        {
            return false;
        }
        for (int i = 0; i < DataCenter.getInstance().getScenes().size(); i++)
        {
            SceneInfo sceneInfo = DataCenter.getInstance().getScenes().valueAt(i);
            // Null entries in the scene collection are skipped rather than compared.
            if (sceneInfo != null && sceneInfo.getName().equals(name))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean checkDeviceNameIsRepeat(String name)
    {
        if (name == null)
        {
            return false;
        }
        for (int i = 0; i < DataCenter.getInstance().getDevices().size(); i++)
        {
            BaseDevice baseDevice = DataCenter.getInstance().getDevices().valueAt(i);
            // Null entries in the device collection are skipped, with the same exact,
            // case-sensitive comparison as for groups.
            if (baseDevice != null && baseDevice.getName().equals(name))
            {
                return true;
            }
        }
        return false;
    }
}
