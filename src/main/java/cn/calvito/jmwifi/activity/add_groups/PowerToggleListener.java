/*
 * Toggles one device's power from its switch icon, then refreshes the activity's open state and
 * the list, and plays the button sound.
 */
package cn.calvito.jmwifi.activity.add_groups;

import android.view.View;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.BaseDevice;

    class PowerToggleListener implements View.OnClickListener {
        final BaseDevice device;
        final GroupDeviceAdapter adapter;

        PowerToggleListener(GroupDeviceAdapter adapter, BaseDevice device) {
            this.adapter = adapter;
            this.device = device;
        }

        @Override
        public void onClick(View view) {
            device.turnOnOff();
            adapter.activity.updateOpenState();
            // The rebuild also recomputes the group's open flag from hasOpenDevice.
            adapter.notifyDataSetChanged();
            MyApplication.getInstance().soundPlayer.playBtnVoid();
        }
    }
