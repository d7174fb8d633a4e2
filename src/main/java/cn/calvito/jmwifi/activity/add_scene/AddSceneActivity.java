/*
 * Lets the user create a scene, or edit an existing one, by picking online devices of one kind
 * (WiFi or Bluetooth), setting their state and naming it. bindListeners decides the mode from the
 * intent, builds the device list and hands it to SceneDeviceAdapter. The adapter and this activity
 * share the devices' selected flags, and each adapter refresh calls back into refreshPowerState
 * and isAllSelected to redraw the count and the master switch. Saving first validates the name and
 * picks a scene id. A background thread then removes deselected devices from the scene, writes the
 * scene to each selected device with pauses between commands, and returns the id as the activity
 * result.
 */
package cn.calvito.jmwifi.activity.add_scene;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.SceneInfo;
import cn.calvito.base.event.DataRefreshMessage;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.data.DataType;
import cn.calvito.base.dialog.ModePagerDialog;
import cn.calvito.base.utils.DialogUtils;
import cn.calvito.base.utils.LegitimacyUtils;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.textlimit.NameLengthWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AddSceneActivity extends BaseDetailActivity implements View.OnClickListener, Observer {

    private ListView deviceListView;
    private LinearLayout allDeviceLayout;
    private ImageView selectAllIcon;
    private EditText sceneNameEdit;
    /**
     * Created in bindListeners; getSelectedDevices and the select-all listener read the selection
     * through its data.
     */
    SceneDeviceAdapter adapter;
    /**
     * Copy of the edited scene's devices as they were on entry; stays null in add mode, and the
     * save thread compares the final selection against it to find devices to drop from the scene.
     */
    List<BaseDevice> sceneLights;
    /**
     * Non-null only in edit mode, when the intent's id resolves to a scene in DataCenter.
     */
    SceneInfo sceneInfo;
    /**
     * Shared with SceneDeviceAdapter, which dismisses and replaces it when one device's control
     * opens; the all-device tap below returns early while it is showing.
     */
    BaseDialog controlDialog;
    private ImageView allSwitchIcon;
    /**
     * Chooses the device type listed, the id pool, and the +64 offset used for WiFi scene keys and
     * results.
     */
    boolean isWifi;
    private TextView selectedCountText;
    BaseDialog loadingDialog;
    // 1 = 添加, 2 = 编辑
    int editMode = 1;

    @Override
    public void initData() {
        toolbar.setTitle(R.string.add_scene);
    }

    @Override
    protected void initViews() {
        deviceListView = (ListView) findViewById(R.id.lv_add_group);
        allDeviceLayout = (LinearLayout) findViewById(R.id.llayout_all_device);
        sceneNameEdit = (EditText) findViewById(R.id.et_add_group_name);
        selectAllIcon = (ImageView) findViewById(R.id.iv_all_devcies_select);
        sceneNameEdit.addTextChangedListener(new NameLengthWatcher(sceneNameEdit));
        allSwitchIcon = (ImageView) findViewById(R.id.item_icon);
        selectedCountText = (TextView) findViewById(R.id.tv_scene_select);
        //全选单击监听器
        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAllSelected also refreshes the count text; the click inverts the current
                // all-selected state, so a partial selection becomes full and a full one becomes
                // empty.
                boolean result = isAllSelected();
                //获取真实的数据源,根据此值的状态来改变灯的值
                List<BaseDevice> dataSource = adapter.getData();
                for (BaseDevice baseDevice : dataSource) {
                    baseDevice.setSelected(!result);
                }
                setSelectAllIcon(!result);
                // Notifying the adapter also recomputes the master switch and the count for the
                // new selection.
                adapter.notifyDataSetChanged();
            }
        });
        //保存单击监听器.
        findViewById(R.id.tv_add_group).setOnClickListener(this);
        allDeviceLayout.setOnClickListener(this);
        // Created once and reused by every save attempt.
        loadingDialog = DialogUtils.getLoadingWithNothingDialog(this);
    }

    @Override
    protected void bindListeners() {
        // -1 means no scene was passed, which keeps the screen in add mode.
        int sceneId = getIntent().getIntExtra("SceneInfoId", -1);
        if (sceneId != -1) {
            sceneInfo = DataCenter.getInstance().getScenes().get(sceneId);
        }
        isWifi = getIntent().getBooleanExtra("isWifi", false);
        if (sceneInfo != null) {
            // In edit mode the scene's own kind overrides the intent flag, so the listed devices
            // match the scene.
            isWifi = sceneInfo.isWifi();
            //如果是编辑模式
            editMode = 2;
            toolbar.setTitle(getString(R.string.edit_txt)+" "+sceneInfo.getName());
            LogUtils.e("情景编号：" + sceneInfo.getSceneId());
            sceneNameEdit.setText(sceneInfo.getName());
            // Places the cursor after the existing name.
            sceneNameEdit.setSelection(sceneInfo.getName().length());
            sceneLights = new ArrayList<>();
            // A separate copy, because the save thread loops over this list while removing devices
            // from the scene's own list; sharing one list would modify it mid-loop.
            sceneLights.addAll(sceneInfo.getSceneLightList());
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            DataCenter.getInstance().queryScenes();
        } else {
            editMode = 1;
        }

        //恢复选择状态
        DataCenter.getInstance().setAllSelected(false);
        //查找不同的设备 (1 = WiFi, 2 = 蓝牙)
        List<BaseDevice> dataSource = DataCenter.getInstance().getDevicesByType(isWifi ? BaseDevice.TYPE_WIFI : BaseDevice.TYPE_BLE);
        // Removing shifts later items left, so the index steps back to revisit the same position;
        // e.g. with [A offline, B online], A is removed at i=0, i becomes -1, and the next pass
        // checks B at index 0.
        for (int i = 0; i < dataSource.size(); i++) {
            BaseDevice device = dataSource.get(i);
            if (!device.isOnline) {
                dataSource.remove(i);
                if (i >= 0) {
                    i--;
                }
            }
        }
        for (BaseDevice device : dataSource) {
            if (sceneLights != null) {
                // contains compares with equals, so the scene's stored device objects need not be
                // the same instances as the listed ones.
                if (sceneLights.contains(device)) {
                    device.setSelected(true);
                }
            }
        }

        // The activity is passed both as owner and as Context.
        adapter = new SceneDeviceAdapter(this, AddSceneActivity.this, dataSource);
        deviceListView.setAdapter(adapter);
        //刷新开关状态
        refreshPowerState();
        setSelectAllIcon(isAllSelected());
        //最后 加入监听
        EventNotifier.getInstance().addObserver(this);
    }

    /**
     * Same two drawables as each row's selection mark: finish when checked, choose when not.
     */
    void setSelectAllIcon(boolean isSelected) {
        selectAllIcon.setImageResource(isSelected ? R.drawable.btn_finish : R.drawable.btn_choose_a);
    }

    //检测是否全部都是选中状态
    final boolean isAllSelected() {
        // Besides answering, writes "selected/total" to the count text, which is why some callers
        // invoke it just for that; with no devices listed, 0 == 0 makes it return true.
        ArrayList<BaseDevice> selectList = getSelectedDevices();
        selectedCountText.setText(selectList.size() + "/" + adapter.getCount());
        return selectList.size() == adapter.getCount();
    }

    /**
     * Returns false for an empty list; otherwise true only if every device's light type equals the
     * first one's, e.g. types [2, 2, 3] give false.
     */
    private boolean isSameLightType(ArrayList<BaseDevice> devices) {
        if (devices.size() > 0) {
            int lastType = devices.get(0).getLightType();
            for (BaseDevice d : devices) {
                if (lastType != d.getLightType()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 修改灯状态
            case R.id.llayout_all_device:
                // Ignores the tap while a control dialog is already open, so this button does not
                // open a second one.
                if (controlDialog != null && controlDialog.isShowing()) {
                    return;
                }
                ArrayList<BaseDevice> allSelectDevices = getSelectedDevices();
                if (allSelectDevices.size() <= 0) {
                    return;
                }
                // Devices sharing one light type get the first device's own control dialog applied
                // to the whole selection; mixed types fall back to a ModePagerDialog driven by the
                // first device's control adapter.
                if (isSameLightType(allSelectDevices)) {
                    BaseDevice baseDevice = allSelectDevices.get(0);
                    controlDialog = baseDevice.showControlDialog(AddSceneActivity.this, true, true);
                    controlDialog.setDevices(true, allSelectDevices);
                    controlDialog.show();
                } else {
                    BaseDevice baseDevice = allSelectDevices.get(0);
                    controlDialog = new ModePagerDialog(this, baseDevice, true);
                    ((ModePagerDialog) controlDialog).setCallback(allSelectDevices.get(0).getDialogControlAdapter());
                    controlDialog.setDevices(true, allSelectDevices);
                    controlDialog.show();
                }
                break;
            // 完成
            case R.id.tv_add_group:
                // Trimmed, so a name of only spaces counts as empty.
                final String sceneName = sceneNameEdit.getText().toString().trim();
                if (sceneName.equals("")) {
                    ToastUtil.error(R.string.plz_input_scene_name);
                    return;
                }
                // checkName returning true is treated as an invalid format.
                if (LegitimacyUtils.checkName(sceneName)) {
                    sceneNameEdit.setError(getResources().getString(R.string.input_group_name_error_format));
                    sceneNameEdit.requestFocus();
                    return;
                } else {
                    // The limit is in bytes of the default charset, not characters: with Android's
                    // UTF-8, five CJK characters take 15 bytes and pass, six take 18 and are
                    // rejected.
                    if (sceneName.getBytes().length > 15) {// 最长15个字节
                        sceneNameEdit.setError(getResources().getString(R.string.input_scene_name_too_long));
                        sceneNameEdit.requestFocus();
                        return;
                    } else if (editMode == 1 && LegitimacyUtils.checkSceneNameIsRepeat(sceneName)) {// 添加情景时,判断名称是否重复
                        ToastUtil.error(getString(R.string.input_scene_name_already_existing));
                        sceneNameEdit.requestFocus();
                        return;
                    }
                }
                // At least one selected device is required before any id is taken or anything is
                // written.
                boolean hasSelectedLight = false;
                for (BaseDevice device : adapter.getData()) {
                    if (device.isSelected()) {
                        hasSelectedLight = true;
                        break;
                    }
                }
                if (!hasSelectedLight) {
                    ToastUtil.error(R.string.hint_plz_select_light);
                    return;
                }
                final int currentId;
                // New WiFi scenes draw from nextFreeIdHigh and Bluetooth ones from nextFreeIdLow;
                // a result of -1 is treated below as no free id.
                if (editMode == 1) {
                    if (isWifi) {
                        currentId = DataCenter.getInstance().nextFreeIdHigh();
                    } else {
                        currentId = DataCenter.getInstance().nextFreeIdLow();
                    }

                } else {
                    currentId = sceneInfo.getSceneId();
                }
                // The rename goes into DataCenter's scene map under the save id before the id
                // check and the device writes, so it stays even if those writes are interrupted.
                if (editMode == 2) {
                    sceneInfo.setName(sceneName);
                    DataCenter.getInstance().getScenes().put(sceneInfo.getSaveId(),sceneInfo);
                }
                loadingDialog.show();
                // -1 shows the too-many-scenes error and closes without setting a result.
                if (currentId != -1) {
                    // 保存
                    if (isWifi) {
                        // WiFi scene names are keyed with the id shifted by 64, e.g. id 3 gives
                        // "scene:67"; Bluetooth ids are used unchanged.
                        ShareUtils.getInstance().setValue("scene:" + (currentId + 64), sceneName);
                    } else {
                        ShareUtils.getInstance().setValue("scene:" + (currentId), sceneName);
                    }
                    // 开始写入或修改设备
                    new Thread() {
                        @Override
                        public void run() {
                            // Runs off the UI thread because it sleeps between device commands.
                            try {
                                // 这里主要是添加或修改
                                // 先获取的需要添加的设备集合
                                List<BaseDevice> selectDevices = new ArrayList<>();
                                for (BaseDevice device : adapter.getData()) {
                                    if (device.isSelected()) {
                                        selectDevices.add(device);
                                    }
                                }
                                // Each device that was in the scene on entry but is now unselected
                                // has the scene deleted and is dropped from the edited SceneInfo
                                // and from DataCenter's copy, which is touched only when its scene
                                // id matches.
                                if (editMode == 2) {
                                    for (BaseDevice device : sceneLights) {
                                        if (!selectDevices.contains(device)) {
                                            device.deleteScene(sceneInfo.getSceneId());
                                            SceneInfo realSceneInfo = DataCenter.getInstance().getScenes().get(sceneInfo.getSaveId());
                                            if (realSceneInfo != null && realSceneInfo.getSceneId().intValue() == sceneInfo.getSceneId().intValue()) {
                                                realSceneInfo.getSceneLightList().remove(device);
                                            }
                                            sceneInfo.getSceneLightList().remove(device);
                                            // 150 ms gap between successive delete commands.
                                            sleep(150);
                                        }
                                    }

                                }
                                //编辑情景
                                for (BaseDevice device : selectDevices) {
                                    // One call serves both adding and editing; each write is
                                    // followed by the device's own command interval.
                                    device.addOrEditScene(currentId, sceneName);
                                    sleep(device.CMD_TIME_INTERVAL);
                                }
                                Intent intent = new Intent();
                                if (isWifi) {
                                    // 情景号
                                    intent.putExtra("setSceneCurrenId", (currentId + 64));
                                    // WiFi results carry the offset id, matching the stored key,
                                    // and wait an extra second before returning.
                                    sleep(1000);
                                } else {
                                    intent.putExtra("setSceneCurrenId", currentId);
                                }
                                // Dismissal is posted to the UI thread, since this runs on the
                                // worker.
                                dismissLoadingDialog();
                                setResult(RESULT_OK, intent);
                                finish();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                dismissLoadingDialog();
                                finish();
                            }
                        }

                    }.start();
                } else {
                    ToastUtil.error(R.string.too_much_scene_to_add);
                    loadingDialog.dismiss();
                    finish();
                }
                break;
        }
    }

    /**
     * Posts to the UI thread so the save thread can call it.
     */
    final void dismissLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only device-list refreshes matter; the adapter update is posted to the UI thread because
        // java.util.Observable delivers on the notifying thread, which may be another one.
        if (data instanceof DataRefreshMessage) {
            DataRefreshMessage msg = (DataRefreshMessage) data;
            if (msg.action.equals("DEVICE_UPDATE")) {
                // 设备更新
                if (msg.data == DataType.DEVICES) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 刷新
     */
    final void refreshPowerState() {
        // The click listener captures this list and anyOpen. They stay fixed until the next
        // call replaces the listener.
        final ArrayList<BaseDevice> selectedDevices = getSelectedDevices();
        final List<Object> meshList = new ArrayList<>();
        for (int j = 0; j < selectedDevices.size(); j++) {
            meshList.add(selectedDevices.get(j).meshAddress);
        }
        // Keeps the selected/total count in step with the power state.
        selectedCountText.setText(selectedDevices.size() + "/" + adapter.getCount());
        boolean isAnyOpen = false;
        // anyOpen is true if at least one selected device is on; with no selection it is false.
        for (BaseDevice device : selectedDevices) {
            if (device.isOpen()) {
                isAnyOpen = true;
                break;
            }
        }
        final boolean anyOpen = isAnyOpen;
        //刷新状态图标
        allSwitchIcon.setImageResource(anyOpen ? isWifi ? R.drawable.btn_wifilight_a : R.drawable.btn_bluetooth_a : isWifi ? R.drawable.btn_wifilight_b : R.drawable.btn_bluetooth_b);
        // The master switch turns every selected device off if any is on, otherwise on, using the
        // first device's type for the whole batch; the adapter notify afterwards calls this method
        // again, which replaces this listener with one built from the new state.
        allSwitchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing with an empty selection.
                if (selectedDevices.size() > 0) {
                    if (anyOpen) {
                        DataCenter.getInstance().turnOff(selectedDevices.get(0).getType(), selectedDevices);
                    } else {
                        DataCenter.getInstance().turnOn(selectedDevices.get(0).getType(), selectedDevices);
                    }
                    for (BaseDevice device : selectedDevices) {
                        // Local open flags are set directly so the redraw below shows the new
                        // state.
                        device.setOpen(!anyOpen);
                    }
                    MyApplication.getInstance().soundPlayer.playBtnVoid();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    /**
     * Returns an empty list while the adapter is not yet created.
     */
    private ArrayList<BaseDevice> getSelectedDevices() {
        ArrayList<BaseDevice> allSelectDevices = new ArrayList<>();
        if (adapter != null) {
            for (BaseDevice device : adapter.getData()) {
                if (device.isSelected()) {
                    allSelectDevices.add(device);
                }
            }
        }
        return allSelectDevices;
    }

    @Override
    public void finish() {
        // Both save outcomes end here, so the observer registered in bindListeners is removed
        // before the activity closes.
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_groups;
    }
}
