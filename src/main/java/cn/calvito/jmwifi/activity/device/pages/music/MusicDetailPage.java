/*
 * Drives music playback for one device through the MusicServer service and mirrors its progress in
 * the page. Each user action builds an Intent that holds the device mesh address, the track index
 * kept in the activity's currentTrackIndex and a numeric "MSG" command, then calls startService.
 * The service reports back through broadcasts, which the nested HomeReceiver writes into the
 * page's views and flags. The stopped, isPlaying and paused flags and device.isMusicMode are
 * shared between the click handlers and the receiver. initView must run before initData, because
 * initData uses its views and registers the receiver that unregisterHomeReceiver later removes.
 */
package cn.calvito.jmwifi.activity.device.pages.music;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.DeviceInfoActivity;
import cn.calvito.jmwifi.bean.Mp3Info;
import cn.calvito.jmwifi.server.MusicServer;
import cn.calvito.jmwifi.utils.MusicUtils;

import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MusicDetailPage extends BaseWindow implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView songTitleView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private ImageView lastButton;
    private ImageView playButton;
    private ImageView nextButton;
    private TextView collectView;
    private TextView playModeView;
    private TextView listButton;

    /**
     * Tracks read by MusicUtils in initData. When this is null or empty, playback stays disabled
     * and no playlist dialog is created.
     */
    List<Mp3Info> mp3List;
    /**
     * Created only when mp3List has tracks. While it is null, the list button shows a warning
     * toast instead.
     */
    MusicListDialog playlistDialog;

    /**
     * Set by startPlay, resumePlay and a progress broadcast, and cleared only by pausePlay. The
     * play button uses it to choose between pause and resume.
     */
    public boolean isPlaying;
    /**
     * Records whether the latest seek bar change came from the user. A progress broadcast during a
     * drag resets it, so that drag is then not sent as a seek.
     */
    private boolean userSeeking;
    Mp3Info currentMp3;
    /**
     * Last position reported by the service, in milliseconds as formatTime reads it.
     */
    long currentTime;
    boolean paused;
    /**
     * Mode codes are 1, 2 and 4, and 2 is the default. Mode 3 is never selected by this page. Set in
     * initView, as a field initialiser would run after it.
     */
    private int playMode;
    private HomeReceiver receiver;
    private CircleImageView coverImage;
    private Animation coverAnimation;

    DeviceInfoActivity deviceActivity;

    public MusicDetailPage(Activity activity, BaseDevice device) {
        super(activity, device);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager_device_music_details;
    }

    @Override
    public void initView(View contentView) {
        // The page assumes it is hosted by DeviceInfoActivity, which owns currentTrackIndex and
        // receives the permission results.
        deviceActivity = (DeviceInfoActivity) activity;
        songTitleView = (TextView) contentView.findViewById(R.id.tv_song_details);
        currentTimeView = (TextView) contentView.findViewById(R.id.tv_music_curr_time);
        totalTimeView = (TextView) contentView.findViewById(R.id.tv_music_all_time);
        seekBar = contentView.findViewById(R.id.sb_snsitivity);
        coverImage = (CircleImageView) contentView.findViewById(R.id.iv_music_bg);
        lastButton = contentView.findViewById(R.id.iv_last);
        playButton = contentView.findViewById(R.id.iv_play);
        nextButton = contentView.findViewById(R.id.iv_next);
        collectView = contentView.findViewById(R.id.tv_my_collect);
        playModeView = contentView.findViewById(R.id.tv_play_mode);
        listButton = contentView.findViewById(R.id.tv_music_list);
        //添加事件侦听
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        collectView.setOnClickListener(this);
        playModeView.setOnClickListener(this);
        listButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        //设置循环模式并且更新播放模式的图标与文字
        playMode = (int) ShareUtils.getInstance().getValue("music_status", "Integer");
        if (playMode==0){
            playMode=2;
        }
        // Must come after the assignment above, since updatePlayModeView picks the icon and text
        // from playMode.
        updatePlayModeView();
    }

    @Override
    public void initData() {

        mp3List = MusicUtils.getMp3Infos(activity);
        if (mp3List != null && mp3List.size() > 0) {
            // Playback always begins at the first track when the page loads.
            deviceActivity.currentTrackIndex = 0;
            playlistDialog = new MusicListDialog(activity, mp3List);
            //绑定TextView的数据

            currentMp3 = mp3List.get(0);
            songTitleView.setText(currentMp3.getTitle());
            // The duration is in milliseconds. Unlike formatTime, this does not pad the seconds,
            // so 185000 ms shows "3:5" until a play or a duration broadcast rewrites the text.
            long totalV = mp3List.get(0).getDuration() / 1000;
            String total = (totalV / 60) + ":" + totalV % 60;
            totalTimeView.setText(total);
        }

        //注册广播
        receiver = new HomeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wwj.action.UPDATE_ACTION");
        filter.addAction("com.wwj.action.MUSIC_CURRENT");
        filter.addAction("com.wwj.action.MUSIC_DURATION");
        filter.addAction("com.wwj.action.REPEAT_ACTION");
        filter.addAction("com.wwj.action.SHUFFLE_ACTION");
        activity.registerReceiver(receiver, filter);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_last:
                playPrevious();
                break;

            // The first press starts the current track. Later presses toggle pause and resume,
            // because nothing in this class sets stopped back to true.
            case R.id.iv_play: {
                if (stopped) {
                    if (mp3List == null || mp3List.size() == 0) return;// 播放列表数据为空，跳过
                    startPlay();
                } else if (isPlaying) {
                    pausePlay();
                } else {
                    resumePlay();
                }
            }
            break;

            case R.id.iv_next:
                playNext();
                break;

            case R.id.tv_music_list:
                if (playlistDialog != null) {
                    playlistDialog.show();
                } else {
                    ToastUtil.warn(R.string.no_song);
                }
                break;

            case R.id.tv_my_collect:
                ToastUtil.showToast("我的收藏");
                break;
            case R.id.tv_play_mode:
                changePlayMode();
                break;
        }
    }

    /**
     * Starts true and is cleared by startPlay or by the first progress broadcast. After that, the
     * play button only pauses or resumes.
     */
    boolean stopped = true;

    /**
     * 播放上一首音乐
     */
    private void playPrevious() {
        // Previous and next pass only the current index and leave the choice of track to the
        // service. The page learns the new index only through an UPDATE_ACTION broadcast.
        if (!device.isMusicMode)
            device.isMusicMode = true;
        Intent intent = new Intent(activity, MusicServer.class);
        intent.putExtra("deviceMeshAddress", device.meshAddress);
        intent.putExtra("listPosition", deviceActivity.currentTrackIndex);
        intent.putExtra("MSG", 5);
        activity.startService(intent);
    }

    private void playNext() {
        if (!device.isMusicMode)
            device.isMusicMode = true;
        Intent intent = new Intent(activity, MusicServer.class);
        intent.putExtra("listPosition", deviceActivity.currentTrackIndex);
        intent.putExtra("deviceMeshAddress", device.meshAddress);
        intent.putExtra("MSG", 6);
        activity.startService(intent);
    }

    /**
     * 改变播放模式
     */
    private void changePlayMode() {

        // Cycles 1, 2, 4, then back to 1. From 2 the step to 3 is bumped to 4, and from 4 the step
        // to 5 wraps to 1.
        playMode++;
        if (playMode > 4) {
            playMode = 1;
        }
        // 跳过模式3
        if (playMode == 3) {
            playMode = 4;
        }

        updatePlayModeView();
        // Saved here too, so a service started later plays in this mode; a running one hears it.
        ShareUtils.getInstance().setValue("music_status", playMode);
        Intent intent = new Intent("com.wwj.action.CTL_ACTION");
        intent.putExtra("control", playMode);
        activity.sendBroadcast(intent);
    }

    private void updatePlayModeView() {
        // Any mode other than 1, 2 and 4 leaves the icon and text as they were. The img declared
        // in case 2 is reused by case 4, because both cases share the switch's scope.
        switch (playMode) {
            case 1: {
                Drawable img = deviceActivity.getResources().getDrawable(
                        R.drawable.btn_repeatone);
                // setCompoundDrawables draws nothing useful unless the bounds are set first, so
                // the intrinsic minimum size is applied.
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                playModeView.setCompoundDrawables(null, img, null, null);
                playModeView.setText(R.string.music_mode_Loop);
            }
            break;
            case 2:
                Drawable img = deviceActivity.getResources().getDrawable(
                        R.drawable.btn_circle);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                playModeView.setCompoundDrawables(null, img, null, null);
                playModeView.setText(R.string.music_mode_all_loop);
                break;
            case 4:
                img = deviceActivity.getResources().getDrawable(
                        R.drawable.suiji_image_bg);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                playModeView.setCompoundDrawables(null, img, null, null);
                playModeView.setText(R.string.music_mode_random);
                break;
        }
    }

    /**
     * 开始播放音乐
     */

    public void startPlay() {
        // When the permission is missing, a request is started and nothing plays. The result goes
        // to DeviceInfoActivity, and nothing here retries the play.
        if (hasRecordPermission()) {
            stopped = false;
            isPlaying = true;
            paused = false;

            startRotation();
            playButton.setImageResource(R.drawable.btn_lpause);
            //绑定TextView的数据
            currentMp3 = mp3List.get(deviceActivity.currentTrackIndex);
            songTitleView.setText(currentMp3.getTitle());
            totalTimeView.setText(formatTime(currentMp3.getDuration()));
            updateCover(currentMp3);

            //发送播放

            final Intent intent = new Intent(activity, MusicServer.class);
            intent.putExtra("deviceMeshAddress", device.meshAddress);
            intent.putExtra("listPosition", deviceActivity.currentTrackIndex);
            intent.putExtra("url", currentMp3.getUrl());
            // Each method sends its own MSG code: 1 here, 2 from pausePlay, 4 from resumePlay, 5
            // and 6 from previous and next, and 7 from seekTo.
            intent.putExtra("MSG", 1);
            if (!device.isMusicMode)
                device.isMusicMode = true;
            activity.startService(intent);

        } else {
            ToastUtil.error("No Permissions to start");
        }

    }

    /**
     * 暂停音乐
     */
    public void pausePlay() {
        // Pause clears isMusicMode. Start, resume, previous and next set it again, so the device
        // flag follows the play state.
        if (device.isMusicMode)
            device.isMusicMode = false;
        pauseRotation();
        playButton.setImageResource(R.drawable.btn_lplay);
        Intent intent = new Intent(activity, MusicServer.class);
        intent.putExtra("MSG", 2);
        intent.putExtra("deviceMeshAddress", device.meshAddress);
        activity.startService(intent);
        isPlaying = false;
        paused = true;
    }

    /**
     * 继续播放
     */
    public void resumePlay() {
        if (!device.isMusicMode)
            device.isMusicMode = true;
        Intent intent = new Intent(activity, MusicServer.class);
        playButton.setImageResource(R.drawable.btn_lpause);
        intent.putExtra("deviceMeshAddress", device.meshAddress);
        intent.putExtra("listPosition", deviceActivity.currentTrackIndex);
        //发送播放
        intent.putExtra("MSG", 4);
        startRotation();
        activity.startService(intent);
        paused = false;
        isPlaying = true;
    }

    private boolean hasRecordPermission() {
        // Uses request code 600, the same code MusicMicPage uses, and sends the result to the
        // activity. The method returns false right after starting the request.
        if (AndPermission.hasPermission(deviceActivity, android.Manifest.permission.RECORD_AUDIO)) {
            return true;
        } else {
            AndPermission.with(deviceActivity)
                    .requestCode(600)
                    .permission(android.Manifest.permission.RECORD_AUDIO)
                    .callback(deviceActivity)
                    .start();
            return false;
        }
    }


    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        userSeeking = fromUser;
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Seeks once when the finger lifts rather than while dragging. It does so only when tracks
        // exist, which guarantees currentMp3 was set in initData.
        if (userSeeking && mp3List != null && mp3List.size() != 0) {
            seekTo(bar.getProgress());
            userSeeking = false;
        }
    }

    /**
     * 快进并播放音乐
     *
     * @param position (百分比)
     */
    public void seekTo(int position) {
        // position is a percentage of the current track. For example, 25 on a 200000 ms track
        // gives 50000 ms, which is sent under "progress".
        final long req = (long) (((float) position / 100) * currentMp3.getDuration());
        final Intent intent = new Intent(activity, MusicServer.class);
        intent.putExtra("url", currentMp3.getUrl());
        intent.putExtra("listPosition", deviceActivity.currentTrackIndex);
        intent.putExtra("deviceMeshAddress", device.meshAddress);
        //发送播放
        intent.putExtra("MSG", 7);
        intent.putExtra("progress", req);
        activity.startService(intent);
    }

    /**
     * 时间格式化
     */
    private String formatTime(long time) {

        // Converts milliseconds to mm:ss, so 65000 gives "01:05". Minutes are not capped, so
        // 6000000 gives "100:00".
        float t = (float) time;

        int minutes = (int) (t / (1000 * 60));
        int seconds = (int) ((t / 1000) % 60);
        String min = minutes < 10 ? "0" + minutes : minutes + "";
        String sec = seconds < 10 ? "0" + seconds : seconds + "";
        return min + ":" + sec;
    }

    /**
     * 更新专辑图片
     */
    private void updateCover(Mp3Info mp3Info) {
        Bitmap b = MusicUtils.getArtwork(activity, mp3Info.getId(),
                mp3Info.getAlbumId(), true, false);
        // The replace animation is loaded once and replayed on each cover change.
        if (coverAnimation == null) {
            coverAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.album_replace);
        }
        coverImage.startAnimation(coverAnimation);

        // Tracks without artwork fall back to the default image, so the previous cover is not left
        // showing.
        if (b != null) {
            coverImage.setImageBitmap(b);
        } else {
            b = MusicUtils.getDefaultArtwork(activity, false);
            coverImage.setImageBitmap(b);
        }
    }

    /**
     * Angle reached by the running rotation. It is kept so that a restart continues from where the
     * cover stopped.
     */
    float rotationAngle;
    private ObjectAnimator rotateAnimator;

    public void startRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // Animating from angle-360 to angle starts at the same visible position. For example, a
        // cover stopped at 90 degrees runs from -270 to 90, then keeps turning one full circle
        // every 3000 ms.
        rotateAnimator = ObjectAnimator.ofFloat(coverImage, "Rotation", rotationAngle - 360f,
                rotationAngle);
        rotateAnimator.setDuration(3000);
        rotateAnimator.setRepeatCount(Animation.INFINITE);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotationAngle = (float) animation.getAnimatedValue();
            }
        });
        rotateAnimator.start();
    }

    public void pauseRotation() {
        if (rotateAnimator != null && coverImage != null) {
            // From API 19 the animator is paused, and on earlier versions it is cancelled. Either
            // way, startRotation rebuilds it from rotationAngle, so resuming looks the same on
            // both.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                rotateAnimator.pause();
                coverImage.clearAnimation();
            } else {
                rotateAnimator.cancel();
                coverImage.clearAnimation();
            }
        }
    }

    /**
     * 更新UI的广播接收器
     */
    public static class HomeReceiver extends BroadcastReceiver {

        private int repeatState;
        private int duration;

        /**
         * The receiver reaches the page only through this reference. onReceive writes the page's
         * views and flags directly, on the main thread where a registered receiver is called by
         * default.
         */
        MusicDetailPage page;

        public HomeReceiver(MusicDetailPage mp) {
            page = mp;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.wwj.action.MUSIC_CURRENT")) {
                // A missing extra gives -1. Progress is the percentage played, so 30000 ms of a
                // 120000 ms track gives 25. This needs currentMp3, which is set only when the list
                // has tracks.
                page.currentTime = intent.getLongExtra("currentTime", -1);
                page.currentTimeView
                        .setText(page.formatTime(page.currentTime));
                page.seekBar.setProgress((int) (((float) page.currentTime * 1.0f / page.currentMp3.getDuration()) * 100));

                // A progress report arriving while the page shows no playback means the service is
                // playing. The page therefore switches to the playing state and starts turning the
                // cover.
                if (!page.isPlaying) {
                    page.stopped = false;
                    page.paused = false;
                    page.isPlaying = true;
                    if (!page.device.isMusicMode)
                        page.device.isMusicMode = true;
                    page.playButton.setImageResource(R.drawable.btn_lpause);
                    page.startRotation();
                }

            } else if (action.equals("com.wwj.action.MUSIC_DURATION")) {
                // 获取歌曲时长并更新UI
                duration = intent.getIntExtra("duration", -1);
                // Replaces the total time taken from the track list with the value the service
                // reports.
                page.totalTimeView
                        .setText(page.formatTime(duration));

            } else if (action.equals("com.wwj.action.UPDATE_ACTION")) {
                // 获取Intent中的current消息，current代表当前正在播放的歌曲
                page.deviceActivity.currentTrackIndex = intent.getIntExtra("currentMusicPos", -1);
                // A missing "currentMusicPos" extra gives -1, which is skipped here. It has
                // already been stored in currentTrackIndex, though.
                if (page.deviceActivity.currentTrackIndex >= 0) {
                    // Assumes the index fits mp3List. A new track resets the bar, title, cover and
                    // total time, and refreshes the playlist dialog if it exists.
                    page.currentMp3 = page.mp3List.get(page.deviceActivity.currentTrackIndex);
                    page.songTitleView.setText(page.currentMp3.getTitle());
                    page.seekBar.setProgress(0);
                    page.updateCover(page.currentMp3);

                    page.totalTimeView.setText(page.formatTime(page.currentMp3.getDuration()));
                    if (page.playlistDialog != null) {
                        page.playlistDialog.refresh();
                    }
                }

            } else if (action.equals("com.wwj.action.REPEAT_ACTION")) {

                repeatState = intent.getIntExtra("repeatState", -1);

                switch (repeatState) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 4:
                        break;
                    default:
                        break;
                }

            } else if (action.equals("com.wwj.action.SHUFFLE_ACTION")) {
            }

        }
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Clears the device's music mode before stopping the service. Here device is checked for null,
     * unlike in the playback methods.
     */
    public void stopMusicService() {
        if (device != null) {
            if (device.isMusicMode)
                device.isMusicMode = false;
        }
        activity.stopService(new Intent(activity, MusicServer.class));
    }

    public void unregisterHomeReceiver() {
        // Must be paired with the registration in initData. Android throws
        // IllegalArgumentException for a receiver that is not registered, so a second call fails.
        activity.unregisterReceiver(receiver);
    }
}
