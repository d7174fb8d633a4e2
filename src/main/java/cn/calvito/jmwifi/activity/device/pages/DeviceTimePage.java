/*
 * Shows a device's clock and alarm list, and keeps the clock running locally between device
 * reports. Most work goes through one Handler keyed by message codes. Code 200 asks for the time
 * until a report arrives and re-queries alarms every 4 s while their count differs from the
 * device's sum. Code 300 lifts the query cool-down, 500 adds one second and reschedules itself,
 * 400 redraws, 600 re-reads the time after setting it, 100 rebinds the alarm list from DataCenter,
 * and 700 asks for alarms. Time reports come in through onDataReceived, and parseTime stores them
 * and restarts the one-second tick.
 */
package cn.calvito.jmwifi.activity.device.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.AlarmBean;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.adapter.AlarmActionListener;
import cn.calvito.jmwifi.activity.device.adapter.AlarmAdapter;
import cn.calvito.jmwifi.activity.settime.SetTimeActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Set-time button clicks and alarm list actions both arrive here through the two implemented
 * interfaces.
 */
public class DeviceTimePage extends BaseWindow implements View.OnClickListener, AlarmActionListener {
    RecyclerView alarmList;
    AlarmAdapter alarmAdapter;
    /**
     * Device time from the last report, advanced locally by one second per message 500.
     */
    int day, month, year, hour, minute, second;//时间
    TextView hourMinText;
    TextView secondText;
    TextView dateText;
    private Button setTimeButton;
    PtrClassicFrameLayout refreshLayout;

    public DeviceTimePage(Activity activity, BaseDevice device) {
        super(activity, device);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager_device_time;
    }

    @Override
    public void initView(View rootView) {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptl_time_pager);
        alarmList = (RecyclerView) rootView.findViewById(R.id.relv_device_time);
        alarmList.setLayoutManager(new LinearLayoutManager(activity));
        hourMinText = (TextView) rootView.findViewById(R.id.tv_hour_min);
        secondText = (TextView) rootView.findViewById(R.id.tv_sce);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        setTimeButton = (Button) rootView.findViewById(R.id.btn_set_time);

