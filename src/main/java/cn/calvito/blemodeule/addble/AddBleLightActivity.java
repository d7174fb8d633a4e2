/*
 * Scans for BLE lights and adds each one found to the current mesh. bindListeners subscribes to
 * SDK scan, status and error events, and performed routes them by type. delayedScan idles the
 * service and then starts a scan. For each light found, onScanFound takes a free address from
 * MeshAddressManager and asks the service to move the light from the default mesh credentials to
 * this mesh's name and password. On success, onDeviceStatus stores the light in the mesh and the
 * address manager, then rescans, so lights are added one by one until the scan times out or the
 * user leaves. finish writes the captured credentials back, drops listeners and idles the service.
 */
package cn.calvito.blemodeule.addble;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.base.BaseHelpActivity;
import cn.calvito.base.MyApplication;
import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.blemodeule.BleMeshSdk;
import cn.calvito.blemodeule.IdRes;
import cn.calvito.blemodeule.LayoutIds;
import cn.calvito.blemodeule.StatusListener;
import cn.calvito.blemodeule.StringIds;
import cn.calvito.blemodeule.StringRes2;
import cn.calvito.blemodeule.TelinkLightService;
import cn.calvito.blemodeule.bean.Mesh;
import cn.calvito.blemodeule.config.BleConfig;
import cn.calvito.blemodeule.utils.MeshAddressManager;

import com.telink.bluetooth.TelinkLog;
import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.event.LeScanEvent;
import com.telink.bluetooth.event.MeshEvent;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LeScanParameters;
import com.telink.bluetooth.light.LeUpdateParameters;
import com.telink.bluetooth.light.Parameters;
import com.telink.util.Event;
import com.telink.util.EventListener;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.util.ArrayList;
import java.util.List;

public class AddBleLightActivity extends BaseDetailActivity implements View.OnClickListener, StatusListener, EventListener<String> {
    LinearLayout progressLayout;
    TextView helpLink;
    AddBleLightHandler handler;
    TextView statusText;
    private Button confirmButton;
    /**
     * Scan timeout in seconds. initViews overwrites it with 40 or 60 depending on the package
     * name, and delayedScan passes it to setTimeoutSeconds.
     */
    int scanTimeout = 40;
    TextView countdownText;
    TextView hintText;
    /**
     * Starts from the field value 40 and is reset in initViews after scanTimeout has been chosen;
     * shown in countdownText.
     */
    int timeoutSeconds = scanTimeout;
    /**
     * When false, onScanFound still cancels message 700 and marks the scan finished, but assigns
     * no address.
     */
    boolean scanEnabled = true;
    Button cancelButton;
    ColorfulRingProgressView progressRing;
    LinearLayout contentLayout;
    // 检测区域的语言
    boolean isZh;

    /**
     * Set false when a scan starts and true when a light is found.
     */
    boolean scanFinished;
    boolean connected;
    private boolean loggedIn;
    /**
     * Low bytes of mesh addresses added in this session. It keeps message 100 and the
     * selectedStates entry to one per address, even if the same address is reported twice.
     */
    List<Integer> addedAddresses = new ArrayList<>();

    boolean finishing = false;
    /**
     * Captured from the mesh in bindListeners, used as the new credentials for every light, and
     * written back to the mesh in finish.
     */
    String meshName;
    String meshPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String country = ((getResources()).getConfiguration()).locale.getCountry();
        // Compares the locale's country code rather than its language, so only CN, TW and HK set
        // isZh.
        isZh = country.equals("CN") || country.equals("TW") || country.equals("HK");
        handler = new AddBleLightHandler(this);
        // Removing first leaves at most one pending message 300.
        handler.removeMessages(300);
        handler.sendEmptyMessageDelayed(300, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescans every time the activity comes to the front, 100 ms later; the tip string is only
        // logged.
        delayedScan(100, "onCreate");
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.layoutAddBleLight;

    }

    @Override
    public void initData() {
        super.toolbar.setTitle(StringRes2.addLightTitle);
    }

