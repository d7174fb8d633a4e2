/*
 * Reads and writes app settings in the private SharedPreferences file share_data, which is fetched
 * through MyApplication on each call. setValue chooses the typed put from the value's runtime
 * class, and each getter supplies the fallback for an absent key. MyApplication.onCreate reads uid
 * and token here and treats UNKONW as empty.
 */
package cn.calvito.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calvito.base.MyApplication;

/**
 * Key-value settings of the app in one SharedPreferences file. An absent key reads as UNKONW for
 * strings, 0 for numbers and false for booleans.
 */
public class ShareUtils {
    public static final String UNKONW = "unKown";
    private static ShareUtils instance;

    public static synchronized ShareUtils getInstance() {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return MyApplication.getInstance().getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    /**
     * Any value other than Integer, Boolean or Long, Float included, is stored as its
     * String.valueOf text, so null becomes the string null. apply saves in the background: reads
     * see the value at once, but it may not be on disk yet.
     */
    public void setValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * type is "String", "Integer" or "Boolean".
     */
    public Object getValue(String key, String type) {
        // Only Integer and Boolean are recognised; any other type, null and Long included, falls
        // through to getString.
        if ("Integer".equals(type)) {
            return getInt(key);
        } else if ("Boolean".equals(type)) {
            return preferences().getBoolean(key, false);
        }
        return getString(key);
    }

    public String getString(String key) {
        return preferences().getString(key, UNKONW);
    }

    public int getInt(String key) {
        return preferences().getInt(key, 0);
    }

    public boolean contain(String key) {
        return preferences().contains(key);
    }

    public void removeData(String key) {
        preferences().edit().remove(key).apply();
    }
}
