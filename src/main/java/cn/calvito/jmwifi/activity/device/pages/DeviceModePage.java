/*
 * Lets the user pick a light mode for one device from a three-column grid and sends it with
 * loadMode(modeId, speed, brightness), using speed and brightness read from two seek bars. Clicks
 * go through onModeClicked and bar releases through onStopTrackingTouch. Both compare against
 * currentModeId, lastSpeed and lastBrightness so that an unchanged choice is not resent, and both
 * record what they sent. Modes that allow speed and brightness bring the bottom panel back into
 * view, and other modes push it down by 150dp through animatePanel. Bar positions are saved per
 * mesh address on release and restored in initView, which must run first because it creates the
 * views, adapter, dialog and animators the other methods use.
 */
package cn.calvito.jmwifi.activity.device.pages;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.dialog.EditModeDialog;
import cn.calvito.base.dialog.ModeEditListener;
import cn.calvito.base.utils.DensityUtils;
import cn.calvito.base.utils.DialogUtils;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.adapter.ModeActionListener;
import cn.calvito.jmwifi.activity.device.adapter.ModeAdapter;

/**
 * Bar events, edit-dialog choices and adapter clicks all arrive here through the three implemented
 * interfaces.
 */
public class DeviceModePage extends BaseWindow implements SeekBar.OnSeekBarChangeListener, ModeEditListener, ModeActionListener {
    RecyclerView modeRecycler;
    TextView speedText;
    ModeAdapter modeAdapter;
    /**
     * Red, green and blue of the txt666 colour, recombined on each animation frame with a changing
     * alpha to fade the speed label.
     */
    int textRed, textGreen, textBlue;
    private LinearLayout speedLayout;
    private SeekBar brightBar, speedBar;
    private TextView brightText;
    /**
     * Mode last long-pressed; openEditMode and deleteMode act on it and do nothing while it is
     * null.
     */
    private LightMode selectedMode;
    /**
     * Speed and brightness of the last send; together with currentModeId they let a repeat click
     * or release with the same values return early.
     */
    private int lastSpeed;
    private int lastBrightness;
    /**
     * One params object, reused on every animation frame to set the list's bottom margin.
     */
    RelativeLayout.LayoutParams listLayoutParams;
    LinearLayout bottomLayout;
    private long touchStartTime;
    /**
     * Lowest brightness percent. Bar progress 0 maps to it, and the bar's max is 100 minus it, so
     * the value sent spans the offset to 100.
     */
    private int brightOffset;
    /**
     * Mode that a bar release resends. It is set when an adjustable mode is clicked, or else taken
     * from the adapter's selection on the first release.
     */
    private LightMode editingMode = null;
    private EditModeDialog editModeDialog;
    private PaddingHolder paddingHolder;
    /**
     * Both animate a value in dp from 0 to 150 or back; the shared update listener turns that
     * value into layout changes.
     */
    private ObjectAnimator showAnimator, hideAnimator;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;
    /**
     * True after showAnimator last ran. It starts false, so the first animatePanel(false) starts
     * nothing.
     */
    private boolean panelShown;
    /**
     * Carries the delayed BLE send and the query cool-down reset; release clears it.
     */
    private Handler handler=new Handler();
    /**
     * False for 3 s after a mode query, so onPrepare does not repeat the query.
     */
    boolean canQuery=true;
    /**
     * -1 means no mode has been sent yet, so the first click always reaches the device. Set in
     * initView, as a field initialiser would run after it and undo selectMode.
     */
    private int currentModeId;
    public DeviceModePage(Activity activity, BaseDevice device) {
        super(activity, device);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager_device_mode;
    }

