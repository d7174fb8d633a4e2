package cn.calvito.base.utils;

import android.content.Context;

import cn.calvito.base.AppStrings;

/**
 * The default name of a light by its light type (1 single colour, 2 WY, 3 RGB, 4 RGBW, 5 RGBWY).
 */
public class NameUtils {

    public static String getNumeByType(Context context, int lightType) {
        switch (lightType) {
            case 2:
                return context.getString(AppStrings.wyLight);
            case 3:
                return context.getString(AppStrings.rgbLight);
            case 4:
                return context.getString(AppStrings.rgbwLight);
            case 5:
                return context.getString(AppStrings.rgbwyLight);
            default:
                return context.getString(AppStrings.singleColorLight);
        }
    }
}
