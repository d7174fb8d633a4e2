/*
 * Lets the user create or edit one timer for a device and returns it to the caller as a TimeBean
 * under the "data" extra. bindListeners reads the device's mesh address and an optional AlarmBean
 * from the launching intent. With an AlarmBean it prefills the picker, the week mask and the
 * action text and marks the screen as editing; without one it starts a new timer using the
 * device's alarm id. The time picker, the week dialog and the mode dialog each write their choice
 * straight into the shared timeBean through the listener callbacks. Pressing OK copies the picker
 * time, rejects a clash with another alarm of the device, checks that an action is set, and
 * finishes with RESULT_OK.
 */
package cn.calvito.jmwifi.activity.settime;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.calvito.base.dialog.ModeListDialog;
import cn.calvito.base.dialog.ModeSelectListener;
import cn.calvito.base.dialog.WeekDialog;
import cn.calvito.base.dialog.WeekSelectListener;
import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.base.bean.AlarmBean;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.bean.TimeBean;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.DialogUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;

import java.util.List;

public class SetTimeActivity extends BaseDetailActivity implements View.OnClickListener, TimePicker.OnTimeChangedListener, ModeSelectListener, WeekSelectListener, SetTimeView {
    private TimePicker timePicker;
    private LinearLayout repeatLayout;

    private LinearLayout modeLayout;
    private TextView modeText;
    private TextView weekFlagText;
    private Button okButton;
    /**
     * The single timer being built: every callback and the OK handler write into this one
     * instance, and it is the object put into the result intent.
     */
    private TimeBean timeBean = new TimeBean();
    private WeekDialog weekDialog;
    private ModeListDialog modeDialog;
    /**
     * Day names from R.array.week_names, indexed by bit position in the week mask (bit 0 is
     * weekNames[0]).
     */
    private String[] weekNames;//星期
    private BaseDevice device;
    /**
     * Stays null until an edited alarm's mode is found in the device list or the mode dialog
     * confirms one; the OK handler zeroes the link fields when it is still null.
     */
    private LightMode linkMode;//关联的模式

    /**
     * True only when an AlarmBean was passed in, so the clash check skips the alarm being
     * replaced.
     */
    private boolean isEdit;

    @Override
    public void initData() {
        toolbar.setTitle(R.string.set_timer);

    }

    @Override
    protected void initViews() {

        timePicker = (TimePicker) findViewById(R.id.tp_set_time);
        repeatLayout = (LinearLayout) findViewById(R.id.set_time_repeat_llayout);
        modeLayout = (LinearLayout) findViewById(R.id.set_time_mode_llayout);

        weekFlagText = (TextView) findViewById(R.id.tv_set_time_weekflag_txt);
        modeText = (TextView) findViewById(R.id.tv_set_time_mode_txt);
        okButton = (Button) findViewById(R.id.set_time_ok_txt);


        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);

        repeatLayout.setOnClickListener(this);
        modeLayout.setOnClickListener(this);

        okButton.setOnClickListener(this);

