/*
 * Detail screen for one existing group. It lets the user switch the whole group on or off, open a
 * control dialog that sends commands to the group address, and add devices chosen on another
 * screen. bindListeners resolves the group from the groupId extra, then loadGroup re-fetches it
 * from DataCenter, rebuilds the device adapter and runs updateOpenState, which also installs the
 * control-dialog click handler. State changes from EventNotifier, dialog dismissal and added
 * devices are all funnelled into GroupHandler as message 1. onDestroy clears observers on member
 * devices and drops pending messages.
 */
package cn.calvito.jmwifi.activity.add_groups;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.base.TitleNavigationBuilder;
import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.Groups;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.dialog.ModePagerDialog;
import cn.calvito.base.event.DataRefreshMessage;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.dialog.ConfirmListener;
import cn.calvito.jmwifi.dialog.TwoButtonHintDialog;
import cn.calvito.jmwifi.input.InputDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GroupActivity extends BaseDetailActivity implements DialogInterface.OnDismissListener, ConfirmListener, Observer {

    /**
     * Set in bindListeners and possibly replaced in loadGroup; most methods below assume it is
     * non-null once bindListeners has passed its check.
     */
    Groups group;
    BaseDialog dialog;
    /**
     * Recomputed on every tap of the all-device row; it decides which kind of control dialog is
     * shown.
     */
    boolean allSameType;
    GroupDeviceAdapter deviceAdapter;
    /**
     * Id of the device that onConfirm removes from the adapter when the last-light hint is
     * confirmed.
     */
    int pendingId;
    private final int displayMode = 1;
    TwoButtonHintDialog hintDialog;
    private LinearLayout allDeviceLayout;
    private LinearLayout groupLayout;
    private ListView deviceList;
    private ImageView groupIcon;
    ImageView onOffIcon;

    InputDialog nameDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_groups;
    }


    @Override
    public void initData() {
        // Called before the group is resolved as well as after it, so it falls back to a generic
        // title while group is null.
        if (group != null)
            toolbar.setTitle(group.getName());
        else
            toolbar.setTitle(R.string.group_detail);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        allDeviceLayout = (LinearLayout) findViewById(R.id.llayout_all_device);
        groupLayout = (LinearLayout) findViewById(R.id.llayout_group);
        deviceList = (ListView) findViewById(R.id.lv_group_light);
        groupIcon = (ImageView) findViewById(R.id.iv_all_light);
        onOffIcon = (ImageView) findViewById(R.id.iv_item_on_off);

        // The inherited toolbar is replaced with one bound to the group header layout; its left
        // icon closes the screen.
        toolbar = new TitleNavigationBuilder(this);
        toolbar.createAndBind(groupLayout);
        toolbar.setImageViewStyle(R.id.iv_left, R.drawable.ic_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameDialog = new InputDialog(this);
        nameDialog.fillContentRes(R.string.input_name,
                R.string.hint_input_name_and_hint, R.string.empty);

        // Confirming this dialog routes to onConfirm, which deletes the whole group.
        hintDialog = new TwoButtonHintDialog(this);
        hintDialog.setTitle(R.string.hint_title);
        hintDialog.setContentText(R.string.hint_last_light);
        hintDialog.setConfirmListener(this);
    }

    @Override
    protected void bindListeners() {
        // The group is looked up before the -1 check, so a missing extra and an unknown id both
        // end in finish().
        int groupId = getIntent().getIntExtra("groupId", -1);
        group = DataCenter.getInstance().getGroups().get(groupId);
        if (groupId == -1 || group == null) {
            finish();
        } else {
            loadGroup();

            EventNotifier.getInstance().addObserver(this);
            groupIcon.setImageResource(group.isWifi() ? R.drawable.btn_wifilight_a : R.drawable.btn_bluetooth_a);

            // The toggle flips the group, swaps the icon and plays the button sound.
            // refreshDevices then copies the new state onto every member.
            onOffIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (group.isOpen()) {
                        group.cloesGroup();
                        onOffIcon.setImageResource(R.drawable.ic_group_scene_off);
                    } else {
                        group.openGroup();
                        onOffIcon.setImageResource(R.drawable.ic_group_scene_on);
                    }
                    MyApplication.getInstance().soundPlayer.playBtnVoid();
                    refreshDevices();
                }
            });

        }
    }

    /**
     * Updates only the local open flag of each member to match the group, then redraws. It creates
     * the adapter if none exists yet.
     */
    final void refreshDevices() {
        for (BaseDevice device : group.getmLight()) {
            device.setOpen(group.isOpen());
        }
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        } else {
            deviceAdapter = new GroupDeviceAdapter(this, this);
            deviceList.setAdapter(this.deviceAdapter);
        }
    }

    /**
     * Re-fetches the group by its saveId so the screen uses DataCenter's current object. If none
     * is found, the existing object is kept and the title falls back to a fixed string. A new
     * adapter is always built.
     */
    private void loadGroup() {
        Groups groups = DataCenter.getInstance().getGroups().get(group.getSaveId());
        if (groups != null) {
            this.group = groups;
            initData();
        } else {
            toolbar.setTitle(R.string.set_scene_state);
        }
        this.deviceAdapter = new GroupDeviceAdapter(this, this);
        this.deviceList.setAdapter(this.deviceAdapter);
        updateOpenState();
    }

    /**
     * The group counts as open when any member is open. The switch icon is set only when the group
     * has an icon resource. Each call reinstalls the all-device click handler.
     */
    final void updateOpenState() {
        group.setOpen(hasOpenDevice());

        if (group.getIconRedId() != null) {
            if (group.isOpen()) {
                onOffIcon.setImageResource(R.drawable.ic_group_scene_on);
            } else {
                onOffIcon.setImageResource(R.drawable.ic_group_scene_off);
            }
        }

        this.allDeviceLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Any dialog already showing is closed first, so only one control dialog is open
                // at a time.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // An empty group has no member to take the dialog's template from.
                if (group.getmLight().isEmpty()) {
                    return;
                }
                allSameType = GroupActivity.this.isSameLightType();
                // The first member is cloned as a template and the clone is retargeted to the
                // group; firstLight keeps the original member's values to copy from.
                BaseDevice groupLight = (BaseDevice) group.getmLight().get(0).clone();
                BaseDevice firstLight = group.getmLight().get(0);

                if (groupLight == null) {
                    return;
                }

                // group addresses start at 0x8000
                groupLight.meshAddress = group.getGroupId() + 0x8000;
                // Mode, channel and colour values are copied explicitly from the original member,
                // while the on/off state comes from the group.
                groupLight.modeNum = firstLight.modeNum;
                groupLight.isW = firstLight.isW;
                groupLight.isY = firstLight.isY;
                groupLight.isRGB = firstLight.isRGB;
                groupLight.setOpen(group.isOpen());

                groupLight.setBrightnessInt(firstLight.getBrightnessInt());

                groupLight.setR(firstLight.getR());
                groupLight.setG(firstLight.getG());
                groupLight.setB(firstLight.getB());

                groupLight.setCCT_Y(firstLight.getCCT_Y());
                groupLight.setCCT_W(firstLight.getCCT_W());

                // Same-type groups use the member's own control dialog, with its mode list cut to
                // modeNum entries. Example: 10 modes with modeNum 4 keeps the first 4. A list
                // shorter than modeNum is replaced by an empty list.
                if (allSameType) {
                    //type of the list for the setDialog is mode
                    List<LightMode> temp = firstLight.getModeList();
                    List<LightMode> fixSetDialogList = new ArrayList<>();
                    if (temp.size() >= firstLight.modeNum) {
                        temp = firstLight.getModeList().subList(0, firstLight.modeNum);
                        groupLight.setModeList(temp);
                    } else
                        groupLight.setModeList(fixSetDialogList);

                    dialog = groupLight.showControlDialog(GroupActivity.this, false, false);
                    // For wifi groups the dialog also receives the member list, so it can address
                    // each member device.
                    if (group.isWifi())
                        dialog.setDevices(true, group.getmLight());
                    if (!dialog.isShowing())
                        dialog.show();

                } else {
                    // Mixed or empty-type groups get a ModePagerDialog driven by the clone's
                    // control adapter.
                    ModePagerDialog modeDialog = new ModePagerDialog(GroupActivity.this, groupLight, true);
                    modeDialog.setCallback(groupLight.getDialogControlAdapter());
                    dialog = modeDialog;
                    if (group.isWifi())
                        dialog.setDevices(true, group.getmLight());
                    if (!dialog.isShowing())
                        dialog.show();
                }
            }
        });
    }

    final boolean hasOpenDevice() {
        for (BaseDevice d : group.getmLight()) {
            if (d.isOpen())
                return true;
        }
        return false;
    }

    /**
     * The group is reloaded on return from another screen, so changes made there appear here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadGroup();
    }

    @Override
    public void initToolBar(View toolbarView) {

    }


    /**
     * An empty group yields false; the all-device tap returns before asking, as it has no member.
     */
    final boolean isSameLightType() {
        if (group.getmLight().size() > 0) {
            int typeLight = group.getmLight().get(0).getLightType();
            for (BaseDevice d : group.getmLight()) {
                if (typeLight != d.getLightType()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Removes the pending device from the list, deletes the whole group from DataCenter by its
     * saveId, and closes the screen.
     */
    @Override
    public void onConfirm() {
        deviceAdapter.removeDevice(pendingId);
        DataCenter.getInstance().getGroups().del(group.getSaveId());
        finish();
    }

    /**
     * Open dialogs are dismissed before finishing so their windows are not left attached to a
     * finished activity.
     */
    @Override
    public void finish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        super.finish();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only DEVICE_UPDATE messages matter; the refresh is posted to the handler rather than
        // touching views here.
        if (arg instanceof DataRefreshMessage) {
            if ("DEVICE_UPDATE".equals(((DataRefreshMessage) arg).action)) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Created with the activity instance, so messages can be posted from any callback above once
     * construction is done.
     */
    GroupHandler handler = new GroupHandler(this);

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        // Observers are cleared on the DataCenter device that matches each member's meshAddress;
        // members with no matching device are skipped.
        if (group != null) {
            for (BaseDevice light : group.getmLight()) {
                BaseDevice device = DataCenter.getInstance().getDevices().get(light.meshAddress);
                if (device != null) {
                    device.deleteObservers();
                }
            }
        }
        // Pending refresh messages are dropped so none reach the handler after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Handles request code 1 with RESULT_OK; the LightId extra holds ids of devices to add.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            final ArrayList<Integer> ids = data.getIntegerArrayListExtra("LightId");
            if (ids != null && ids.size() > 0) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Each known id gets addGroup, is appended to the member list and
                            // triggers a refresh, with 150 ms between devices. Unknown ids are
                            // skipped without a pause.
                            for (int i = 0; i < ids.size(); i++) {
                                BaseDevice device = DataCenter.getInstance().getDevices().get(ids.get(i));
                                if (device != null) {
                                    device.addGroup(group.getGroupId());
                                    group.getmLight().add(device);
                                    handler.sendEmptyMessage(1);
                                    sleep(150);
                                }

                            }
                            ids.clear();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }


}
