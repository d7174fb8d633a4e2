/*
 * Builds a two-button dialog, one button for Bluetooth and one for WiFi, whose labels and click
 * actions depend on the type passed to the constructor. For groups and scenes, each label shows
 * the current count against a cap of 16 for Bluetooth and 10 for WiFi. A click over the cap only
 * shows a toast; otherwise the click checks that suitable devices exist and starts the add screen
 * through the hosting MainActivity for a result. The menu type opens device-adding screens that
 * are looked up by class name at runtime. The device type sets only the labels, so its click
 * actions come from setBleClickListener and setWifiClickListener.
 */
package cn.calvito.jmwifi.activity.home.adddialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.blemodeule.config.BleConfig;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.add_groups.AddGroupsActivity;
import cn.calvito.jmwifi.activity.add_scene.AddSceneActivity;
import cn.calvito.jmwifi.activity.home.MainActivity;
import cn.calvito.jmwifi.utils.LightListUtils;
import cn.calvito.jmwifi.utils.NetStatusUtils;

import java.util.ArrayList;
import java.util.List;

public class AddItemDialog extends BaseDialog {

    /**
     * Type codes accepted by the constructor; a value matching none of the four leaves the buttons
     * with their layout text and no click actions.
     */
    public static final int TYPE_DEVICE = 3;
    public static final int TYPE_SCENE = 2;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_MENU = 4;


    /**
     * Overwritten by the constructor before setupButtons reads it.
     */
    private int type = TYPE_GROUP;
    private Button bleButton;

    private Button wifiButton;
    /**
     * Kept as the constructor's context; the group and scene clicks cast it to MainActivity and
     * the menu clicks cast it to Activity, so those clicks throw ClassCastException unless it is
     * such an activity.
     */
    Context activityContext;

    public AddItemDialog(Context context, int type) {
        super(context, R.style.CustomDialog);
        this.type = type;
        this.activityContext = context;
        // This call dereferences both buttons, so initView must already have assigned them by the
        // time the constructor reaches it.
        setupButtons();
    }

