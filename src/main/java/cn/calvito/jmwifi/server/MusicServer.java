/*
 * Background service that plays the device's MP3 list with MediaPlayer and, during playback, turns
 * FFT data from an audio Visualizer into brightness and colour commands for a lighting device.
 * Start intents carry an MSG code that selects play, pause, restart, resume, previous, next,
 * seek-play or progress. MyReceiver changes the play mode and saves it under music_status. Track
 * changes broadcast the new list position, and a handler broadcasts the playback time every
 * second. position, history, playMode and device are shared by intent handling, the completion
 * listener and the visualizer callback.
 */
package cn.calvito.jmwifi.server;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.LogUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.pages.music.recorder.MusicColorState;
import cn.calvito.jmwifi.bean.Mp3Info;
import cn.calvito.jmwifi.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("NewApi")
public class MusicServer extends Service {
    //当前歌曲在播放列表中的位置
    int position = 0;
    private MyReceiver controlReceiver;
    MediaPlayer player;
    /**
     * Target lamp, replaced on every start intent; the visualizer callback and pausePlayback send
     * it nothing while it is null.
     */
    BaseDevice device;
    String url;
    private int msgType;
    //默认列表循环模式
    int playMode = 2;
    List<Mp3Info> playlist;
    boolean paused;
    boolean status_play;
    /**
     * Last playback position in ms; the progress handler broadcasts it.
     */
    long currentPosition;
    private int deviceAddress;
    AudioManager audioManager;
    private int maxVolume;
    /**
     * Counts lamp updates made by the visualizer. While it is 0, the next frame first primes the
     * lamp with brightness 0 and the current colour.
     */
    int colorStep = 0;
    int duration;
    /**
     * Level of the previous frame, used to detect changes of 30 or more.
     */
    int lastLevel = 0;
    /**
     * Time of the last throttled lamp command, compared against device.CMD_TIME_INTERVAL.
     */
    long lastCommandTime = 0;
    //历史播放记录
    ArrayList<Integer> history = new ArrayList<>();
    /**
     * Message 1 broadcasts the current position and posts itself again after 1000 ms, but only
     * while the player is playing, so it stops by itself when playback stops. Removing message 1
     * before re-posting keeps at most one tick pending.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (player != null && player.isPlaying()) {
                        currentPosition = player.getCurrentPosition();
                        Intent sendIntent = new Intent();
                        sendIntent.setAction("com.wwj.action.MUSIC_CURRENT");
                        sendIntent.putExtra("currentTime", currentPosition);
                        sendBroadcast(sendIntent);
                        removeMessages(1);
                        progressHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };
    private int visualizerFrame = 0;
    private Visualizer visualizer = null;
    MusicColorState colorState;
    /**
     * True while the lamp shows the silhouette colour at brightness 0, so that colour is sent once
     * instead of on every frame.
     */
    boolean alertActive;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("service", "service created");
        // The player and playlist are created once per service instance; the playlist is not
        // reloaded later, so list positions always refer to this snapshot.
        player = new MediaPlayer();
        playlist = MusicUtils.getMp3Infos(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        /**
         * 通过OnCompletionListener监听播放事件
         * 播放完成后，自动播放下一首
         */
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When a track ends, its index is pushed onto history so that previous can go back
                // to it. Mode 1 replays the same track. Mode 2 advances and wraps to 0 past the
                // end; for example, the last of 5 tracks (index 4) moves to 0. Mode 4 picks a
                // random index. In any other mode nothing more happens.
                currentPosition = 0;
                history.add(position);
                //单曲循环模式
                if (playMode == 1) {
                    progressHandler.removeMessages(1);
                    progressHandler.sendEmptyMessage(1);
                    if (player != null && !player.isPlaying()) {
                        player.start();
                    }
                } else if (playMode == 2) {
                    position++;
                    if (position > playlist.size() - 1) {
                        position = 0;
                    }
                    Intent sendIntent = new Intent("com.wwj.action.UPDATE_ACTION");
                    sendIntent.putExtra("currentMusicPos", position);
                    sendBroadcast(sendIntent);
                    url = playlist.get(position).getUrl();
                    startPlayback();
                    if (player != null && !player.isPlaying()) {
                        player.start();
                    }
                } else if (playMode == 4) {
                    position = randomIndex(playlist.size());
                    Intent sendIntent = new Intent("com.wwj.action.UPDATE_ACTION");
                    sendIntent.putExtra("currentMusicPos", position);
                    sendBroadcast(sendIntent);
                    url = playlist.get(position).getUrl();
                    startPlayback();
                    if (player != null && !player.isPlaying()) {
                        player.start();
                    }
                }
            }
        });
        //实例化广播控制接收者
        controlReceiver = new MyReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.wwj.action.CTL_ACTION");
        intentFilter.addAction("com.wwj.action.SHOW_LRC");
        if (controlReceiver != null) {
            registerReceiver(controlReceiver, intentFilter);
        }
        colorState = new MusicColorState();
        // Restores the saved play mode; a stored 0 falls back to list-loop mode 2.
        playMode = (int) ShareUtils.getInstance().getValue("music_status", "Integer");
        if (playMode == 0) {
            playMode = 2;
        }
    }

    //获取随机播放的索引值
    protected int randomIndex(int end) {
        // Returns 0 to end-1; for example, end 5 truncates Math.random()*5 to a value from 0 to 4.
        // The current index can come up again.
        return (int) (Math.random() * end);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start intent re-reads the device address, device, url and MSG code. MSG 1 plays
        // url from the start, 2 pauses, 3 stops and re-prepares, 4 resumes, 5 goes to the previous
        // track, 6 to the next, 7 plays url and records the given progress, and 8 only restarts
        // the progress ticks.
        if (intent != null) {
            deviceAddress = intent.getIntExtra("deviceMeshAddress", -1);
            device = DataCenter.getInstance().getDevices().get(deviceAddress);
            url = intent.getStringExtra("url");
            msgType = intent.getIntExtra("MSG", 0);
            /*
             * 根据消息类型控制播放
			 */
            if (msgType == 1) {
                // 通过Service来实现对音乐的播放
                position = intent.getIntExtra("listPosition", -1);
                currentPosition = 0;
                startPlayback();
            } else if (msgType == 2) {
                pausePlayback();
            } else if (msgType == 3) {
                restartPlayer();
            } else if (msgType == 4) {
                position = intent.getIntExtra("listPosition", -1);
                resumePlayback();
            } else if (msgType == 5) {
                currentPosition = 0;
                playFromHistory();
            } else if (msgType == 6) {
                currentPosition = 0;
                // The current index is recorded before moving on, just as the completion listener
                // does, so previous can come back to it.
                history.add(position);
                playNext();
            } else if (msgType == 7) {
                position = intent.getIntExtra("listPosition", -1);
                currentPosition = intent.getLongExtra("progress", -1);
                startPlayback();
            } else if (msgType == 8) {
                position = intent.getIntExtra("listPosition", -1);
                // Restarts the one-second progress broadcasts; the tick stops at once if nothing
                // is playing.
                progressHandler.sendEmptyMessage(1);
            }
        }
        // Returns the Service default. If the system restarts the service, it may redeliver a null
        // intent, which the check above skips.
        return super.onStartCommand(intent, flags, startId);
    }

    final void startPlayback() {
        // Resets the player and prepares url synchronously, so this call blocks until the source
        // has loaded. Any failure releases the visualizer, so the next successful prepare builds a
        // new one.
        try {
            paused = false;
            player.reset();
            player.setDataSource(url);
            player.setOnPreparedListener(new MusicPreparedListener(this));
            player.prepare();
            // 开始采集音乐频谱数据
            setupVisualizer();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (visualizer != null) {
                    visualizer.setEnabled(false);
                    visualizer.release();
                    visualizer = null;
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

    }

    private void setupVisualizer() {
        visualizerFrame = 0;
        if (visualizer == null) {
            // Built only when none exists. It uses the highest capture rate and the largest
            // capture size, with only FFT capture turned on (waveform false, fft true).
            int rate = Visualizer.getMaxCaptureRate();
            visualizer = new Visualizer(player.getAudioSessionId());
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer paramVisualizer,
                                                  final byte[] spectrum,
                                                  int paramInt) {


                }

                @Override
                public void onFftDataCapture(final Visualizer visualizer,
                                             byte[] fft,
                                             int spectrumNumber) {
                    // Frames that arrive while playback is paused or stopped are dropped, so the
                    // lamp keeps its last state.
                    if (player != null && !player.isPlaying()) {
                        return;
                    }
                    // model has one slot per bin plus one, but only indexes 0 to 8 are filled.
                    // Index 0 comes from fft[1]; the next eight are the magnitudes of the pairs in
                    // fft[2..17], so a pair (3, 4) gives 5. All other slots stay 0.
                    byte[] model = new byte[fft.length / 2 + 1];
                    model[0] = (byte) Math.abs(fft[1]);
                    int j = 1;
                    for (int i = 2; i < 18; ) {
                        model[j] = (byte) Math.hypot(fft[i], fft[i + 1]);
                        i += 2;
                        j++;
                    }
                    float max = 0;
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < model.length; i++) {
                        // Casting to byte turns magnitudes from 128 to 181 into negative values;
                        // those are set to 127, so max stays between 0 and 127.
                        if (model[i] < 0) {
                            model[i] = 127;
                        }
                        if (model[i] > max) {
                            max = model[i];
                        }
                        stringBuffer.append((model[i]) + " ");
                    }
                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // The level is half the loudest bin, so it falls between 0 and 63 (max 127
                    // gives 63). The 0 to 100 clamp only matters once a jump forces the level to
                    // 100.
                    int level = (int) (max / 2);
                    if (level > 100) {
                        level = 100;
                    } else if (level < 0) {
                        level = 0;
                    }
                    long currentTime = System.currentTimeMillis();
                    // Every 1.5 s, a random entry of colorState.colors becomes the current colour;
                    // the same colour can be picked again.
                    if (currentTime - colorState.lastChangeTime >= 1500) {
                        colorState.lastChangeTime = currentTime;
                        int index = new Random().nextInt(colorState.colors.length);
                        colorState.currentColor = colorState.colors[index];
                    }
                    // On the first frame with a device, brightness 0 and the current colour are
                    // sent with isMusicMode cleared around the two calls. The frame then returns
                    // without throttling.
                    if (colorStep == 0 && device != null) {
                        device.isMusicMode = false;
                        device.setBrightnessInt(0);
                        device.changeRGB(colorState.currentColor);
                        device.isMusicMode = true;
                        colorStep++;
                        return;
                    }
                    if (device != null) {
                        device.isMusicMode = true;
                        // Commands are limited to one per device.CMD_TIME_INTERVAL ms; frames in
                        // between only log and update lastLevel.
                        if (System.currentTimeMillis() - lastCommandTime >= device.CMD_TIME_INTERVAL) {
                            lastCommandTime = System.currentTimeMillis();
                            if (colorStep == 0) {
                                device.isMusicMode = false;
                                device.setBrightnessInt(3);
                                device.changeRGB(colorState.currentColor);
                                device.isMusicMode = true;
                                colorStep++;
                                return;
                            }
                            // Silence sends the silhouette colour at brightness 0, and alertActive
                            // stops it from being sent again until sound returns.
                            if (level == 0) {
                                if (!alertActive) {
                                    lastLevel = level;
                                    device.setBrightnessInt(0);
                                    device.changeRGB(-16711423);// 剪影
                                    alertActive = true;
                                }
                            } else {
                                // Otherwise, every times-th step (3, or 2 for WiFi lamps), or any
                                // change of less than 30, darkens the lamp and ends the frame,
                                // unless the lamp is already dark. If it is already dark, the
                                // level is shown instead. For example, going from 40 to 55 changes
                                // by 15, so small changes switch between dark and lit.
                                int times = 3;
                                if (device.getType() == BaseDevice.TYPE_WIFI) {
                                    times = 2;
                                }
                                if (colorStep % times == 0 || Math.abs(level - lastLevel) < 30) {
                                    if (!alertActive) {
                                        device.setBrightnessInt(0);
                                        device.changeRGB(-16711423);// 剪影
                                        colorStep++;
                                        alertActive = true;
                                        return;
                                    }
                                }
                                // A rise of 30 or more jumps straight to full brightness; for
                                // example, going from 20 to 55 sends 100.
                                if (level - lastLevel >= 30) {
                                    level = 100;
                                }
                                alertActive = false;
                                device.setBrightnessInt(level);
                                device.setCCT_W(0);
                                device.setCCT_Y(0);
                                device.changeRGB(colorState.currentColor);
                                lastLevel = level;
                            }
                            colorStep++;
                        }
                        // Logs the level as a bar of level/2 squares.
                        String s = "";
                        for (int i = 0; i < level / 2; i++) {
                            s += "\u25a0";
                        }
                        LogUtils.e("\u97f3\u4e50\uff1a\u4eae\u5ea6:" + level + " " + s);
                    }
                    // lastLevel is updated on every frame, throttled or not, so the 30-point
                    // comparisons look at the previous frame and not the previous command.
                    lastLevel = level;
                }
            }, rate, false, true);
            visualizer.setEnabled(true);
        }
    }

    private void pausePlayback() {
        // Does nothing unless the player is playing. It stops the progress ticks and sets the lamp
        // to white at brightness 0. The paused flag lets resumePlayback tell a pause apart from a
        // stop.
        if (player == null || !player.isPlaying())
            return;

        player.pause();
        paused = true;
        progressHandler.removeCallbacksAndMessages(null);
        if (device != null) {
            device.setBrightnessInt(0);
            device.changeRGB(Color.WHITE);
        }
    }

    private void resumePlayback() {
        // Resumes only after pausePlayback, and restarts the progress ticks from now.
        if (!paused)
            return;
        player.start();
        progressHandler.removeMessages(1);
        progressHandler.sendEmptyMessage(1);
        paused = false;
    }

    private void playFromHistory() {
        // Outside single-repeat mode, this pops the last index from history. If history is empty,
        // it shows a warning, sets position to 0 and plays nothing. In mode 1 the current track
        // restarts. An index past the end of the playlist wraps to 0.
        if (playMode != 1) {
            if (history.size() == 0) {
                ToastUtil.warn(R.string.no_per_song);
                position = 0;
                return;
            }
            position = history.get(history.size() - 1);
            history.remove(history.size() - 1);
        }
        if (position >= playlist.size()) {
            position = 0;
        }
        url = playlist.get(position).getUrl();
        Intent sendIntent = new Intent("com.wwj.action.UPDATE_ACTION");
        sendIntent.putExtra("currentMusicPos", position);
        sendBroadcast(sendIntent);
        startPlayback();
    }

    private void playNext() {
        // Mode 2 steps forward and wraps, mode 4 picks a random index, and in mode 1 position
        // stays the same, so the same track plays again.
        if (playMode == 2) {
            position++;
            if (position > playlist.size() - 1) {
                position = 0;
            }
        } else if (playMode == 4) {
            position = randomIndex(playlist.size());
        }
        url = playlist.get(position).getUrl();
        Intent sendIntent = new Intent("com.wwj.action.UPDATE_ACTION");
        sendIntent.putExtra("currentMusicPos", position);
        sendBroadcast(sendIntent);
        startPlayback();
    }

    private void restartPlayer() {
        // Stops, releases the visualizer and prepares the same source again without starting it;
        // the next startPlayback creates a new visualizer.
        if (player != null) {
            player.stop();
            try {
                if (visualizer != null) {
                    visualizer.setEnabled(false);
                    visualizer.release();
                    visualizer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The progress handler is not cleared here, but any pending tick does nothing once player
        // is null.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            try {
                if (visualizer != null) {
                    visualizer.setEnabled(false);
                    visualizer.release();
                    visualizer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 注销广播
        if (controlReceiver != null) {
            unregisterReceiver(controlReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound: binding returns null.
        return null;
    }

    //自定义Receiver类
    public static class MyReceiver extends BroadcastReceiver {
        public MyReceiver(MusicServer musicserver) {
            super();
            this.musicserver = musicserver;
        }

        final MusicServer musicserver;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A control value of 1, 2 or 4 sets the play mode, and any other value keeps the
                // current one. Either way the mode is saved under music_status, and onCreate reads
                // it back on the next start.
                int control = intent.getIntExtra("control", -1);
                switch (control) {
                    case 1:
                        musicserver.playMode = 1;
                        break;
                    case 2:
                        musicserver.playMode = 2;
                        break;
                    case 4:
                        musicserver.playMode = 4;
                        break;
                }
                ShareUtils.getInstance().setValue("music_status", musicserver.playMode);
            }
        }

    }
}
