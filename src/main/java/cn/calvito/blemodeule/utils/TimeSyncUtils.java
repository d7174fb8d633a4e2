/*
 * Keeps a light's clock in line with the phone's. checkTime compares a device time report against
 * local time. On a mismatch, sendTimeCommand builds a seven-byte time packet and sends it through
 * TelinkLightService.
 */
package cn.calvito.blemodeule.utils;

import cn.calvito.blemodeule.TelinkLightService;

import com.telink.bluetooth.TelinkLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSyncUtils {

    public static void checkTime(int meshAddress, byte[] data) {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String nowTime = simpleDateFormat.format(date);
        TelinkLog.e("时间：当前" + nowTime);
        String[] myTimeStrings = nowTime.split("-");

        // The year is little-endian in bytes 0–1, so 0x34 then 0x12 gives 0x1234. Bytes 2–6 hold
        // month, day, hour, minute and second.
        int telinkYear = ((data[0] & 0xFF) + ((data[1] & 0xff) * 256));
        TelinkLog.e("" + telinkYear);
        int telinkMonth = data[2] & 0xFF;
        int telinkDay = data[3] & 0xFF;
        int telinkHour = data[4] & 0xFF;
        int telinkMin = data[5] & 0xFF;
        int telinkSec = data[6] & 0xFF;
        // Any difference from year through minute triggers a resend. Seconds tolerate a gap of at
        // most one.
        if (Integer.valueOf(myTimeStrings[0]) != telinkYear || Integer.valueOf(myTimeStrings[1]) != telinkMonth
                || Integer.valueOf(myTimeStrings[2]) != telinkDay || Integer.valueOf(myTimeStrings[3]) != telinkHour
                || Integer.valueOf(myTimeStrings[4]) != telinkMin || Math.abs(Integer.valueOf(myTimeStrings[5]) - telinkSec) >= 2) {

            TelinkLog.e("时间不对：" + telinkYear +
                    "-" + telinkMonth +
                    "-" + telinkDay +
                    "-" + telinkHour +
                    "-" + telinkMin +
                    "-" + telinkSec + "\n" + nowTime);
            sendTimeCommand(meshAddress);
        }
    }

    public static void sendTimeCommand(int address) {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String nowTime = simpleDateFormat.format(date);

        TelinkLog.e("时间!!!! " + nowTime);

        String[] mTimeStrings = nowTime.split("-");
        // The packet holds the six formatted fields plus one byte, because the year takes two:
        // year low, year high, month, day, hour, minute, second.
        byte[] timeBytes = new byte[mTimeStrings.length + 1];
        String yearString = Integer.toHexString(Integer.valueOf(mTimeStrings[0]));
        // A three-digit hex year gets one leading zero, so "abc" becomes "0abc", giving low byte
        // 0xbc and high byte 0x0a. The year is expected to have at least three hex digits.
        if (yearString.length() < 4) {
            yearString = "0" + yearString;
        }
        timeBytes[0] = Integer.valueOf(yearString.substring(2, 4), 16).byteValue();
        timeBytes[1] = Integer.valueOf(yearString.substring(0, 2), 16).byteValue();
        for (int k = 2; k < timeBytes.length; k++) {
            timeBytes[k] = Integer.valueOf(mTimeStrings[k - 1]).byteValue();
        }
        // Command 0xE4 is sent without waiting for a reply. Nothing is sent when no service
        // instance exists.
        if (TelinkLightService.getInstance() != null) {
            TelinkLightService.getInstance().sendCommandNoResponse((byte) 0xE4, address, timeBytes);
        }
    }
}
