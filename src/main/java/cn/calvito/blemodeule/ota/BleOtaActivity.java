/*
 * Screen that upgrades one mesh light's firmware over Bluetooth. The light comes from the
 * "meshaddress" intent extra and DataCenter, and the user picks a file that readFirmware loads
 * into memory. Pressing upgrade registers this screen for scan and status events, then scans for
 * the mesh name. performed routes each event onward: handleScanEvent connects when the light's MAC
 * appears, and handleDeviceEvent asks for the firmware version on connect, starts the OTA on the
 * reply, shows progress, and reports success and closes after a finished transfer. finish removes
 * the listeners and the EventNotifier observer.
 */
package cn.calvito.blemodeule.ota;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.event.DataRefreshMessage;
import cn.calvito.base.event.EventMessage;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.base.utils.ContentUriUtil;
import cn.calvito.base.utils.HexStrUtils;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.blemodeule.BleMeshSdk;
import cn.calvito.blemodeule.TelinkLightService;
import cn.calvito.blemodeule.bean.BLELight;
import cn.calvito.blemodeule.bean.Mesh;
import cn.calvito.blemodeule.IdRes;
import cn.calvito.blemodeule.LayoutIds;
import cn.calvito.blemodeule.StringIds;
import cn.calvito.blemodeule.StringRes2;

import com.telink.bluetooth.TelinkLog;
import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.event.LeScanEvent;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LeOtaParameters;
import com.telink.bluetooth.light.LeScanParameters;
import com.telink.bluetooth.light.Manufacture;
import com.telink.bluetooth.light.OtaDeviceInfo;
import com.telink.bluetooth.light.Parameters;
import com.telink.util.Event;
import com.telink.util.EventListener;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Observable;
import java.util.Observer;

public class BleOtaActivity extends BaseDetailActivity implements View.OnClickListener, EventListener<String>, Observer {

    /**
     * Light being upgraded. It is set by bindListeners or by a later data refresh, and it must be
     * non-null for readFirmware to set ready.
     */
    BaseDevice device;


    /**
     * True once a firmware file has been read while the light was known. The upgrade button
     * refuses to start without it.
     */
    private boolean ready;
    /**
     * Set when a scan result matches the light's MAC. It is only checked for logging when the scan
     * times out.
     */
    private boolean deviceFound;
    /**
     * Set on the first upgrade press. It stops a second press from registering the event listeners
     * again, and it tells finish to clean up.
     */
    private boolean upgrading;
    /**
     * Cleared by startOta and set by status 50. Status 4 counts as success only while this is
     * true.
     */
    private boolean otaCompleted;
    private Mesh mesh;
    private Handler handler;
    private String firmwarePath;
    /**
     * Taken from the intent, with -1 meaning absent. update uses it again to look the light up.
     */
    private int meshAddress;

    private ColorfulRingProgressView progressRing;

    private TextView otaText;

    private ProgressBar progressBar;

    private TextView statusText;

    private TextView progressText;

    private TextView updateText;

    TextView versionText;

    private Button upgradeButton;

    private Button selectFileButton;

    private TextView tipText;
    /**
     * Whole contents of the chosen file. It stays null until a file is read and goes unchanged
     * into the OTA request.
     */
    private byte[] firmware;


    @Override
    public int getLayoutId() {
        return LayoutIds.layoutBleOta;
    }

    @Override
    public void initData() {
        toolbar.setTitle(StringRes2.otaTitle);
    }