    /**
     * Posts to the UI thread, then replaces device with the copy DataCenter holds under the same
     * mesh address and rebinds the adapter, or creates it if missing. If DataCenter has no copy,
     * nothing changes.
     */
    public void reloadDevice() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseDevice d=DataCenter.getInstance().getDevices().get(device.meshAddress);
                if (d!=null){
                    device=d;
                    if (modeAdapter==null){
                        modeAdapter=new ModeAdapter(activity,device);
                        modeRecycler.setAdapter(modeAdapter);
                        modeAdapter.setListener(DeviceModePage.this);
                    }else {
                        modeAdapter.bindDevice(device);
                    }
                }
            }
        });
    }

    /**
     * Finds the views and builds the adapter, dialog and animators, then restores bar positions
     * and the current mode before the bar listeners are attached.
     */
    @Override
    public void initView(View rootView) {
        currentModeId = -1;
        modeRecycler = (RecyclerView) rootView.findViewById(R.id.relv_device_mode);
        speedText = (TextView) rootView.findViewById(R.id.tv_mode_speed_txt);
        brightText = (TextView) rootView.findViewById(R.id.tv_mode_bright_txt);
        brightBar = (SeekBar) rootView.findViewById(R.id.sb_bright_1);
        speedLayout = (LinearLayout) rootView.findViewById(R.id.llayout_mode_page_speed);
        speedBar = (SeekBar) rootView.findViewById(R.id.sb_mode_speed);
        // Default speed position. The label shows progress plus one, so 8, and the value sent is
        // the bar's max minus it.
        speedBar.setProgress(7);
        modeRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        modeAdapter = new ModeAdapter(activity, device);
        modeRecycler.setAdapter(modeAdapter);
        modeRecycler.setItemAnimator(new DefaultItemAnimator());
        modeAdapter.setListener(this);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.llayout_bottom_control);
        // The dialog's edit and delete choices come back here as openEditMode and deleteMode.
        editModeDialog = (EditModeDialog) DialogUtils.getEditModeDialog(activity);
        editModeDialog.setListener(this);
        //透明度渐变用与向上展开和隐藏
        paddingHolder = new PaddingHolder(DeviceModePage.this);
        showAnimator = ObjectAnimator.ofInt(paddingHolder, "padding", 0, 150);
        showAnimator.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
        showAnimator.setDuration(400);
        hideAnimator = ObjectAnimator.ofInt(paddingHolder, "padding", 150, 0);
        hideAnimator.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
        hideAnimator.setDuration(400);
        int color = activity.getResources().getColor(R.color.txt666);
        // Splits the packed ARGB int into channels by shifting; for example, 0xFF666666 gives
        // 0x66, which is 102, for each channel.
        textRed = (color >> 16) & 0xFF;
        textGreen = (color >> 8) & 0xFF;
        textBlue = color & 0xFF;
        //用户动态修改list高度
        listLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Package names containing jmwifi get offset 10 and a bar max of 90, so progress 0 to 90
        // means 10% to 100%. All others get offset 3 and a max of 97.
        if (activity.getPackageName().contains("jmwifi")) {
            brightOffset = 10;
        } else {
            brightOffset = 3;
        }
        brightBar.setMax(100 - brightOffset);
        // Devices that are not RGB get no bottom panel; the 64dp padding is applied to the hidden
        // layout.
        if (!device.isRGB) {
            bottomLayout.setVisibility(View.GONE);
            speedText.setText(" ");
            bottomLayout.setPadding(0, DensityUtils.dp2px(MyApplication.getInstance(), 64), 0, 0);
        }
        // Modes -1 and 255 count as none set. Otherwise the list entry whose id matches the
        // current mode decides whether the panel is pushed down (fixed mode) or left in view.
        if (device.getMode() != -1 && device.getMode() != 255) {
            for (int i = 0; i < device.getModeList().size(); i++) {
                if (device.getModeList().get(i).getModeId().equals(device.getMode())) {
                    if (device.getModeList().get(i).isCanChangeSpeedAndBright()) {
                        animatePanel(false);
                    } else {
                        animatePanel(true);
                    }
                }
            }
        } else {
            animatePanel(false);
        }
        // A stored value of 0 is taken as nothing saved. The bar then keeps its default of 7, and
        // its labels read as onProgressChanged writes them.
        int savedSpeed= (Integer) ShareUtils.getInstance().getValue("mode_temp" + String.valueOf(device.meshAddress), "Integer");
        LogUtils.e("读取了:mode_temp"+device.meshAddress+"___"+savedSpeed);
        if (savedSpeed!=0){
            speedBar.setProgress(savedSpeed);
            speedText.setText(activity.getString(R.string.mode_speed) + " " + (savedSpeed+1));
        }else {
            speedText.setText(activity.getString(R.string.mode_speed) + " " + (speedBar.getProgress() + 1));
        }
        // Brightness is stored as the percent, not the progress, so the offset is taken off again:
        // a saved 60 with offset 10 gives progress 50 and a label of 60%.
        int savedBrightness= (Integer) ShareUtils.getInstance().getValue("bright_temp" + String.valueOf(device.meshAddress), "Integer");
        LogUtils.e("读取了:bright_temp"+device.meshAddress+"___"+savedBrightness);
        if (savedBrightness!=0){
            brightBar.setProgress(savedBrightness- brightOffset);
            brightText.setText(activity.getString(R.string.mode_bright) + " " + (savedBrightness < brightOffset ? brightOffset : savedBrightness)+"%");
        }else {
            brightText.setText(activity.getString(R.string.mode_bright) + " " + (brightBar.getProgress() + brightOffset)+"%");
        }
        int mode;
        // On a WiFi device whose running mode is 3, the reported mode is shifted by 10 to match
        // the list ids; for example, 2 becomes 12.
        if (device.getType() == BaseDevice.TYPE_WIFI) {
            if (device.getRunningMode() == 3) {
                mode = device.getMode() + 10;
            } else {
                mode = device.getMode();
            }
        } else {
            mode = device.getMode();
        }
        // Selects only a mode present in the list. This sets currentModeId, so a first click on
        // that same fixed mode is not resent.
        if (mode!=255){
            for (LightMode m : device.getModeList()) {
                if (m.getModeId()==mode){
                    selectMode(mode,false);
                    break;
                }
            }
        }
        // The listeners are attached after the restoring setProgress calls, so those calls do not
        // reach onProgressChanged.
        speedBar.setOnSeekBarChangeListener(this);
        brightBar.setOnSeekBarChangeListener(this);
    }

    /**
     * 模式click
     */
    @Override
    public void onModeClicked(int position, LightMode lightMode) {
        // A mode that allows speed and brightness brings the panel back, and any other mode pushes
        // it down; panelShown decides whether an animator actually runs.
        if (lightMode.isCanChangeSpeedAndBright()) {
            animatePanel(false);
        } else if (!lightMode.isCanChangeSpeedAndBright()) {
            animatePanel(true);
        }

        // Fixed modes are sent with speed 7 and brightness 50 and are skipped when already
        // current. They leave editingMode unchanged.
        if (!lightMode.isCanChangeSpeedAndBright()) {
            if (currentModeId == lightMode.getModeId()){
                return;
            }
            device.loadMode(lightMode.getModeId().byteValue(), 7, 50);
            modeAdapter.setSelectedModeId(lightMode.getModeId());
            currentModeId =lightMode.getModeId();
        } else {
            // A new mode holding only the id, so later bar releases resend this mode.
            editingMode = new LightMode();
            editingMode.setModeId(lightMode.getModeId().byteValue());
            // The speed bar is reversed: the value sent is max minus progress, so the right end of
            // the bar sends 0.
            int speed = speedBar.getMax() - speedBar.getProgress();
            int brightness = brightBar.getProgress() + brightOffset;
            if (brightness < brightOffset) {
                brightness = brightOffset;
            }
            // Resends only if the mode, speed or brightness differs from the last send.
            if (currentModeId == lightMode.getModeId()&&lastSpeed == speed && brightness == lastBrightness){
                return;
            }
            if (device.getType() == BaseDevice.TYPE_BLE) {
                // BLE modes below id 10 are first sent with the defaults 7 and 50, then sent again
                // 40 ms later with the bar values through the handler.
                if (lightMode.getModeId() < 10) {
                    device.loadMode(lightMode.getModeId().byteValue(), 7, 50);
                    final int b = brightness;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            device.loadMode(lightMode.getModeId().byteValue(), speed, b);
                        }
                    }, 40);
                } else {
                    device.loadMode(lightMode.getModeId().byteValue(), speed, brightness);
                }
            } else {
                device.loadMode(lightMode.getModeId().byteValue(), speed, brightness);
            }
            // Recorded only after a send, for the duplicate checks here and in
            // onStopTrackingTouch.
            modeAdapter.setSelectedModeId(lightMode.getModeId());
            currentModeId =lightMode.getModeId();
            lastSpeed = speed;
            lastBrightness = brightness;
        }
    }
    /**
     * Overwrites the id that the duplicate checks compare with; a value that no listed mode
     * carries, such as the -1 from initView, makes the next click send.
     */
    public void setCurrentModeId(int id){
        currentModeId =id;
    }

    /**
     * Remembers the pressed mode before opening the dialog, whose choices then act on it.
     */
    @Override
    public void onModeLongClicked(LightMode lightMode) {
        selectedMode = lightMode;
        editModeDialog.show();
    }

    /**
     * Takes DataCenter's current copy of the device, marks its mode as selected and redraws. With
     * custom modes supported it expects modeNum plus 4 entries, so 20 built-in modes give 24. A
     * different count triggers querAllMode, and canQuery then blocks another query for 3 s.
     */
    @Override
    public void onPrepare() {
        BaseDevice d=DataCenter.getInstance().getDevices().get(device.meshAddress);
        if (d!=null){
            device=d;
            modeAdapter.setSelectedModeId(device.getMode());
            modeAdapter.notifyDataSetChanged();
            if (canQuery && device.isSupportCustomMode){
                int count=device.modeNum+(device.isSupportCustomMode?4:0);
                if (modeAdapter.getModes().size() == count){
                    LogUtils.e("ModePage:不需要查询模式");
                    return;
                }
                canQuery=false;
                LogUtils.e("ModePage:开始查询模式");
                device.querAllMode();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canQuery=true;
                    }
                },3000);
            }
        }
    }

    /**
     * Opens AddModeActivity under request code 100 with a free mode id, the mesh address and the
     * speed value that would be sent (max minus progress).
     */
    @Override
    public void onAddModeClicked() {
        Intent i = new Intent(activity, AddModeActivity.class);
        i.putExtra("addModeId", device.getAvailableModeId());
        i.putExtra("meshAddress", device.meshAddress);
        i.putExtra("modeSpeed", speedBar.getMax() - speedBar.getProgress());
        activity.startActivityForResult(i, 100);
    }

    /**
     * Only rewrites the labels while dragging; nothing is sent until the finger lifts. Brightness
     * shows progress plus offset, so 0 with offset 3 reads 3%.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_mode_speed:
                speedText.setText(activity.getString(R.string.mode_speed) + " " + (progress + 1));
                break;
            case R.id.sb_bright_1:
                progress += brightOffset;
                brightText.setText(activity.getString(R.string.mode_bright) + " " + (progress < brightOffset ? brightOffset : progress)+"%");
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        touchStartTime = System.currentTimeMillis();
    }

    /**
     * Sends the editing mode with both bar values on release. With no editing mode it falls back
     * to the adapter's selected mode, which is kept as editingMode from then on, and it sends
     * nothing if there is no selection. It returns without sending or saving when nothing changed.
     * Otherwise it saves the raw speed progress and the brightness percent under per-device keys
     * that initView reads back.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (editingMode == null) {
            LightMode mode = modeAdapter.getSelectedMode();
            if (mode == null) {
                return;
            }
            editingMode = mode;
        }
        int speed = speedBar.getMax() - speedBar.getProgress();
        int brightness = brightBar.getProgress() + brightOffset;
        if (currentModeId == editingMode.getModeId()&&lastSpeed == speed && brightness == lastBrightness){
            return;
        }
        if (brightness < brightOffset) {
            brightness = brightOffset;
        }


        modeAdapter.setSelectedModeId(editingMode.getModeId());
        device.loadMode(editingMode.getModeId().byteValue(), speedBar.getMax() - speedBar.getProgress(), brightness);
        currentModeId =editingMode.getModeId();
        lastSpeed = speed;
        lastBrightness = brightness;

        LogUtils.e("保存了:mode_temp"+device.meshAddress+"___"+speedBar.getProgress());
        LogUtils.e("保存了:bright_temp"+device.meshAddress+"___"+ (brightBar.getProgress() + brightOffset));
        ShareUtils.getInstance().setValue("mode_temp" + String.valueOf(device.meshAddress), speedBar.getProgress());
        ShareUtils.getInstance().setValue("bright_temp" + String.valueOf(device.meshAddress), brightBar.getProgress() + brightOffset);
    }

    /**
     * Opens AddModeActivity under request code 100 to edit the long-pressed mode; with no mode
     * remembered it does nothing.
     */
    @Override
    public void openEditMode() {
        if (selectedMode != null) {
            Intent i = new Intent(activity, AddModeActivity.class);
            i.putExtra("editMode", selectedMode);
            i.putExtra("modeSpeed", speedBar.getMax() - speedBar.getProgress());
            i.putExtra("meshAddress", device.meshAddress);
            activity.startActivityForResult(i, 100);
        }
    }

    /**
     * Deletes the long-pressed mode on the device, then rebinds the adapter from DataCenter's copy
     * on the UI thread.
     */
    @Override
    public void deleteMode() {
        if (selectedMode != null) {
            device.deleteMode(selectedMode.getModeId());
            if (modeAdapter != null) {
                reloadDevice();
            }
        }
    }

    /**
     * 选择模式
     */
    public void selectMode(int modeId, boolean changeLed) {
        // Marks modeId as current without sending it. If editingMode exists it is retargeted, so a
        // bar release applies to this mode; then currentModeId is set and the adapter highlights
        // the mode.
        if (editingMode != null) {
            editingMode.setModeId((byte) modeId);
        }
        currentModeId = modeId;
        modeAdapter.selectMode(modeId);
    }

    /**
     * Creates one update listener on the first call and adds it to both animators. Each frame with
     * value p in 0..150 sets the speed label alpha to 255 minus p/150 of 255, the bottom panel's
     * top padding to p dp and the list's bottom margin to 150 minus p dp. For example, p = 75
     * gives alpha 127 and 75dp for each.
     */
    private void animatePanel(boolean show) {
        if (animatorUpdateListener == null) {
            animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int padding = (Integer) animation.getAnimatedValue();
                    int alpha = (int) (255.0F - (float) padding / 150.0F * 255.0F);
                    int color = Color.argb(alpha, textRed, textGreen, textBlue);
                    speedText.setTextColor(color);
                    bottomLayout.setPadding(0, DensityUtils.dp2px(MyApplication.getInstance(), padding), 0, 0);
                    listLayoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(activity, 150 - padding));
                    modeRecycler.setLayoutParams(listLayoutParams);
                }
            };
            showAnimator.addUpdateListener(animatorUpdateListener);
            hideAnimator.addUpdateListener(animatorUpdateListener);
        }
        // An animator starts only when the requested state differs from panelShown, so repeated
        // calls with the same value do nothing.
        if (show && !panelShown) {
            panelShown = true;
            showAnimator.start();
        } else if (!show && panelShown) {
            panelShown = false;
            hideAnimator.start();
        }
    }

    /**
     * Drops pending delayed sends and the canQuery reset before the base class releases the page.
     */
    @Override
    public void release() {
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        super.release();
    }


}
