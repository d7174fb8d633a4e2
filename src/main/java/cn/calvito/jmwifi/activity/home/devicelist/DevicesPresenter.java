/*
 * Drives the device list page as a BaseWindow. initView builds a list header, either a static
 * image when voice is enabled or an auto-turning banner. It then fills a DeviceAdapter from a
 * snapshot of DataCenter's unique devices and wires pull-to-refresh to MainActivity.onPullRefresh.
 * The adapter reports item actions back through DeviceActionListener, where this class opens
 * device details, deletes devices or renames them. One Handler created in initView carries all
 * delayed work until release clears and drops it, after which onPrepare does nothing.
 */
package cn.calvito.jmwifi.activity.home.devicelist;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.data.DataType;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.base.event.KeyValueMessage;
import cn.calvito.base.utils.DialogUtils;
import cn.calvito.base.utils.LegitimacyUtils;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.DeviceInfoActivity;
import cn.calvito.jmwifi.activity.home.MainActivity;
import cn.calvito.jmwifi.input.InputDialog;
import cn.calvito.jmwifi.input.InputListener;
import cn.calvito.jmwifi.view.MyListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class DevicesPresenter extends BaseWindow implements DeviceActionListener {
    MyListView deviceList;
    Handler handler;
    InputDialog inputDialog;
    private ImageView allIcon;
    private LinearLayout allLayout;
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayout addGuide;
    private ConvenientBanner banner;
    private List<Integer> bannerImages;
    private BaseDialog loadingDialog;
    private View headerView;
    DeviceAdapter deviceAdapter;

    /**
     * Gates pull-to-refresh: while false, the pull check below returns false before looking at the
     * list.
     */
    boolean refreshEnabled = true;

    public DevicesPresenter(Activity context) {
        super(context);
    }

    @Override
    public void initView(View view) {
        handler = new Handler();

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_devcies_ptrllout);
        addGuide = (LinearLayout) view.findViewById(R.id.llayout_guide_add);

        headerView = View.inflate(activity, R.layout.head_device, null);


        if (MyApplication.getInstance().isVoiceEnabled()) {
            headerView.findViewById(R.id.iv_pager_devices_bg).setVisibility(View.VISIBLE);
            // In this branch banner and bannerImages stay null.
            headerView.findViewById(R.id.vp_pager_devices).setVisibility(View.GONE);
        } else {
            banner = (ConvenientBanner) headerView.findViewById(R.id.vp_pager_devices);
            bannerImages = new ArrayList<>();
            bannerImages.add(R.drawable.ic_bar_480px);
            // The banner gets three images, or two when the package name contains jmwifi, because
            // the middle one is then skipped.
            if (!activity.getPackageName().contains("jmwifi")) {
                bannerImages.add(R.drawable.ic_bar_480px_2);
            }
            bannerImages.add(R.drawable.ic_bar_480px_3);
            banner.setPages(new CBViewHolderCreator<IconHolder>() {
                                @Override
                                public IconHolder createHolder() {
                                    return new IconHolder();
                                }
                            }, bannerImages)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            banner.setCanLoop(true);
            banner.startTurning(3000);
        }

        deviceList = (MyListView) view.findViewById(R.id.lv_new_device);
        // The header joins the list before the adapter is set; bindAllButton later finds the
        // all-devices switch inside this header.
        deviceList.addHeaderView(headerView);
        // The adapter gets its own ArrayList of the current unique devices, so later DataCenter
        // changes reach it only through refreshDevices or reloadDevices.
        ArrayList<BaseDevice> dataCache = new ArrayList<>(DataCenter.getInstance().getUniqueDevices());

        deviceAdapter = new DeviceAdapter(activity, dataCache);
        deviceList.setAdapter(deviceAdapter);
        deviceAdapter.setOnDeviceActionListener(this);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View listView, View header) {
                // This check returns false when refreshing is disabled or the list is scrolled
                // past its first row; otherwise it returns PtrDefaultHandler's check.
                if (!refreshEnabled) {
                    return false;
                }
                if (deviceList.getFirstVisiblePosition() != 0) {
                    return false;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, deviceList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ((MainActivity) activity).onPullRefresh();
                // refreshComplete runs on a fixed 3 s timer, whenever the work started by
                // onPullRefresh finishes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshComplete();
                    }
                }, 3000);
            }
        });
        refreshLayout.setLastUpdateTimeRelateObject(this);
        addGuide.setVisibility(View.GONE);
        loadingDialog = DialogUtils.getLoadingWithNothingDialog(activity);
    }

    public DeviceAdapter getDeviceAdapter() {
        return deviceAdapter;
    }

    /**
     * Acts only when the all-switch option is on. The views are looked up once, and the layout is
     * made visible at that time. The click listener is set again on every call, replacing the
     * previous one.
     */
    private void bindAllButton(View headerView) {
        if (MyApplication.getInstance().isAllSwitchEnabled()) {
            if (allLayout == null) {
                allLayout = (LinearLayout) headerView.findViewById(R.id.llayout_all_device);
                allLayout.setVisibility(View.VISIBLE);
            }
            if (allIcon == null) {
                allIcon = (ImageView) headerView.findViewById(R.id.iv_all_icon);
            }
            allIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles all type-2 devices as a group: if any is on, switchAll(false) is
                    // sent; if all are off or there are none, switchAll(true) is sent.
                    boolean isOpen = isAnyDeviceOpen();
                    DataCenter.getInstance().switchAll(!isOpen);
                    MyApplication.getInstance().soundPlayer.playBtnVoid();
                }
            });
        }
    }

    /**
     * Scans type-2 devices from DataCenter and stops at the first open one; an empty list gives
     * false.
     */
    final boolean isAnyDeviceOpen() {
        boolean anyOpen = false;
        for (BaseDevice device : DataCenter.getInstance().getDevicesByType(BaseDevice.TYPE_BLE)) {
            if (device.isOpen()) {
                anyOpen = true;
                break;
            }
        }
        return anyOpen;
    }

    /**
     * Returns early when the dialog was never created or is already showing, so repeated calls
     * don't stack shows.
     */
    public void showLoading() {
        if (loadingDialog == null || loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }


    @Override
    public void hide() {
        super.hide();

    }

    @Override
    public void refresh() {
        super.refresh();

    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void refreshComplete() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void onItemClick(int position, BaseDevice baseDevice) {
        // The loading dialog shows for one second, timed through the handler, while the detail
        // screen opens.
        loadingDialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 1000);
        // Clears the device's observers before the detail screen opens.
        baseDevice.deleteObservers();
        Intent intent = new Intent(activity, DeviceInfoActivity.class);
        // Only the mesh address is passed; the result returns to the activity under the given
        // request code.
        intent.putExtra("meshAddress", baseDevice.meshAddress);
        activity.startActivityForResult(intent, 600);
    }

    public void hideLoading() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.dismiss();
    }

    @Override
    public void onItemRemove(final BaseDevice baseDevice) {
        if (baseDevice == null) {
            return;
        }
        // Type-2 devices need a confirmation dialog; devices of other types are deleted and
        // dropped from the adapter at once.
        if (baseDevice.getType() == BaseDevice.TYPE_BLE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.hint_title);
            // A separate text resource is used when this is the main device and
            // canDeleteMainDevice is false; the check never matches while mainMeshAddress is -1.
            if (MyApplication.mainMeshAddress != -1 && baseDevice.meshAddress == MyApplication.mainMeshAddress && !MyApplication.getInstance().canDeleteMainDevice()) {
                builder.setMessage(R.string.config_delete_main_device);

            } else {
                builder.setMessage(R.string.config_delete_device);
            }
            builder.setNegativeButton(activity.getString(R.string.canlce_txt), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(activity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((MainActivity) activity).refreshDevicePage();
                    // Deleting the main device clears DataCenter's local items instead of removing
                    // one row; any other device is removed only from the adapter.
                    if (MyApplication.mainMeshAddress != -1 && baseDevice.meshAddress == MyApplication.mainMeshAddress) {
                        baseDevice.deleteDevice();
                        DataCenter.getInstance().removeLocalItems();
                    } else {
                        baseDevice.deleteDevice();
                        deviceAdapter.removeDevice(baseDevice);
                    }
                }
            });
            builder.show();
        } else {
            baseDevice.deleteDevice();
            deviceAdapter.removeDevice(baseDevice);
        }
    }

    @Override
    public void onItemRename(int pos, final BaseDevice baseDevice) {
        inputDialog = new InputDialog(activity);
        inputDialog.fillContentRes(R.string.input_name, R.string.hint_input_name_and_hint, R.string.empty);
        inputDialog.setListener(new InputListener() {
            @Override
            public void onConfirm(String name) {
                // A repeated name shows an error toast and leaves the dialog open for another try.
                if (LegitimacyUtils.checkDeviceNameIsRepeat(name)) {
                    ToastUtil.error(activity.getString(R.string.input_device_name_already_existing));
                } else {
                    baseDevice.renameDevice(name);
                    // On success the device loses its new flag and the list redraws. After the
                    // dialog closes, a NAME_CHANGE event for DEVICES is published.
                    baseDevice.isNew = false;
                    deviceAdapter.notifyDataSetChanged();
                    inputDialog.dismiss();
                    EventNotifier.getInstance().publish(new KeyValueMessage("NAME_CHANGE", DataType.DEVICES));
                }

            }
        });
        inputDialog.show();
    }

    @Override
    public void onAddClick() {
        addGuide.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the adapter data from a fresh snapshot; does nothing before initView has created
     * the adapter.
     */
    public void refreshDevices() {
        if (deviceAdapter != null) {
            ArrayList<BaseDevice> dataCache = new ArrayList<>(DataCenter.getInstance().getUniqueDevices());
            deviceAdapter.setData(dataCache);
            LogUtils.e("notifyDevicesChange:" + dataCache.size());
            // With an empty list the all-switch is neither bound nor redrawn. allIcon is found
            // inside bindAllButton, so the first non-empty refresh skips the icon image, which is
            // only set from the second refresh on.
            if (deviceAdapter.getCount() > 0) {
                if (allIcon != null) {
                    allIcon.setImageResource(isAnyDeviceOpen() ? R.drawable.btn_bluetooth_a : R.drawable.btn_bluetooth_b);
                }
                bindAllButton(headerView);
            }
        }
    }

    /**
     * Performs the same snapshot reload as refreshDevices, without the all-switch update.
     */
    public void reloadDevices(int pos) {
        if (deviceAdapter != null) {
            ArrayList<BaseDevice> dataCache = new ArrayList<>();
            dataCache.addAll(DataCenter.getInstance().getUniqueDevices());
            deviceAdapter.setData(dataCache);
        }
    }

    @Override
    public void release() {
        // Drops pending delayed work, such as the timed refreshComplete and hideLoading, before
        // the handler is released.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void onPrepare() {
        // After release the handler is null, so this returns without scheduling anything;
        // otherwise the refresh is posted rather than run inline.
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshDevices();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.pager_devices;
    }
}
