/*
 * Shows firmware upgrade progress on a ring view, a percentage label, a status line and a log
 * text. A first tap on the start button sets the upgrading flag and resets the status and log. A
 * second tap while it runs only shows a warning, and a tap after success closes the screen. The
 * handler updates the same views from messages: 5 carries progress as "now/max" or the word
 * finish, 6 logs a timed-out request number from arg1, and 7 ends the attempt as failed and clears
 * both flags so the button can start again.
 */
package cn.calvito.jmwifi.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;

import com.timqi.sectorprogressview.ColorfulRingProgressView;

public class UpgradeWifiActivity extends Activity implements View.OnClickListener {

    TextView percentView;
    private TextView titleView;
    TextView statusView;
    ColorfulRingProgressView progressView;
    Button upgradeButton;
    /**
     * upgrading and upgradeDone together decide what the start button does. They are set by
     * onClick and by handler messages 5 and 7.
     */
    boolean upgrading = false;
    boolean upgradeDone = false;
    TextView logView;
    private TextView versionView;
    /**
     * Created while the activity is constructed, so it handles messages on the main thread and may
     * touch the views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    String loadProgress = (String) msg.obj;
                    // For "3/10", start is 1, which gives nowVal 3 and maxVal 10, so 30 % is shown
                    // and the ring is set to 30.
                    int start = loadProgress.indexOf("/");
                    // Text without a slash, such as finish, makes substring throw. The catch
                    // swallows that, and a zero max, so the finish check below still runs.
                    try {
                        int nowVal = Integer.valueOf(loadProgress.substring(0, start));
                        int maxVal = Integer.valueOf(loadProgress.substring(start + 1, loadProgress.length()));

                        // Integer division truncates, so 1/3 shows 33 %.
                        percentView.setText(((nowVal * 100) / maxVal) + " %");
                        progressView.setPercent((100 * nowVal) / maxVal);
                        statusView.setText("正在升级... " + loadProgress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Compares msg.obj rather than the parsed numbers, so only the exact string
                    // finish marks success. After that the button closes the screen.
                    if (msg.obj.equals("finish")) {
                        statusView.setText(R.string.upgrade_success_txt);
                        upgradeDone = true;
                        upgradeButton.setText("返回");
                    }
                    break;
                case 6:
                    // Each timed-out request adds its own log line.
                    logView.append("\n请求超时编号：" + msg.arg1);
                    break;

                case 7://超时
                    // Clears both flags so the next tap on the button starts a fresh attempt.
                    upgrading = false;
                    upgradeDone = false;
                    upgradeButton.setText("开始升级");
                    statusView.setText("升级失败");
                    statusView.setTextColor(Color.RED);
                    logView.append("\n请求超时次数已到，取消升级，升级失败");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_wifi);
        findViewById(R.id.iv_login_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_login_bar_right).setVisibility(View.INVISIBLE);
        titleView = (TextView) findViewById(R.id.tv_login_bar_center);
        titleView.setText(R.string.upgrade_txt);

        progressView = (ColorfulRingProgressView) findViewById(R.id.crpv);
        percentView = (TextView) findViewById(R.id.tv_upgrade_percent);
        statusView = (TextView) findViewById(R.id.tv_upgrade_status);
        upgradeButton = (Button) findViewById(R.id.btn_start_upgrade);
        versionView = (TextView) findViewById(R.id.tv_curren_ver);
        logView = (TextView) findViewById(R.id.main_gateway_upgrade_info_select_txt);

        // The activity itself listens to the button, and onClick filters by view id.
        upgradeButton.setOnClickListener(this);

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start_upgrade) {
            // After success the same button works as a back button.
            if (upgradeDone) {
                finish();
                return;
            }
            // Marks the upgrade as running, so a second tap only warns.
            if (!upgrading) {
                upgrading = true;
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("正在升级...");
                upgradeButton.setText("升级中");
                // Clears the log left by an earlier attempt.
                logView.setText("");
                statusView.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                ToastUtil.error("正在升级中，请勿重复点击");
            }
        }
    }
}
