/*
 * Reads 16-bit microphone PCM at 44100 Hz on a background thread and posts a loudness value in
 * decibels to a Handler at each interval. start launches the read loop; stop clears the shared
 * flag and stops the AudioRecord; release frees it.
 */
package cn.calvito.jmwifi.activity.device.pages.music.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;

/**
 * 麦克风录音仪
 */

public class SoundRecorder {

    AudioRecord recorder;
    Object lock = new Object();
    Handler handler;
    /**
     * Static, so this flag is shared by every instance; stopping one recorder ends any running
     * read loop. Set in start before the thread starts, so a stop() right after start ends it.
     */
    static volatile boolean recording = false;

    /**
     * Computed once for all instances; the same value sizes both the AudioRecord and the read
     * buffer.
     */
    static final int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
    final int intervalMs;

    public SoundRecorder(Handler handler, int intervalMs) {
        this.handler = handler;
        // init audiorecord
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        this.intervalMs = intervalMs;
    }

    public void start() {
        // If the AudioRecord failed to initialise, for example without microphone permission,
        // start only shows a toast and starts no thread.
        if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
            ToastUtil.showToast(R.string.no_permissions);
            return;
        }
        recorder.startRecording();
        recording = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    short[] buffer = new short[bufferSize];
                    while (recording) {
                        int size = recorder.read(buffer, 0, buffer.length);
                        long v = 0;
                        // 求每个采样值的平方和，除以读取的个数求平均，
                        // 再取对数乘以10得到分贝
                        for (int i = 0; i < size; i++) {
                            // Sums squares over the size samples read. The product stays within
                            // int: 32768 squared is 1073741824.
                            v += buffer[i] * buffer[i];
                        }
                        // Takes the mean square of the samples, then 10 times its log10; for
                        // example, a mean of 1000000 gives 60.
                        double mean = v;
                        mean /= size;
                        double volume = 10 * Math.log10(mean);
                        Message msg = new Message();
                        Bundle bd = new Bundle();
                        // The value is sent as a string under the key sound, so the receiver has
                        // to parse it.
                        bd.putString("sound", volume + "");
                        msg.setData(bd);
                        handler.sendMessage(msg);
                        // This pause sets the reporting rate; an interruption during it ends the
                        // loop through the catch below.
                        sleep(intervalMs);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    public void stop() {
        if (recorder != null && recording) {
            // The flag is cleared before the recorder stops, so the loop exits after its current
            // pass.
            recording = false;
            recorder.stop();
        }
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            // Nulling the field makes a later stop do nothing.
            recorder = null;
        }
    }

}