        // Both dialogs report back to this activity through the listener interfaces;
        // DialogUtils.clearDialog() is called again in finish().
        weekDialog = (WeekDialog) DialogUtils.getSelectWeekDialog(this);
        weekDialog.setListener(this);
        modeDialog = (ModeListDialog) DialogUtils.getSelectModeDialog(this);
        modeDialog.setListener(this);
    }

    @Override
    protected void bindListeners() {
        // -1 marks a missing extra. Without an address there is no device, so the screen reports
        // bad data and closes before any later code reads device.
        int address_id = getIntent().getIntExtra("meshAddress", -1);
        if (address_id != -1) {
            device = DataCenter.getInstance().getDevices().get(address_id);
        } else {
            ToastUtil.error(R.string.error_data);
            finish();
            return;
        }
        AlarmBean alarmBean = (AlarmBean) getIntent().getSerializableExtra("AlarmBean");
        if (alarmBean != null) {
            isEdit = true;
            timeBean.setTimeId(alarmBean.getTimeId());
            // Operation type 2 is set for an edit here and 0 for a new timer in the else branch.
            timeBean.setOperationType(2);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Stored hour and minute are masked with 0xff, so a byte such as (byte)200 reads
                // as 200 rather than -56. setHour and setMinute exist from API 23; older systems
                // need the deprecated setters.
                timePicker.setHour(alarmBean.getTime_hour() & 0xff);
                timePicker.setMinute(alarmBean.getTime_min() & 0xff);
            } else {
                timePicker.setCurrentHour(alarmBean.getTime_hour() & 0xff);
                timePicker.setCurrentMinute(alarmBean.getTime_min() & 0xff);
            }
            weekDialog.setWeekMask(alarmBean.getAlarm_week() & 0xff);
            weekFlagText.setText(alarmBean.getWeekStr());
            // Only the low four bits choose the action: 0 shows the off text, 1 the on text, and
            // any other value is treated as a linked mode. For example 0x12 gives 2 and goes to
            // the mode lookup.
            int type_t = alarmBean.getAlarm_ev_t() & 0x0f;
            if (type_t == 0) {
                modeText.setText(R.string.mode_time_off);
                modeDialog.selectType(0, 0);
            } else if (type_t == 1) {
                modeText.setText(R.string.mode_time_on);
                modeDialog.selectType(1, 0);
            } else {
                List<LightMode> list = device.getModeList();
                // indexOf depends on LightMode.equals matching this probe, which carries only the
                // mode id, against the entries of the device's mode list.
                LightMode tempLightMode = new LightMode();
                tempLightMode.setModeId((byte) alarmBean.getLink_mode_id());
                int index = list.indexOf(tempLightMode);
                if (index != -1) {
                    String mode_name = list.get(index).getName();
                    modeText.setText(getString(R.string.mode_txt) + mode_name);
                    linkMode = list.get(index);
                    timeBean.setLink_mode_id(linkMode.getModeId().byteValue());
                    timeBean.setLink_mode_speed(7);
                } else {
                    // The mode is not in the device list, so the raw id is shown and linkMode
                    // stays null.
                    modeText.setText(getString(R.string.mode_txt) + alarmBean.getLink_mode_id());
                }
                modeDialog.selectType(2, alarmBean.getLink_mode_id());
            }
            // The week flag and the full type byte are copied unmasked, so the bean keeps the
            // alarm's original bits.
            timeBean.setWeekflag(alarmBean.getAlarm_week());
            timeBean.setType(alarmBean.getAlarm_ev_t());
        } else {
            // New timer: the id comes from the device, a link mode id of -1 means no mode has been
            // chosen yet, and the text reads "not set" until the mode dialog confirms.
            timeBean.setOperationType(0);
            timeBean.setTimeId(device.getAlarmId());
            timeBean.setLink_mode_id((byte) -1);
            // Both values have the seven low day bits set, which onWeekSelected treats as every
            // day. The clash check masks with 0x7f, so the extra top bit of 0xff is ignored.
            timeBean.setWeekflag(0xff);
            weekDialog.setWeekMask(127);
            weekFlagText.setText(R.string.every_day);
            modeText.setText(R.string.not_set);
        }
        weekNames = this.getResources().getStringArray(R.array.week_names);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_set_time;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_time_mode_llayout:
                // Only the first modeNum entries of the device's mode list are offered. A modeNum
                // of zero passes null to the dialog instead of an empty list.
                if (device.modeNum == 0) {
                    modeDialog.setModes(null);
                } else {
                    List list = device.getModeList().subList(0, device.modeNum);
                    modeDialog.setModes(list);
                }
                modeDialog.show();
                break;
            case R.id.set_time_repeat_llayout:
                weekDialog.show();
                break;
            case R.id.set_time_ok_txt:
                // The time is read from the picker at confirm time, so the bean holds the shown
                // time even if the user never moved the picker.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    timeBean.setHour(timePicker.getHour());
                    timeBean.setMin(timePicker.getMinute());
                } else {
                    timeBean.setHour(timePicker.getCurrentHour());
                    timeBean.setMin(timePicker.getCurrentMinute());
                }
                if (device != null) {
                    // Two alarms clash when their week masks share at least one of the seven day
                    // bits and their hour and minute are equal. Example: this mask 0x03 against an
                    // existing 0x02 gives 0x02 > 0, so a second 07:30 is rejected.
                    for (AlarmBean bean : device.getAlarmBeanList()) {
                        int alarm_hour = bean.getTime_hour() & 0xff;
                        int alarm_min = bean.getTime_min() & 0xff;
                        if (isEdit) {
                            // When editing, the alarm with the same id is the one being replaced
                            // and must not be counted as a clash with itself.
                            if (bean.getTimeId().intValue() == timeBean.getTimeId().intValue()) {
                                continue;
                            }
                        }
                        int this_week_flag = timeBean.getWeekflag() & 0x7f;
                        int alarm_week_flag = bean.getAlarm_week() & 0x7f;
                        if ((this_week_flag & alarm_week_flag) > 0 && (alarm_hour == timeBean.getHour()) && (alarm_min == timeBean.getMin())) {
                            ToastUtil.error(R.string.hint_error_to_add_timer);
                            return;
                        }
                    }
                }
                // For type 146 the link speed is set to 7 when a mode is chosen. Without a chosen
                // mode, both the link id and the speed are set to 0.
                if (timeBean.getType() == 146) {
                    if (linkMode != null) {
                        timeBean.setLink_mode_speed(7);
                    } else {
                        timeBean.setLink_mode_id((byte) 0);
                        timeBean.setLink_mode_speed(0);
                    }
                }
                // Refuses to return while both the link id and the type are still -1.
                if (timeBean.getLink_mode_id() == -1 && timeBean.getType() == -1) {
                    ToastUtil.error(R.string.no_set_mode);
                    return;
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra("data", timeBean);
                timeBean.setOpen(true);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        String hour = "";
        String min = "";
        if (hourOfDay < 10) {
            hour += "0" + hourOfDay;
        } else {
            hour += hourOfDay + "";
        }
        if (minute < 10) {
            min += "0" + minute;
        } else {
            min += minute + "";
        }

        timeBean.setHour(hourOfDay);
        timeBean.setMin(minute);
    }

    @Override
    public void onWeekSelected(int weekFlag) {
        String weekStr = "";
        for (int i = 0; i < 7; i++) {
            int temp = (int) Math.pow(2, i);
            if ((weekFlag & temp) == temp) {
                weekStr += " " + weekNames[i];
            }
        }
        if ((weekFlag & 0x7F) == 0x7F) {
            weekStr = getString(R.string.every_day);
        }
        weekFlagText.setText(weekStr);
        timeBean.setWeekflag(weekFlag);
    }

    @Override
    public void onModeConfirmed(int type, LightMode mode, String modeStr) {
        this.linkMode = mode;
        timeBean.setType(type);
        timeBean.setLink_mode_id(mode.getModeId().byteValue());

        modeText.setText(modeStr);

    }

    @Override
    public void finish() {
        super.finish();
        DialogUtils.clearDialog();
    }
}
