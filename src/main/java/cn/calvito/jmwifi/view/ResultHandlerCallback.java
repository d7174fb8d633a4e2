/*
 * Receives messages for GLWaveformView's handler and, for what 0x1001, stores the non-null line
 * list from msg.obj as the view's lines.
 */
package cn.calvito.jmwifi.view;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ResultHandlerCallback implements Handler.Callback {
    private final GLWaveformView view;

    ResultHandlerCallback(GLWaveformView view) {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0x1001) {
            final List<WaveformLine> lines = (List<WaveformLine>) msg.obj;
            if (lines != null) {
                this.view.lines = lines;
            }
        }
        // Returning true marks every message as handled.
        return true;
    }
}
