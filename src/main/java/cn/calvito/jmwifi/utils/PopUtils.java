/*
 * Shows a drop-down menu under a given view with two entries, one for adding a Bluetooth light and
 * one for a Wi-Fi light. Both entries turn away guest users with an error toast. Otherwise each
 * starts an activity, found by class name at run time, for a result with request code 123 or 200.
 * The shared static popMenu lets the click handlers dismiss the menu that was shown last.
 */
package cn.calvito.jmwifi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.calvito.base.MyApplication;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.DensityUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;

public class PopUtils {
    /**
     * Holds the last menu shown. Every call replaces it, and the listeners dismiss whatever it
     * holds at the time they run.
     */
    public static PopupWindow popMenu;

    public static void showAddPopMenu(View view, final Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_add_bg, null);
        // true makes the popup focusable.
        popMenu = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        inflate.findViewById(R.id.tv_pop_add_ble).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MyApplication.getInstance().isLoggedIn()) {
                    ToastUtil.error(R.string.hint_canot_add_in_guest_mode);
                    popMenu.dismiss();
                    return;
                }
                // The screen opens only when initListener(2, context) returns true; otherwise the
                // tap does nothing and the menu stays open.
                if (DataCenter.getInstance().initListener(2, context)) {
                    try {
                        // Class.forName avoids a compile-time reference to the target screen. If
                        // the class is absent, the exception is printed and the menu stays open.
                        Intent intent = new Intent(context, Class.forName("cn.calvito.blemodeule.addble.AddBleLightActivity"));
                        ((Activity) context).startActivityForResult(intent, 123);
                        popMenu.dismiss();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        inflate.findViewById(R.id.tv_pop_add_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MyApplication.getInstance().isLoggedIn()) {
                    ToastUtil.error(R.string.hint_canot_add_in_guest_mode);
                    popMenu.dismiss();
                    return;
                }
                int networkType = NetStatusUtils.getNetworkType(context.getApplicationContext());
                // Any network type other than 1 stops the Wi-Fi flow with a toast and leaves the
                // menu open.
                if (networkType != 1) {
                    ToastUtil.error(context.getString(R.string.hint_no_wifi));
                    return;
                }
                try {
                    // Here a missing class is ignored without printing, unlike in the BLE entry.
                    Class<?> cls = Class.forName("cn.calvito.wifimodule.activity.configwifi.gateway.AddGatewayPasswordActivity");
                    Intent intent = new Intent(context, cls);
                    ((Activity) context).startActivityForResult(intent, 200);
                    popMenu.dismiss();
                } catch (ClassNotFoundException e) {
                }
            }
        });
        popMenu.setTouchable(true);
        // Returning false hands every touch on to the popup's normal handling.
        popMenu.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        popMenu.setFocusable(true);
        popMenu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_pop_add_bg));
        // The x offset is the screen width in dp minus 140 dp, converted to px, and is measured
        // from the anchor's left edge.
        popMenu.showAsDropDown(view, DensityUtils.dp2px(context, DensityUtils.getMaxWigth(context) - 140.0f), 0);
    }
}