    private void setupButtons() {
        // Stretch the dialog to the full window width while keeping its height fitted to its
        // content.
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attr);
        if (type == TYPE_DEVICE) {
            bleButton.setText(R.string.add_ble_device);
            wifiButton.setText(R.string.add_wifi_device);
        } else if (type == TYPE_GROUP) {
            // The counts are read once here and captured by the listeners, so the caps below
            // compare against the counts at dialog creation, not at click time.
            int wifiGroupCount = DataCenter.getInstance().getGroupsByWifi(true).size();
            int bleGroupCount = DataCenter.getInstance().getGroupsByWifi(false).size();
            // Example: with 3 Bluetooth groups the label reads the add_ble_group text followed by
            // (3/16).
            bleButton.setText(activityContext.getString(R.string.add_ble_group) + "(" + bleGroupCount + "/16" + ")");
            wifiButton.setText(activityContext.getString(R.string.add_wifi_group) + "(" + wifiGroupCount + "/10" + ")");
            bleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At 16 or more the click only shows a toast and returns, leaving the dialog
                    // open.
                    if (bleGroupCount >= 16) {
                        ToastUtil.showToast(R.string.too_much_group_to_add);
                        return;
                    }
                    // The add screen is reached only when initListener(2, ...) returns true; on
                    // false the click does nothing and the dialog stays open.
                    if (DataCenter.getInstance().initListener(2, activityContext)) {
                        // Bluetooth groups need at least one device of TYPE_BLE; without one the
                        // dialog closes with an error.
                        if (!hasDevices()) {
                            ToastUtil.error(R.string.hint_no_device_to_add);
                            dismiss();
                            return;
                        }
                        MainActivity act = (MainActivity) activityContext;
                        Intent intent = new Intent(activityContext, AddGroupsActivity.class);
                        // Request code 500 marks the group result for the activity; the scene flow
                        // below uses 1000.
                        act.startActivityForResult(intent, 500);
                        dismiss();

                    }
                }
            });
            wifiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wifiGroupCount >= 10) {
                        ToastUtil.showToast(R.string.too_much_group_to_add);
                        return;
                    }
                    // WiFi groups instead need at least one light from getWifiAbleLightList, which
                    // is handed a fresh empty list.
                    if (LightListUtils.getWifiAbleLightList(new ArrayList<>()).size() == 0) {
                        ToastUtil.error(R.string.hint_no_device_to_add);
                        dismiss();
                        return;
                    }
                    MainActivity act = (MainActivity) activityContext;
                    Intent intent = new Intent(getContext(), AddGroupsActivity.class);
                    // The group screen learns it is a WiFi group through the IS_WIFI extra,
                    // whereas the scene screen below is given the key isWifi.
                    intent.putExtra("IS_WIFI", true);
                    act.startActivityForResult(intent, 500);
                    dismiss();

                }
            });
        } else if (type == TYPE_SCENE) {
            // Scenes follow the same count-and-cap scheme as groups, with the scene strings and
            // request code 1000.
            int wifiSceneCount = DataCenter.getInstance().getScenesByWifi(true).size();
            int bleSceneCount = DataCenter.getInstance().getScenesByWifi(false).size();


            bleButton.setText(activityContext.getString(R.string.add_ble_scene) + "(" + bleSceneCount + "/16" + ")");
            wifiButton.setText(activityContext.getString(R.string.add_wifi_scene) + "(" + wifiSceneCount + "/10" + ")");
            bleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bleSceneCount >= 16) {
                        ToastUtil.showToast(R.string.too_much_scene_to_add);
                        return;
                    }
                    if (DataCenter.getInstance().initListener(2, activityContext)) {
                        if (!hasDevices()) {
                            ToastUtil.error(R.string.hint_no_device_to_add);
                            dismiss();
                            return;
                        }
                        MainActivity act = (MainActivity) activityContext;
                        Intent intent = new Intent(getContext(), AddSceneActivity.class);
                        act.startActivityForResult(intent, 1000);
                        dismiss();
                    }
                }
            });
            wifiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wifiSceneCount >= 10) {
                        ToastUtil.showToast(R.string.too_much_scene_to_add);
                        return;
                    }
                    if (LightListUtils.getWifiAbleLightList(new ArrayList<>()).size() == 0) {
                        ToastUtil.error(R.string.hint_no_device_to_add);
                        dismiss();
                        return;
                    }
                    MainActivity act = (MainActivity) activityContext;
                    Intent intent = new Intent(getContext(), AddSceneActivity.class);
                    intent.putExtra("isWifi", true);
                    act.startActivityForResult(intent, 1000);
                    dismiss();
                }
            });
        } else if (type == TYPE_MENU) {
            // The menu type reuses the device labels but, unlike TYPE_DEVICE, wires its own
            // actions.
            bleButton.setText(R.string.add_ble_device);
            wifiButton.setText(R.string.add_wifi_device);
            bleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A guest who is not logged in may add Bluetooth devices only when
                    // BleConfig.useDefaultMesh is set.
                    if (!MyApplication.getInstance().isLoggedIn() && !BleConfig.useDefaultMesh) {
                        //游客模式下不允许添加蓝牙设备
                        ToastUtil.error(R.string.hint_canot_add_in_guest_mode);

                        dismiss();
                        return;
                    }
                    if (DataCenter.getInstance().initListener(2, activityContext)) {
                        try {
                            // The screen is looked up by name at runtime; if the class is absent,
                            // the stack trace is printed and the dialog stays open.
                            Class<?> cls = Class.forName("cn.calvito.blemodeule.addble.AddBleLightActivity");
                            Intent intent = new Intent(getContext(), cls);
                            ((Activity) activityContext).startActivityForResult(intent, 123);
                            dismiss();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();

                        }
                    }
                }
            });
            wifiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guest check for WiFi applies only when the package name contains jmwifi;
                    // in other packages guests pass through.
                    if (v.getContext().getPackageName().contains("jmwifi") && !MyApplication.getInstance().isLoggedIn()) {
                        //游客模式下不允许添加WiFi设备
                        ToastUtil.error(R.string.hint_canot_add_in_guest_mode);

                        dismiss();
                        return;
                    }
                    // Gateway setup is attempted only when getNetworkType returns 1; any other
                    // value shows the no-WiFi error and leaves the dialog open.
                    if (NetStatusUtils.getNetworkType(activityContext.getApplicationContext()) == 1) {
                        try {
                            Class<?> cls = Class.forName("cn.calvito.wifimodule.activity.configwifi.gateway.AddGatewayPasswordActivity");
                            ((Activity) activityContext).startActivityForResult(new Intent(activityContext, cls), 200);
                        } catch (ClassNotFoundException e) {

                        }
                        // Both class names are tried in turn, each with request code 200; every
                        // one present is started, and the dialog is dismissed even when neither
                        // exists.
                        try {
                            Class<?> cls = Class.forName("com.calvito.wifi8285.activity.configwifi.gateway.AddGatewayPasswordActivity");
                            ((Activity) activityContext).startActivityForResult(new Intent(activityContext, cls), 200);
                        } catch (ClassNotFoundException e) {

                        }
                        dismiss();
                        return;
                    }
                    ToastUtil.error(R.string.hint_no_wifi);
                }
            });
        }
    }

    /**
     * Returns true when DataCenter holds at least one TYPE_BLE device; the Bluetooth group and
     * scene clicks use it.
     */
    public boolean hasDevices() {
        List<BaseDevice> tempDevice = DataCenter.getInstance().getDevicesByType(BaseDevice.TYPE_BLE);
        if (tempDevice.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Replaces whatever click action setupButtons attached; with TYPE_DEVICE this is the only way
     * the buttons get one.
     */
    public void setBleClickListener(View.OnClickListener onClickListener) {
        bleButton.setOnClickListener(onClickListener);
    }

    public void setWifiClickListener(View.OnClickListener onClickListener) {
        wifiButton.setOnClickListener(onClickListener);
    }

    @Override
    public void initView(View rootView) {
        // Both buttons come from dialog_add_group; the ids name groups, but the buttons serve
        // every type.
        bleButton = rootView.findViewById(R.id.btn_add_bule_group);
        wifiButton = rootView.findViewById(R.id.btn_add_wifi_group);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add_group;
    }

}
