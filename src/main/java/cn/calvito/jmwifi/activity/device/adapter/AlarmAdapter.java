/*
 * Shows a device's timers sorted by hour and minute, followed by an add cell while fewer than 16
 * exist. Each row decodes its alarm's event byte into an off, on or linked-mode label and an
 * enabled toggle. Toggle changes and deletions go straight to the device and then redraw, while
 * row taps and add taps go to the AlarmActionListener. Deletion passes through a confirmation
 * dialog before deleteAlarm runs.
 */
package cn.calvito.jmwifi.activity.device.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.AlarmBean;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.LightMode;
import cn.calvito.jmwifi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时器
 */

public class AlarmAdapter extends RecyclerView.Adapter {

    public List<AlarmBean> getAlarms() {
        return alarms;
    }

    /**
     * sortAlarms reorders this list object in place, so anything else holding the same list sees
     * the new order.
     */
    List<AlarmBean> alarms;
    BaseDevice device;
    AlarmActionListener listener;
    private Context context;

    public void setListener(AlarmActionListener listener) {
        this.listener = listener;
    }

    public AlarmAdapter(Context context, BaseDevice device) {
        this.context = context;
        this.device = device;
        this.alarms = device.getAlarmBeanList();
        // Sorting at construction puts the rows in time order from the first bind.
        sortAlarms();
    }

    public void setAlarms(List<AlarmBean> alarms){
        this.alarms = alarms;
        // A list passed in is sorted in place before the redraw.
        sortAlarms();
        notifyDataSetChanged();
    }

    /**
     * Works as a selection sort: each pass moves the earliest remaining alarm into a temporary
     * list, and then the emptied list is refilled in order. For example, 18:30, 07:05, 07:00
     * becomes 07:00, 07:05, 18:30.
     */
    private void sortAlarms() {
        // 按时间先后手动排序
        List<AlarmBean> alarmBeans = new ArrayList<>();
        // The size is captured before the loop because each pass shrinks the list, which also
        // means findEarliestAlarm never receives an empty list.
        int max = alarms.size();
        for (int i = 0; i < max; i++) {
            // 从可排列的闹钟中找时间最早的一个
            AlarmBean tmpBean = findEarliestAlarm(alarms);
            alarmBeans.add(tmpBean);
            // remove(Object) drops the first equal element, so it relies on AlarmBean.equals.
            alarms.remove(tmpBean);
        }
        alarms.clear();
        alarms.addAll(alarmBeans);
    }

    /**
     * When hour and minute both tie, the earlier entry is kept, because only strictly smaller
     * values replace tmp.
     */
    private AlarmBean findEarliestAlarm(List<AlarmBean> alarms) {
        AlarmBean tmp = alarms.get(0);
        for (int i = 0; i < alarms.size(); i++) {
            AlarmBean alarmBean = alarms.get(i);
            if (alarmBean.getTime_hour() < tmp.getTime_hour()) {
                tmp = alarmBean;
            } else if (alarmBean.getTime_hour() == tmp.getTime_hour()) {
                // 如果小时相同小于分钟
                if (alarmBean.getTime_min() < tmp.getTime_min()) {
                    tmp = alarmBean;
                }
            }
        }
        return tmp;
    }

    @Override
    public int getItemViewType(int position) {
        // Below 16 alarms, the one position past the list is the add cell (type 1); at 16 or more,
        // every position is an alarm row.
        if (alarms.size() < 16) {
            if (position < alarms.size()) {
                return 0;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                // 闹钟
                holder = new AlarmViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_devic_time, parent, false));
                break;
            case 1:
                // 加号
                holder = new AddAlarmViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_add, parent, false));
                break;
        }
        return holder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                // Skips binding if a holder of the other type arrives for this position.
                if (!(holder instanceof AlarmViewHolder)) {
                    return;
                }
                final AlarmViewHolder alarmViewHolder = (AlarmViewHolder) holder;
                final AlarmBean bean = alarms.get(position);
                //time
                alarmViewHolder.timeView.setText(bean.getTimeStr());
                //repeat
                alarmViewHolder.repeatView.setText(context.getString(R.string.repeat_txt) + bean.getWeekStr());
                //mode
                int action = bean.getAlarm_ev_t() & 0xf;
                // The low nibble of the event byte picks the label: 0 means off, 1 means on, and
                // any other value means a linked mode.
                if (action == 0) {
                    alarmViewHolder.modeView.setText(R.string.mode_time_off);
                } else if (action == 1) {
                    alarmViewHolder.modeView.setText(R.string.mode_time_on);
                } else {
                    // A probe LightMode holding only the linked id is looked up with indexOf, so
                    // matching relies on LightMode.equals, and no match shows the mode-error text.
                    LightMode model = new LightMode();
                    model.setModeId((byte) bean.getLink_mode_id());
                    int index = device.getModeList().indexOf(model);
                    if (index != -1) {
                        alarmViewHolder.modeView.setText(context.getString(R.string.mode_txt) + device.getModeList().get(index).getName());
                    } else {
                        alarmViewHolder.modeView.setText(context.getString(R.string.mode_error));
                    }
                }
                int type = bean.getAlarm_ev_t() & 0xff;
                // Bit 7 of the low byte is the enabled flag. For example, 0x82 is enabled with
                // nibble 2 (a linked mode), and 0x01 is disabled with the on action.
                final boolean enabled = ((type >> 7) == 1);
                alarmViewHolder.stateIcon.setImageResource(enabled ? R.drawable.cb_togglebutton_on : R.drawable.cb_togglebutton_off);
                alarmViewHolder.stateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the device call, notifyDataSetChanged rebinds every row from the
                        // beans.
                        device.changeAlarmState(bean.getTimeId(), !enabled);
                        MyApplication.getInstance().soundPlayer.playBtnVoid();
                        notifyDataSetChanged();
                    }
                });
                //item click
                alarmViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAlarmClicked(position, alarms.get(position));
                        }
                    }
                });
                //delete btn click
                alarmViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alarmViewHolder.swipeLayout.quickClose();//关闭
                        confirmDelete(position);
                    }
                });
                break;
            case 1:
                final AddAlarmViewHolder addHolder = (AddAlarmViewHolder) holder;
                // The label shows the current count against the cap; for example, 3 alarms gives
                // (3/16).
                addHolder.titleView.setText(context.getString(R.string.add_timer) + "(" + alarms.size() + "/" + "16" + ")");
                addHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddAlarmClicked();
                        }
                    }
                });
                break;
        }
    }

    /**
     * The two DialogInterface listeners decide the outcome: one only dismisses the dialog, and the
     * other calls deleteAlarm with the captured position.
     */
    final void confirmDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.hint_title);
        builder.setMessage(R.string.config_delete_timer);
        builder.setNegativeButton(context.getString(R.string.canlce_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(context.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // 删除闹钟
                deleteAlarm(position);
            }
        });
        builder.show();
    }

    @Override
    public int getItemCount() {
        // The count is capped at 16, and below that one extra item holds the add cell; for
        // example, 0 alarms gives 1 item, just the add cell.
        if (alarms.size() >= 16) {
            return 16;
        }
        return alarms.size() + 1;
    }

    public void deleteAlarm(int position) {
        // Out-of-range positions are ignored. Otherwise the device deletes by timer id, the bean
        // leaves the local list, and all rows rebind so later positions shift up.
        if (position < alarms.size()) {
            AlarmBean timer = alarms.get(position);
            device.deleteAlarm(timer.getTimeId());
            alarms.remove(timer);
            notifyDataSetChanged();
        }
    }

}
