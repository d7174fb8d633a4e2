package cn.calvito.jmwifi.activity.device.pages.music.recorder;

import static org.junit.Assert.assertEquals;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The microphone recorder of the music page's microphone tab. */
@RunWith(RobolectricTestRunner.class)
public class SoundRecorderTest {

    @Test
    public void recorderStoppedRightAfterItStartedStopsRecording() throws Exception {
        SoundRecorder sound = new SoundRecorder(new Handler(Looper.getMainLooper()), 50);
        AudioRecord microphone = ReflectionHelpers.getField(sound, "recorder");
        // the tab is left at once: stop() runs before the worker thread has begun, which the
        // microphone's own state lock holds back here
        synchronized (ReflectionHelpers.<Object>getField(microphone, "mRecordingStateLock")) {
            sound.start();
            sound.stop();
        }
        Thread.sleep(300);
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, microphone.getRecordingState());
    }
}