        alarmAdapter = new AlarmAdapter(activity, device);
        alarmList.setAdapter(alarmAdapter);
        alarmList.setItemAnimator(new DefaultItemAnimator());
        alarmAdapter.setListener(this);
        setTimeButton.setOnClickListener(this);
        // Pull-down is allowed only when the alarm list is scrolled to its top. A refresh asks the
        // device for alarms and closes the header after 1.5 s, whether or not a reply came.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, alarmList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                if (device != null) {
                    device.queryAlarm();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
        refreshLayout.setLastUpdateTimeRelateObject(this);
    }

    /**
     * Does nothing during the 4 s cool-down after an alarm query; otherwise starts message 200
     * after 50 ms.
     */
    @Override
    public void onPrepare() {
        if (!canQuery){
            return;
        }
        handler.sendEmptyMessageDelayed(200, 50);
    }
    /**
     * Rebinds through message 100, so the adapter is updated on the handler's thread.
     */
    public void refreshAlarms() {
        handler.sendEmptyMessage(100);
    }

    /** Reads the alarms back 1 s after one was added or edited (message 700), as the clock is. */
    public void queryAlarms() {
        handler.sendEmptyMessageDelayed(700, 1000);
    }

    /**
     * Opens SetTimeActivity under request code 300 with the alarm to edit; adding an alarm passes
     * only the mesh address.
     */
    @Override
    public void onAlarmClicked(int position, AlarmBean alarm) {
        Intent i = new Intent();
        i.setClass(activity, SetTimeActivity.class);
        i.putExtra("AlarmBean", alarm);
        i.putExtra("meshAddress", device.meshAddress);
        activity.startActivityForResult(i, 300);
    }

    @Override
    public void onAddAlarmClicked() {
        Intent i = new Intent();
        i.setClass(activity, SetTimeActivity.class);
        i.putExtra("meshAddress", device.meshAddress);
        activity.startActivityForResult(i, 300);
    }

    /**
     * Clearing the handler ends the tick loop, because message 500 re-sends itself every second.
     */
    @Override
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.release();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Keeps the old device when DataCenter has no entry for its mesh address.
                case 100:
                    if (device == null){
                        return;
                    }
                    BaseDevice d=DataCenter.getInstance().getDevices().get(device.meshAddress);
                    if (d!=null){
                        device=d;
                        if (alarmAdapter==null){
                            alarmAdapter=new AlarmAdapter(activity,device);
                            alarmList.setAdapter(alarmAdapter);
                            alarmAdapter.setListener(DeviceTimePage.this);
                        }else {
                            alarmAdapter.setAlarms(device.getAlarmBeanList());
                        }
                    }
                    break;
                // timeSynced stops the time query once a report has been parsed. No alarm query is
                // made while the adapter is missing or already holds getAlarmSum alarms. Otherwise
                // one is sent 150 ms later; after 4 s, message 300 ends the cool-down and 200
                // checks again, looping until the counts match.
                case 200:
                    if (device != null) {
                        if (!timeSynced) {
                            device.queryTime();
                        }
                        if (alarmAdapter==null){
                            return;
                        }
                        if (device.getAlarmSum() == alarmAdapter.getAlarms().size()){
                            return;
                        }
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                device.queryAlarm();
                                canQuery=false;
                                sendEmptyMessageDelayed(300,4000);
                                sendEmptyMessageDelayed(200,4000);
                            }
                        },150);
                    }
                    break;
                case 500:
                    // Removes any other pending tick, so two tick chains never run at once.
                    removeMessages(500);
                    second++;
                    // Carries overflow upward: 23:59:59 becomes 00:00:00 and day rises by one.
                    if (second == 60) {
                        second = 0;
                        minute++;
                    }
                    if (minute == 60) {
                        minute = 0;
                        hour++;
                    }
                    if (hour == 24) {
                        hour = 0;
                        day++;
                    }
                    // Redraws now and schedules the next tick in 1 s.
                    handler.sendEmptyMessage(400);
                    handler.sendEmptyMessageDelayed(500, 1000);

                    break;
                case 400:
                    // Pads values below 10 with a zero, so 7 becomes 07.
                    hourMinText.setText((hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute));
                    secondText.setText(":" + (second < 10 ? "0" + second : second));
                    if (activity!=null){
                        // The conuntry string resource picks the order: cn gives year.month.day,
                        // and anything else gives day.month.year.
                        if (activity.getString(R.string.conuntry).equals("cn")){
                            dateText.setText(year + "." + month + "." + day);
                        }else{
                            dateText.setText(day + "." + month +"."+year);
                        }
                    }else {
                        dateText.setText(year + "." + month + "." + day);
                    }
                    break;
                case 600:
                    if (device == null){
                        return;
                    }
                    device.queryTime();
                    break;
                // Ends the cool-down begun by message 200, letting onPrepare run again.
                case 300:
                    canQuery=true;
                    break;
                case 700:
                    if (device == null){
                        return;
                    }
                    device.queryAlarm();
                    break;
            }
        }
    };
    /**
     * False from an alarm query until message 300 arrives 4 s later; onPrepare checks it.
     */
    boolean canQuery=true;
    /**
     * Set once a time report is parsed; message 200 stops asking for the time after that.
     */
    boolean timeSynced;

    /**
     * BLE matches only the low byte of code and mesh address, so code 0x105 matches address 0x05.
     * WiFi needs equal values, and other device types are ignored.
     */
    public void onDataReceived(int code, byte[] data) {
        if (device == null) {
            return;
        }
        if (device.getType() == BaseDevice.TYPE_BLE) {
            if ((code & 0xFF) == (device.meshAddress & 0xFF)) {
                parseTime(data);
            }
        } else if (device.getType() == BaseDevice.TYPE_WIFI) {
            if (code == device.meshAddress) {
                parseTime(data);
            }
        }
    }

    /**
     * Expects at least 7 bytes: a little-endian year in bytes 0-1, then month, day, hour, minute
     * and second. For example, bytes 0x10, 0x02 give a year of 2*256+16 = 528.
     */
    private void parseTime(byte[] data) {
        year = (data[1] & 0xFF) * 256 + (data[0] & 0xFF);
        month = data[2] & 0xFF;
        day = data[3] & 0xFF;
        hour = data[4] & 0xFF;
        minute = data[5] & 0xFF;
        second = data[6] & 0xFF;

        DataCenter.getInstance().dispatchDeviceData(device, data);

        // Redraws after 150 ms and restarts the tick 1 s from now, so counting resumes from the
        // reported second.
        if (handler != null) {
            timeSynced = true;
            handler.sendEmptyMessageDelayed(400, 150);
            handler.removeMessages(500);
            handler.sendEmptyMessageDelayed(500, 1000);
        }
    }

    /**
     * After setTime the local tick stops and the time is read back 1 s later through message 600;
     * parseTime then restarts the tick.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_set_time) {
            device.setTime();
            handler.removeMessages(500);
            handler.sendEmptyMessageDelayed(600, 1000);
        }
    }


}
