/*
 * Shows TelinkLog output on a debug screen. onCreate binds the views and registers the activity as
 * the log listener, and newlog appends each line to a shared StringBuilder and redraws the whole
 * text. The clear button resets both the builder and the view, and finish unregisters the listener
 * so no more lines arrive.
 */
package cn.calvito.jmwifi.activity.debug;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calvito.jmwifi.R;

import com.telink.bluetooth.TelinkLog;

public class DebugActivity extends Activity implements TelinkLog.logListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        logView = findViewById(R.id.tv_debug_log);
        clearButton = findViewById(R.id.btn_debug_clear);

        // Registration comes after the views are bound, because newlog reads logView.
        TelinkLog.setLogListener(this);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh builder replaces the old one, and later newlog calls append to the new
                // one.
                logText = new StringBuilder();
                logView.setText("");
            }
        });
    }

    StringBuilder logText = new StringBuilder();
    TextView logView;
    private Button clearButton;

    @Override
    public void newlog(final String log) {
        // The append and setText are posted to the UI thread, so every change to logText and
        // logView happens on one thread whichever thread logged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logText.append(log).append("\n");
                logView.setText(logText.toString());
            }
        });
    }

    @Override
    public void finish() {
        // 移除log打印
        TelinkLog.setLogListener(null);
        super.finish();
    }
}
