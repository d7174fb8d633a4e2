/*
 * Background loop for GLWaveformView that runs until requestStop is called. Each pass builds lines
 * for the view's current width and height, adds phase to initialPhase, and sends the lines to the
 * given handler as message 0x1001, delivered 100 ms later. The stop flag is read and written under
 * the thread's monitor.
 */
package cn.calvito.jmwifi.view;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * 专门绘制的线程
 */
class WaveformThread extends Thread {

    final GLWaveformView view;
    boolean stopRequested = false;
    Handler handler;

    public WaveformThread(GLWaveformView view, Handler dataHandler) {
        super();
        this.view = view;
        this.handler = dataHandler;
    }

    @Override
    public void run() {
        super.run();

        while (!isStopRequested()) {
            List<WaveformLine> lines = view.buildLines(view.getWidth(), view.getHeight());
            view.initialPhase += view.phase;

            Message message = handler.obtainMessage();
            message.what = 0x1001;
            message.obj = lines;

            handler.sendMessageDelayed(message, 100);
        }
    }

    public synchronized void requestStop() {
        stopRequested = true;
    }

    public synchronized boolean isStopRequested() {
        return stopRequested;
    }
}