    @Override
    protected void initViews() {
        if (getPackageName().contains("jmwifi")) {
            scanTimeout = 40;
        } else {
            scanTimeout = 60;
        }
        // Must follow the scanTimeout choice above, or the countdown would keep showing the
        // field's initial 40.
        timeoutSeconds = scanTimeout;
        progressLayout = ((LinearLayout) this.findViewById(IdRes.progressLayout));
        helpLink = ((TextView) this.findViewById(IdRes.helpLink));
        progressRing = ((ColorfulRingProgressView) this.findViewById(IdRes.progressRing));
        contentLayout = ((LinearLayout) this.findViewById(IdRes.contentLayout));
        countdownText = ((TextView) this.findViewById(IdRes.countdownText));
        hintText = ((TextView) this.findViewById(IdRes.hintText));
        statusText = ((TextView) this.findViewById(IdRes.statusText));
        confirmButton = (Button) this.findViewById(IdRes.confirmButton);
        cancelButton = (Button) this.findViewById(IdRes.cancelButton);

        if (BleConfig.useDefaultMesh) {
            this.findViewById(IdRes.customMeshTitle).setVisibility(View.GONE);
            this.findViewById(IdRes.customMeshContent).setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        helpLink.setOnClickListener(this);
        helpLink.setText(StringRes2.helpText);
        // Only builds whose package name contains "jmwifi" get the clickable span appended; all
        // others hide the link.
        if (getPackageName().contains("jmwifi")) {
            String text = getString(StringRes2.helpLinkText);
            SpannableString hintSpannableString = new SpannableString(text);
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(StringIds.statusTextColor));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    Log.d("", "onTextClick........");
                }
            };
            // The span covers the whole text, from index 0 to its length.
            hintSpannableString.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helpLink.setHighlightColor(Color.TRANSPARENT);
            helpLink.append(hintSpannableString);
            helpLink.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            helpLink.setVisibility(View.GONE);
        }
        countdownText.setText(timeoutSeconds + " s");
    }

    @Override
    protected void bindListeners() {
        // Clears every listener on the SDK, not just this activity's, so rebinding does not
        // register the same listener twice.
        BleMeshSdk.getInstance().removeEventListeners();
        BleMeshSdk.getInstance().addEventListener("com.telink.bluetooth.light.EVENT_LE_SCAN", this);
        BleMeshSdk.getInstance().addEventListener("com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT", this);
        BleMeshSdk.getInstance().addEventListener("com.telink.bluetooth.light.EVENT_STATUS_CHANGED", this);
        BleMeshSdk.getInstance().addEventListener("com.telink.bluetooth.light.EVENT_UPDATE_COMPLETED", this);
        BleMeshSdk.getInstance().addEventListener("com.telink.bluetooth.light.EVENT_ERROR", this);
        TelinkLightService.getInstance().setStatusListener(this);
        // The mesh's credentials are read here, once, before any light is moved onto it.
        Mesh m = BleMeshSdk.getInstance().getMesh();
        meshName = m.name;
        meshPassword = m.password;
    }

    @Override
    public void onStatusReceived(int status) {
    }

    @Override
    public void performed(Event<String> event) {
        switch (event.getType()) {
            case "com.telink.bluetooth.light.EVENT_LE_SCAN":
                onScanFound((LeScanEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT":
                onScanTimeout((LeScanEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_STATUS_CHANGED":
                onDeviceStatus((DeviceEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_ERROR":
                onMeshError((MeshEvent) event);
                break;
        }
    }

    final void delayedScan(int delay, final String tip) {
        // The service is idled immediately. If the mesh is empty, the runnable returns early and
        // the service stays idle with no scan.
        TelinkLightService.getInstance().idleMode(true);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (BleMeshSdk.getInstance().isEmptyMesh()) {
                    return;
                }
                TelinkLog.e("扫描:by " + tip);
                LeScanParameters params = LeScanParameters.create();
                params.setMeshName(BleConfig.fallbackMeshName);
                params.setOutOfMeshName(BleConfig.fallbackMeshPassword);
                params.setTimeoutSeconds(scanTimeout);
                params.setScanMode(true);
                TelinkLightService.getInstance().startScan(params);
                // Message 700 fires 6000 ms after the scan starts unless onScanFound removes it
                // first, so it only arrives when nothing is found in that window.
                scanFinished = false;
                handler.removeMessages(700);
                handler.sendEmptyMessageDelayed(700, 6000);
            }
        };
        // Runs on the handler's thread after delay milliseconds;
        // handler.removeCallbacksAndMessages in finish drops it if it has not run yet.
        handler.postDelayed(runnable, delay);
    }

    /**
     * 处理扫描结果
     */
    private void onScanFound(final LeScanEvent event) {
        TelinkLog.e("2017-12-08:搜索到 "
                + (event.getArgs()).macAddress
                + " 准备更新Mesh地址");
        handler.removeMessages(700);
        scanFinished = true;
        if (!scanEnabled) {
            return;
        }
        // -1 means no address is left; the user is told and the activity closes without updating
        // the light.
        final int meshAddress = MeshAddressManager.getInstance().getAvailableMeshAddress();
        if (meshAddress == -1) {
            ToastUtil.error(StringRes2.noAvailableAddress);
            finish();
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceInfo deviceInfo = event.getArgs();
                TelinkLog.e("2017-11-15:搜索到 " + deviceInfo.macAddress + " 准备更新Mesh地址");
                (event.getArgs()).meshAddress = meshAddress;
                LeUpdateParameters params = Parameters.createUpdateParameters();
                // The light is moved from the default credentials to the credentials captured in
                // bindListeners.
                params.setOldMeshName(BleConfig.defaultMeshName);
                params.setOldPassword(BleConfig.defaultMeshPassword);
                params.setNewMeshName(meshName);
                params.setNewPassword(meshPassword);
                params.setUpdateDeviceList(event.getArgs());
                TelinkLightService.getInstance().updateMesh(params);
            }
        }, 200);
    }

    private void onScanTimeout(LeScanEvent event) {
        TelinkLog.e("2017年11月16日 扫描超时");
        // Replaces any queued message 200 with one sent immediately.
        handler.removeMessages(200);
        handler.sendEmptyMessage(200);
    }

    private void onDeviceStatus(DeviceEvent event) {
        int status = event.getArgs().status;
        switch (status) {
            case 5:
                showAddFailDialog(event);
                break;
            case 10:
                TelinkLog.e("2017-11-15: 扫描:更新Mesh成功! " + (event.getArgs()).macAddress);
                // Only the low 8 bits are kept: for example, 0x0105 becomes 5, and the key removed
                // from ShareUtils is "light:5".
                int address = (event.getArgs()).meshAddress & 0xFF;
                ShareUtils.getInstance().removeData("light:" + address);
                // The event's fields are copied into a new DeviceInfo. It is then added to the
                // mesh, persisted with saveOrUpdate, and registered with MeshAddressManager under
                // the current time.
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.deviceName = event.getArgs().deviceName;
                deviceInfo.firmwareRevision = event.getArgs().firmwareRevision;
                deviceInfo.longTermKey = event.getArgs().longTermKey;
                deviceInfo.macAddress = event.getArgs().macAddress;
                deviceInfo.meshAddress = event.getArgs().meshAddress;
                deviceInfo.meshUUID = event.getArgs().meshUUID;
                deviceInfo.productUUID = event.getArgs().productUUID;
                deviceInfo.status = event.getArgs().status;
                deviceInfo.meshName = event.getArgs().meshName;
                BleMeshSdk.getInstance().getMesh().devices.add(deviceInfo);
                BleMeshSdk.getInstance().getMesh().saveOrUpdate();
                MeshAddressManager.getInstance().addMeshAddress(deviceInfo.meshAddress, deviceInfo.macAddress, System.currentTimeMillis());

                TelinkLog.e("2017-11-15: 扫描:添加灯具地址 " + address);
                // A repeated success for the same address still saves the device above, but does
                // not send message 100 again.
                if (!addedAddresses.contains(address)) {
                    addedAddresses.add(address);

                    handler.removeMessages(100);
                    handler.sendEmptyMessage(100);

                    // The presence of this entry is what the update-failure branch checks to treat
                    // an address as already added.
                    DataCenter.getInstance().stateFlags.put(address, false);
                }

                // Rescans after 200 ms to find the next light.
                delayedScan(200, "STATUS_UPDATE_MESH_COMPLETED");
                break;
            case 0:
                connected = true;
                TelinkLog.e("2017-11-15:状态:登录中");
                loggedIn = false;

                // Each status 0 pushes message 600 back to 8000 ms from now.
                handler.removeMessages(600);
                handler.sendEmptyMessageDelayed(600, 8000);
                break;
            case 4:
                connected = true;
                TelinkLog.e("2017-11-15:状态:断开了");
                break;
            case 3:
                connected = true;
                loggedIn = true;
                TelinkLog.e("2017-11-15:状态:登录成功");
                break;
            case 12:
                TelinkLog.e("2017-11-15: 扫描:更新Mesh失败,马上重新搜索");
                DeviceInfo dinfo = event.getArgs();
                int addr = dinfo.meshAddress & 0xff;
                // A failure reported for an address already in selectedStates is ignored, with no
                // rescan.
                if (DataCenter.getInstance().stateFlags.get(addr) != null) {
                    TelinkLog.e("2017-11-15: 扫描:已经添加了,无需继续记录 " + addr);
                    return;
                }
                // Otherwise the scan restarts after one second.
                delayedScan(1000, "STATUS_UPDATE_MESH_FAILURE");
                break;
            case 13:
                TelinkLog.e("2017-11-15: 扫描:更新All Mesh成功!");
                // Rescans with no delay.
                delayedScan(0, "STATUS_UPDATE_ALL_MESH_COMPLETED");

                break;
        }
    }

    private void onMeshError(MeshEvent meshEvent) {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setMessage(StringRes2.meshErrorMessage);
        dialog.show();
    }

    private void showAddFailDialog(DeviceEvent event) {


        // The service is idled before the dialog is built; the click listener shown finishes the
        // activity.
        TelinkLightService.getInstance().idleMode(true);
        TelinkLog.d("DeviceScanningActivity#onNError");
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(AddBleLightActivity.this);
        dialog.setMessage("Android7.0! Add fail: 3 times!");
        dialog.setPositiveButton("confirm", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.confirmButton) {
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == IdRes.cancelButton) {
            // Cancelling idles and disconnects first, then queues message 400 for 200 ms later; it
            // does not call finish directly.
            TelinkLightService.getInstance().idleMode(true);
            TelinkLightService.getInstance().disconnect();
            handler.removeMessages(400);
            handler.sendEmptyMessageDelayed(400, 200);
        } else if (v.getId() == IdRes.helpLink) {
            // The help screen opens only when MyApplication reports help as enabled.
            if (MyApplication.getInstance().isHelpEnabled()) {
                Intent it = new Intent(AddBleLightActivity.this, BaseHelpActivity.class);
                startActivity(it);
            }
        }
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK, so the calling screen gets the same result code for confirm,
        // cancel and error.
        setResult(RESULT_OK);
        TelinkLightService.getInstance().setStatusListener(null);
        // Drops all pending messages and queued scan runnables, so no scan starts after this
        // point.
        handler.removeCallbacksAndMessages(null);

        // Credentials are written back only if both are non-empty; otherwise the mesh is left as
        // it is.
        if (!TextUtils.isEmpty(meshName)
                && !TextUtils.isEmpty(meshPassword)) {
            Mesh m = BleMeshSdk.getInstance().getMesh();
            m.name = meshName;
            m.password = meshPassword;
            m.saveOrUpdate();
            TelinkLog.e("扫描:重新保存了mesh" + meshName);
        }
        // Listeners are removed and the service idled last, after the mesh has been saved.
        BleMeshSdk.getInstance().removeEventListeners();
        TelinkLightService.getInstance().idleMode(true);
        super.finish();
    }
}