    @Override
    protected void initViews() {
        progressRing = (ColorfulRingProgressView) findViewById(IdRes.progressRing);

        otaText = (TextView) findViewById(IdRes.otaText);
        progressText = (TextView) findViewById(IdRes.progressText);
        statusText = findViewById(IdRes.statusText);

        tipText = findViewById(IdRes.tipText);

        updateText = findViewById(IdRes.updateText);
        versionText = findViewById(IdRes.versionText);
        progressBar = findViewById(IdRes.progressBar);
        selectFileButton = findViewById(IdRes.selectFileButton);
        upgradeButton = findViewById(IdRes.upgradeButton);

        upgradeButton.setOnClickListener(this);
        selectFileButton.setOnClickListener(this);
        findViewById(IdRes.rgbVersionButton).setOnClickListener(this);
        findViewById(IdRes.wrgbVersionButton).setOnClickListener(this);

        // Bound to the looper of the thread running initViews. Its only use is delaying the close
        // after a successful upgrade.
        handler = new Handler();


        if (hideControls) {
            tipText.setVisibility(View.GONE);
            updateText.setVisibility(View.GONE);
            versionText.setVisibility(View.GONE);
            selectFileButton.setVisibility(View.GONE);
        }
        if (MyApplication.getInstance().isReleaseVersion()) {
            infoText = "Info:2018.11.05 ";
            updateText.setText("Update: 11_05 version");
        } else {
            updateText.setText("Update:Closed beta WYRGB version");
            infoText = "Info:2017.11.4";
        }
        // infoText is kept in a field so the version buttons and update can rebuild this text;
        // update appends the light's version below it.
        versionText.setText(infoText);
        // Logs the first 18 bytes as hex and as GBK text. arraycopy throws if the array holds
        // fewer than 18 bytes.
        if (firmware != null) {
            byte[] versionBytes = new byte[18];
            System.arraycopy(firmware, 0, versionBytes, 0, 18);
            LogUtils.e(HexStrUtils.bytesToHexString(versionBytes));
            try {
                LogUtils.e("内容为:" + new String(versionBytes, "GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void bindListeners() {
        // Without the extra the screen closes at once. finish then only removes the observer,
        // because upgrading is still false.
        meshAddress = getIntent().getIntExtra("meshaddress", -1);
        if (meshAddress == -1) {
            TelinkLog.e("!! 地址为空");
            finish();
        } else {
            BaseDevice found = DataCenter.getInstance().getDevices().get(meshAddress);
            if (found != null) {
                // Cast to BLELight, so any other device type throws here. If the address is not in
                // DataCenter, device stays null until a data refresh finds it (update).
                device = (BLELight) found;
                device.getVersion();
            }

            // The mesh name and password are read later by both startScan and startOta.
            mesh = BleMeshSdk.getInstance().getMesh();


            // update receives DataRefreshMessage objects from here on, until finish removes the
            // observer.
            EventNotifier.getInstance().addObserver(this);
        }
    }

    private void handleDeviceEvent(DeviceEvent event) {
        String eventType = event.getType();
        TelinkLog.e("事件处理:" + eventType);
        switch (eventType) {
            case "com.telink.bluetooth.light.EVENT_STATUS_CHANGED":
                // The cases follow the usual order of codes: 1 leads to the version request, 60 to
                // startOta, then 52 repeats, followed by 50 and finally 4. Codes 51 and 61 only
                // log or show an error.
                final int status = event.getArgs().status;

                switch (status) {
                    // OTA progress
                    case 52:
                        TelinkLog.e("升级中....");
                        OtaDeviceInfo deviceInfo = (OtaDeviceInfo) event.getArgs();
                        // progress is treated as a percentage, so a value of 37 shows as 37.0 on
                        // the ring and "37 %" in the text.
                        progressRing.setPercent(1.0f * deviceInfo.progress);
                        progressText.setText(deviceInfo.progress + " %");


                        break;
                    // connected
                    case 1:
                        TelinkLog.e("connected");
                        TelinkLog.e("get firmware");
                        TelinkLightService.getInstance().getFirmwareVersion();
                        break;
                    // OTA data fully sent
                    case 50:
                        otaCompleted = true;
                        TelinkLog.e("otaCompleted");
                        break;
                    // counts as success only after the OTA data was completed
                    case 4:
                        if (otaCompleted) {
                            TelinkLog.e("ota success");
                            statusText.setText(StringRes2.otaSuccessStatus);
                            ToastUtil.success(StringRes2.otaSuccessToast);
                            // After 800 ms the success text has been shown. The handler then
                            // disconnects if the service exists and closes with RESULT_OK.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (TelinkLightService.getInstance() != null) {
                                        TelinkLightService.getInstance().disconnect();
                                    }
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 800);

                        }

                        break;
                    // OTA failed
                    case 51:
                        TelinkLog.e("ota fail");
                        break;
                    // firmware version received
                    case 60:
                        TelinkLog.e("firmware :" + event.getArgs().firmwareRevision);
                        TelinkLog.e("startRecord ota");
                        // The OTA starts only after the version reply, so a failed request (61)
                        // leaves it unstarted, with the error shown in red.
                        startOta();
                        break;
                    // firmware version request failed
                    case 61:
                        TelinkLog.e("get firmware fail");
                        statusText.setText(StringRes2.getFirmwareFailed);
                        statusText.setTextColor(Color.RED);
                        TelinkLog.e("ota fail");
                        break;
                    default:
                        TelinkLog.e("?????" + status);
                }
                break;
        }

    }

    private boolean hideControls = false;
    String infoText;

    @Override
    public void onClick(View v) {
        // The two version buttons only relabel the update and info texts. They load no firmware
        // and leave ready unchanged.
        if (v.getId() == IdRes.rgbVersionButton) {
            updateText.setText("Update:RGB version");
            infoText = "Info:2018.12.25";
            versionText.setText(infoText);

        } else if (v.getId() == IdRes.wrgbVersionButton) {
            updateText.setText("Update:WRGB version");
            infoText = "Info:2018.12.25";
            versionText.setText(infoText);
        } else if (v.getId() == IdRes.upgradeButton) {
            // ready is true only after a successful read, so firmware is non-null past this check.
            // An empty file is still refused below.
            if (!ready) {
                ToastUtil.error(StringRes2.deviceNotReady);
                return;
            }

            if (firmware.length == 0) {
                ToastUtil.error(StringRes2.firmwareEmpty);
                return;
            }

            // Listeners are added only on the first press, so each event reaches this screen once.
            if (!upgrading) {
                upgrading = true;
                BleMeshSdk.getInstance().addEventListener("com.telink.bluetooth.light.EVENT_LE_SCAN", this);
                BleMeshSdk.getInstance().addEventListener("com.telink.bluetooth.light.EVENT_STATUS_CHANGED", this);

                statusText.setTextColor(getResources().getColor(StringIds.statusTextColor));
                statusText.setText(StringRes2.otaPreparing);
                statusText.setVisibility(View.VISIBLE);
                // The scan only filters by mesh name. Connecting waits until handleScanEvent sees
                // the light's own MAC.
                startScan();
            } else {
                ToastUtil.showToast(StringRes2.otaInProgress);
            }
        } else if (v.getId() == IdRes.selectFileButton) {
            openFileChooser();
        }

    }

    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // Request code 1 is the one onActivityResult handles.
            startActivityForResult(Intent.createChooser(intent, getString(StringRes2.selectFirmwareFile)), 1);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, StringRes2.noFileManager, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode != RESULT_OK) {
                    return;
                }

                final Uri uri = data.getData();
                firmwarePath = uri.getPath();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Android SDK等于或高于Android 4.4系统则变更为下面这种方理获取文件路径
                    firmwarePath = ContentUriUtil.getPath(this, uri);
                } else {
                    firmwarePath = uri.getPath();
                }
                TelinkLog.e(firmwarePath);
                // The read also decides ready. The tip and version texts are hidden even when the
                // read fails.
                readFirmware(firmwarePath);
                tipText.setVisibility(View.GONE);
                versionText.setVisibility(View.GONE);
                break;
        }

    }


    /**
     * Clears otaCompleted first, so a flag left from an earlier run cannot make status 4 count as
     * success. It then sends the whole file to the light's MAC using the mesh name and password, a
     * 20-second scan timeout and OTA settings of delay 0 and size 128.
     */
    private void startOta() {
        TelinkLog.e("开始升级");
        otaText.setText(StringRes2.otaStarting);
        otaCompleted = false;
        LeOtaParameters parameters = LeOtaParameters.create();
        parameters.setMeshName(mesh.name);
        parameters.setPassword(mesh.password);
        parameters.setLeScanTimeoutSeconds(20);
        Manufacture.Builder builder = new Manufacture.Builder();
        builder.setOtaDelay(0);
        builder.setOtaSize(128);
        Manufacture.setManufacture(builder.build());
        OtaDeviceInfo otaDevice = new OtaDeviceInfo();
        // device is non-null here, because the upgrade button required ready.
        otaDevice.macAddress = device.getMacAddress();
        otaDevice.firmware = firmware;
        parameters.setDeviceInfo(otaDevice);
        TelinkLightService.getInstance().startOta(parameters);
    }


    private void startScan() {
        LeScanParameters params = Parameters.createScanParameters();
        TelinkLog.e("开始扫描:" + mesh.name);
        params.setMeshName(mesh.name);
        params.setTimeoutSeconds(20);
        TelinkLightService.getInstance().startScan(params);
    }


    private void readFirmware(String path) {
        TelinkLog.e("OTA:读取文件:" + path);
        try {
            InputStream is = new FileInputStream(path);

            firmware = new byte[is.available()];

            is.read(firmware);

            is.close();
            // the upgrade can start once the light is known and a file is read
            ready = device != null;

            updateText.setText("升级:" + path);
        } catch (IOException e) {
            // On failure, firmware and ready keep their earlier values and the toast names the
            // path.
            ToastUtil.error(getString(StringRes2.readFileFailed) + path);
            e.printStackTrace();
        }
    }

    @Override
    public void performed(Event<String> event) {
        // Both event types come from the listeners added in onClick. Anything else is ignored.
        if (event instanceof LeScanEvent) {
            handleScanEvent((LeScanEvent) event);
        } else if (event instanceof DeviceEvent) {
            handleDeviceEvent((DeviceEvent) event);
        }
    }

    private void handleScanEvent(LeScanEvent event) {
        String eventType = event.getType();
        switch (eventType) {
            case "com.telink.bluetooth.light.EVENT_LE_SCAN":
                DeviceInfo deviceInfo = event.getArgs();
                TelinkLog.e("扫描到设备" + deviceInfo.macAddress + " : " + device.macAddress);
                // Each scan result whose MAC equals the light's puts the service in idle mode,
                // then connects with a timeout of 20.
                if (deviceInfo.macAddress.equals(device.macAddress)) {
                    deviceFound = true;
                    TelinkLog.e("connecting");
                    TelinkLightService.getInstance().idleMode(true);
                    TelinkLightService.getInstance().connect(deviceInfo.macAddress, 20);
                }
                break;
            case "com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT":
                // A timeout without a match is only logged. No state or text changes and no new
                // scan starts.
                if (!deviceFound) {
                    TelinkLog.e("not found");
                }
                break;
        }
    }









    /**
     * Runs on every close, including the early exit in bindListeners and the delayed close after
     * success. Listener removal, idle mode and the "reset_scan" message happen only after an
     * upgrade was started, and then the result is RESULT_OK whatever the OTA outcome.
     */
    @Override
    public void finish() {
        EventNotifier.getInstance().deleteObserver(this);
        if (upgrading) {
            setResult(RESULT_OK);
            BleMeshSdk.getInstance().removeEventListener("com.telink.bluetooth.light.EVENT_LE_SCAN", this);
            BleMeshSdk.getInstance().removeEventListener("com.telink.bluetooth.light.EVENT_STATUS_CHANGED", this);
            if (TelinkLightService.getInstance() != null) {
                TelinkLightService.getInstance().idleMode(true);
            }
            EventNotifier.getInstance().publish(new EventMessage("reset_scan", null));
        }
        super.finish();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Every refresh looks the light up again at meshAddress and, on a hit, replaces device and
        // shows infoText with its version. If a file was read before the light was first found,
        // ready stays false until a file is read again.
        if (arg instanceof DataRefreshMessage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseDevice found = DataCenter.getInstance().getDevices().get(meshAddress);
                    if (found != null) {
                        device = found;
                        versionText.setText(infoText + "\nVersion:" + device.getVersionStr());
                    }
                }
            });
        }
    }
}
