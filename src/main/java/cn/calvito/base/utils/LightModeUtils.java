/*
 * Builds the fixed lists of lighting modes for each lamp type and maps a custom-mode slot index to
 * its drawable icon. getModeListByType is the entry point: type codes 1 to 5 select the
 * single-lamp, cold/warm (getWYMode), RGB, RGBW and RGBWY lists, in that order. Every list getter
 * makes a new ArrayList filled with new mode objects on each call, so no state is shared between
 * calls.
 */
package cn.calvito.base.utils;

import cn.calvito.base.DrawableRes2;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.bean.mode.BlueGradientMode;
import cn.calvito.base.bean.mode.ColdMode;
import cn.calvito.base.bean.mode.Color3GradientMode;
import cn.calvito.base.bean.mode.Color3JumpMode;
import cn.calvito.base.bean.mode.Color6GradientMode;
import cn.calvito.base.bean.mode.Color6JumpMode;
import cn.calvito.base.bean.mode.Color7GradientMode;
import cn.calvito.base.bean.mode.Color7JumpMode;
import cn.calvito.base.bean.mode.DinnerMode;
import cn.calvito.base.bean.mode.FrequencyMode;
import cn.calvito.base.bean.mode.GradientMode;
import cn.calvito.base.bean.mode.JumpMode;
import cn.calvito.base.bean.mode.MorningMode;
import cn.calvito.base.bean.mode.NoonMode;
import cn.calvito.base.bean.mode.RGBDinnerMode;
import cn.calvito.base.bean.mode.RGBMorningMode;
import cn.calvito.base.bean.mode.RGBNoonMode;
import cn.calvito.base.bean.mode.RedGradientMode;
import cn.calvito.base.bean.mode.WarnMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 模式集合工具
 */

public class LightModeUtils {

    /**
     * 单灯支持的模式
     */
    public static List<LightMode> getSingleLampMode() {
        // The returned list is new on each call, so a caller may reorder or remove entries without
        // affecting later calls; iteration order follows the order of the adds.
        List<LightMode> list = new ArrayList<>();
        list.add(new JumpMode());
        list.add(new GradientMode());
        list.add(new FrequencyMode());
        return list;
    }


    /**
     * 冷暖自带的模式
     */
    public static List<LightMode> getWYMode() {
        List<LightMode> list = new ArrayList<>();
        list.add(new MorningMode());
        list.add(new NoonMode());
        list.add(new DinnerMode());
        list.add(new WarnMode());
        list.add(new ColdMode());
        // After the five fixed-scene modes, this list ends with the two six-colour modes, giving
        // seven entries.
        list.add(new Color6GradientMode());
        list.add(new Color6JumpMode());
        return list;
    }

    /**
     * RGB模式
     */
    public static List<LightMode> getRGBMode() {
        List<LightMode> list = new ArrayList<>();
        list.add(new RedGradientMode());
        list.add(new BlueGradientMode());
        list.add(new Color3JumpMode());
        list.add(new Color3GradientMode());
        list.add(new Color7JumpMode());
        list.add(new Color7GradientMode());
        return list;
    }

    /**
     * Holds the same six mode types in the same order as getRGBMode, but as separate instances in
     * a separate list.
     */
    public static List<LightMode> getRGBWMode() {
        List<LightMode> list = new ArrayList<>();
        list.add(new RedGradientMode());
        list.add(new BlueGradientMode());
        list.add(new Color3JumpMode());
        list.add(new Color3GradientMode());
        list.add(new Color7JumpMode());
        list.add(new Color7GradientMode());
        return list;
    }

    /**
     * Unlike the RGB list, the red and blue gradients are replaced by RGB morning, noon and dinner
     * modes, followed by the four 3- and 7-colour modes, seven entries in all.
     */
    public static List<LightMode> getRGBWYMode() {
        List<LightMode> list = new ArrayList<>();
        list.add(new RGBMorningMode());
        list.add(new RGBNoonMode());
        list.add(new RGBDinnerMode());
        list.add(new Color3JumpMode());
        list.add(new Color3GradientMode());
        list.add(new Color7JumpMode());
        list.add(new Color7GradientMode());
        return list;
    }


    /**
     * Indexes 0 to 2 each get their own icon. Index 3 and any other value, including negatives,
     * fall through to the fourth icon; for example, index 7 or -1 returns diyModeIcon3.
     */
    public static int getDiyModeIconResId(int index) {
        switch (index) {
            case 0:
                return DrawableRes2.diyModeIcon0;
            case 1:
                return DrawableRes2.diyModeIcon1;
            case 2:
                return DrawableRes2.diyModeIcon2;
            case 3:
            default:
                return DrawableRes2.diyModeIcon3;
        }
    }

    public static List<LightMode> getModeListByType(int type) {
        switch (type) {
            case 1:
                return getSingleLampMode();
            case 2:
                return getWYMode();
            case 3:
                return getRGBMode();
            case 4:
                return getRGBWMode();
            case 5:
                return getRGBWYMode();
        }
        // Any type code outside 1 to 5, such as 0 or 6, returns null rather than an empty list, so
        // callers must check for null before iterating.
        return null;
    }

}
