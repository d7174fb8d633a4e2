/*
 * Drives the add-light screen from messages posted to this handler: each what code selects a step
 * that updates the owning activity's views and scan fields. Code 300 is a one-second countdown
 * tick that reposts itself until timeoutSeconds reaches zero. Code 400 resets the screen and
 * counters, then starts both the tick and a new scan. Code 500 retries the scan every eight
 * seconds while the activity reports no connection. The activity fields finishing, scanEnabled,
 * timeoutSeconds and addedAddresses are shared state that these branches read and write, so what a
 * branch shows depends on which messages ran before it.
 */
package cn.calvito.blemodeule.addble;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import cn.calvito.base.base.WeakHandler;
import cn.calvito.blemodeule.StringIds;
import cn.calvito.blemodeule.StringRes2;
import cn.calvito.blemodeule.TelinkLightService;

import com.telink.bluetooth.TelinkLog;

import java.util.Locale;

/**
 * 添加蓝牙灯界面的消息处理
 */
class AddBleLightHandler extends WeakHandler<AddBleLightActivity> {

    public AddBleLightHandler(AddBleLightActivity ownerInstance) {
        super(ownerInstance);
    }

    @Override
    public void onMessage(final AddBleLightActivity addBleLightActivity, Message msg) {
        switch (msg.what) {
            //停止扫描,显示已添加的灯数量
            case 100:
                // Chinese text, or zero or one added light, uses the singular format string;
                // otherwise the plural one is used, and both take the count of addedAddresses.
                if (addBleLightActivity.isZh || addBleLightActivity.addedAddresses.size() <= 1) {
                    addBleLightActivity.statusText.setText(String.format(addBleLightActivity.getString(StringRes2.addedLights),
                            addBleLightActivity.addedAddresses.size()));
                } else {
                    addBleLightActivity.statusText.setText(String.format(addBleLightActivity.getString(StringRes2.addedLightsMulti),
                            addBleLightActivity.addedAddresses.size()));
                }
                addBleLightActivity.contentLayout.setVisibility(View.INVISIBLE);

                // Setting finishing makes the end of the countdown show the added count instead of
                // the none-found state.
                addBleLightActivity.finishing = true;
                TelinkLightService.getInstance().idleMode(true);
                break;
            case 200:
                TelinkLightService.getInstance().idleMode(true);
                // A timeout idles the service and then starts a new scan at once, with zero delay.
                addBleLightActivity.delayedScan(0, "TIME_OUT");
                break;
            case 300://更新描述和进度条
                --addBleLightActivity.timeoutSeconds;
                addBleLightActivity.countdownText.setText("" + addBleLightActivity.timeoutSeconds);
                // Progress is the elapsed share of scanTimeout in whole percent: with scanTimeout
                // 30 and timeoutSeconds just dropped to 29, (30 - 29) * 100 / 30 gives 3.
                // scanTimeout must not be zero here.
                addBleLightActivity.progressRing.setPercent((addBleLightActivity.scanTimeout - addBleLightActivity.timeoutSeconds) * 100 / addBleLightActivity.scanTimeout);
                if (addBleLightActivity.timeoutSeconds <= 0) {
                    addBleLightActivity.scanEnabled = false;
                    // Clearing every pending message here also drops any queued timeout, retry or
                    // tick, so none of them fires after the countdown ends.
                    this.removeCallbacksAndMessages(null);// 移除所有信息
                    addBleLightActivity.progressRing.setPercent(0);
                    addBleLightActivity.cancelButton.setVisibility(View.VISIBLE);
                    addBleLightActivity.hintText.setVisibility(View.GONE);
                    addBleLightActivity.countdownText.setText("" + addBleLightActivity.scanTimeout);
                    TelinkLightService.getInstance().idleMode(true);
                    // finishing is set by code 100 and cleared by code 400, so it tells whether
                    // scanning stopped with lights added or simply ran out of time.
                    if (addBleLightActivity.finishing) {
                        if (addBleLightActivity.addedAddresses.size() > 1 && !addBleLightActivity.isZh) {
                            addBleLightActivity.statusText.setText(addBleLightActivity.getString(StringRes2.added)
                                    + " " + addBleLightActivity.addedAddresses.size() + " " + addBleLightActivity.getString(StringRes2.lights)
                                    + "");
                        } else {
                            addBleLightActivity.statusText.setText(addBleLightActivity.getString(StringRes2.added)
                                    + " " + addBleLightActivity.addedAddresses.size() + " " + addBleLightActivity.getString(StringRes2.lights));
                        }
                    } else {
                        addBleLightActivity.progressLayout.setVisibility(View.VISIBLE);
                        addBleLightActivity.statusText.setText(addBleLightActivity.getString(StringRes2.noneFound));
                        addBleLightActivity.statusText.setTextColor(Color.RED);
                        addBleLightActivity.contentLayout.setVisibility(View.GONE);
                        Locale locale = Locale.getDefault();
                        String language = locale.getLanguage();
                        String country = locale.getCountry().toLowerCase();
                        TelinkLog.e("===" + country + "__" + language);
                        if (!country.contains("")) {
                            addBleLightActivity.helpLink.setVisibility(View.VISIBLE);
                        } else {
                            addBleLightActivity.helpLink.setVisibility(View.GONE);
                        }
                    }

                    this.removeMessages(300);// 移除特定消息
                } else {
                    this.removeMessages(300);
                    // Removing before reposting keeps at most one tick queued, so the countdown
                    // never advances twice per second.
                    this.sendEmptyMessageDelayed(300, 1000);
                }
                break;
            // Codes 600 and 700 only write a log line and change no state.
            case 600:
                TelinkLog.e("8秒了,还没登录,太慢了[记录用,暂时不做功能]");
                break;
            case 400:
                addBleLightActivity.progressLayout.setVisibility(View.GONE);
                addBleLightActivity.scanEnabled = true;
                addBleLightActivity.progressRing.setPercent(0);
                addBleLightActivity.statusText.setTextColor(addBleLightActivity.getResources().getColor(StringIds.statusTextColor));
                addBleLightActivity.finishing = false;
                // The tick loop restarts here after any earlier tick was dropped, and its first
                // tick fires one second later.
                this.removeMessages(300);
                this.sendEmptyMessageDelayed(300, 1000);
                addBleLightActivity.hintText.setVisibility(View.VISIBLE);
                addBleLightActivity.delayedScan(100, "RE_CONFIG");
                // timeoutSeconds is reset after the tick is queued; this still happens before the
                // tick runs, because the tick is delayed by one second.
                addBleLightActivity.timeoutSeconds = addBleLightActivity.scanTimeout;
                addBleLightActivity.cancelButton.setVisibility(View.GONE);
                addBleLightActivity.contentLayout.setVisibility(View.VISIBLE);
                addBleLightActivity.statusText.setText("");
                // Emptying addedAddresses makes the next added count start from zero.
                addBleLightActivity.addedAddresses.clear();
                break;

            case 500:
                // Once connected is true this branch does nothing and does not repost, which ends
                // the eight-second retry loop.
                if (!addBleLightActivity.connected) {
                    TelinkLog.e("状态未发送变化,需要重置下状态后再次加灯");
                    addBleLightActivity.delayedScan(1000, "CHECK_STATE");
                    this.removeMessages(500);
                    this.sendEmptyMessageDelayed(500, 8000);
                }
                break;

            case 700:
                TelinkLog.e("扫描这么久都没有任何回调,重新启动扫描 ");
                break;
        }
    }
}
