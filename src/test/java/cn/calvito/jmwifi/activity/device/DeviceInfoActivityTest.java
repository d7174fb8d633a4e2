/*
 * Exercises DeviceInfoActivity's pager pages (light or colour, modes, timers, music) under
 * Robolectric, opening the screen with the meshAddress extra on the mesh that
 * MeshFixture.connected() sets up before every test. Taps reach real views and the activities the
 * screen starts: the mode editor, the timer editor, the permission request and MusicServer. The
 * helpers build those from the recorded intents, and results are fed back with receiveResult. Most
 * effects are checked on the light: the model is first zeroed or cleared, then refilled by a
 * query, so a passing value must come from the light's answer.
 */
package cn.calvito.jmwifi.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.calvito.base.IdRes;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.CommonUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.blemodeule.MeshFixture;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.pages.AddModeActivity;
import cn.calvito.jmwifi.activity.device.pages.music.recorder.MusicColorState;
import cn.calvito.jmwifi.activity.settime.SetTimeActivity;
import cn.calvito.jmwifi.server.MusicServer;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The device screen as the device list opens it (extra meshAddress), on the stand-in's mesh lights:
 * light 1 is RGBW (colour page), light 2 warm/cold white (light page). What a page sends is read
 * back from the light (queryDeviceInfo, queries) after the model's value has been spoilt.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    @Before
    public void mesh() {
        MeshFixture.connected();
    }

    static BaseDevice light(int address) {
        return DataCenter.getInstance().getDevices().get(address);
    }

    static DeviceInfoActivity open(int address) {
        // The address is put as an Integer extra; setup() runs create through resume, and the 300
        // ms settle lets the lights answer what the screen sends on opening before a test touches
        // a page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity.class)
                .putExtra("meshAddress", Integer.valueOf(address));
        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup().get();
        MeshFixture.settle(300);
        return activity;
    }

    /**
     * Returns the page view by child index after switching, which relies on the pager's children
     * sitting in page order: 0 light or colour, 1 modes, 2 timers, 3 music, as the tests use them.
     */
    static View page(DeviceInfoActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.vp_device_info);
        pager.setCurrentItem(index);
        MeshFixture.settle(300);
        return pager.getChildAt(index);
    }

    /** Reads the light's state back into the model. */
    static void readBack(BaseDevice light) {
        // Brightness and colour are zeroed so a later check can only pass if queryDeviceInfo's
        // answer rewrote them; the on/off state and the cold/warm values are not reset.
        light.setBrightnessInt(0);
        light.setR(0);
        light.setG(0);
        light.setB(0);
        light.queryDeviceInfo();
        MeshFixture.settle(500);
    }

    static void drag(SeekBar bar, int progress) {
        // The listener is fetched from the shadow and called in a real drag's order (start, change
        // with fromUser true, stop), because setProgress alone reports the change as not coming
        // from the user.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
        MeshFixture.settle(500);
    }

    @Test
    public void lightPageSwitchesDimsAndSetsTheWhite() {
        DeviceInfoActivity activity = open(2);
        View page = page(activity, 0);
        BaseDevice light = light(2);

        // The switch state is read from the model after the settle, without readBack.
        page.findViewById(R.id.iv_turn_on_off).performClick();
        MeshFixture.settle(500);
        assertFalse(light.isOpen());

        // The brightness reads back one above the bar's position: progress 59 gives 60 here, and
        // 69 gives 70 on the colour page; dimming also turns the light back on after the tap
        // above.
        drag((SeekBar) page.findViewById(R.id.sb_bright_1), 59);
        readBack(light);
        assertTrue(light.isOpen());
        assertEquals(60, light.getBrightnessInt());

        // a white light's presets are colour temperatures: 40 is 5000 K
        page.findViewById(R.id.bright_40).performClick();
        MeshFixture.settle(500);
        readBack(light);
        // 1500 / 38 truncates to 39, so the preset is expected to come back one step below its
        // label after the round trip through the light's cold and warm levels.
        assertEquals((6500 - 5000) / 38, CommonUtils.getProcessByWY(light.getCCT_W(), light.getCCT_Y()));

        // At the end of the bar the round trip loses nothing: the light's cold and warm values map
        // back to exactly 100.
        drag((SeekBar) page.findViewById(R.id.sb_cct), 100);
        readBack(light);
        assertEquals(100, CommonUtils.getProcessByWY(light.getCCT_W(), light.getCCT_Y()));

        // The voice button is checked only through the IS_CLOES_VOICE flag stored in ShareUtils,
        // not on any light.
        page.findViewById(R.id.iv_voice_btn).performClick();
        assertTrue((Boolean) ShareUtils.getInstance().getValue("IS_CLOES_VOICE", "Boolean"));
    }

    @Test
    public void colourPageSendsWheelPresetsBrightnessAndPower() {
        DeviceInfoActivity activity = open(1);
        View page = page(activity, 0);
        BaseDevice light = light(1);

        // A preset sends at once, and the read-back shows that the light, not just the model,
        // holds R 0 and G 255.
        page.findViewById(R.id.iv_device_rgb_2).performClick();
        MeshFixture.settle(500);
        readBack(light);
        assertEquals(0, light.getR());
        assertEquals(255, light.getG());

        // a drag on the wheel to its right edge is red
        View wheel = page.findViewById(R.id.leRGBView);
        // The touch point is 20 px inside the wheel's right edge, on its vertical centre; all
        // three events share one timestamp, and the 1000 ms settle covers whatever the wheel sends
        // during the move and on release.
        float x = wheel.getWidth() - 20, y = wheel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        MeshFixture.settle(1000);
        readBack(light);
        // The check uses margins because the colour picked 20 px in from the edge need not be
        // exactly 255 red and 0 green.
        assertTrue(light.getR() > 200);
        assertTrue(light.getG() < 60);

        // This preset changes brightness, not colour, and reads back as 40.
        page.findViewById(R.id.iv_device_rgb_color3).performClick();
        MeshFixture.settle(500);
        readBack(light);
        assertEquals(40, light.getBrightnessInt());

        drag((SeekBar) page.findViewById(R.id.sb_bright_1), 69);
        readBack(light);
        assertEquals(70, light.getBrightnessInt());

        page.findViewById(R.id.iv_turn_on_off).performClick();
        MeshFixture.settle(500);
        assertFalse(light.isOpen());
    }

    /** Long press on the first custom mode, edit: the editor as the page opens it. */
    static AddModeActivity editMode(DeviceInfoActivity activity, RecyclerView grid, BaseDevice light) {
        // The mode page is reselected so the grid is current; index modeNum is the first cell
        // after the built-in modes, and the Edit button is pressed in the long-press dialog.
        page(activity, 1);
        DeviceInfoActivityWifiTest.cell(grid, light.modeNum).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.btn_edit_mode).performClick();
        // The editor is built from the exact intent the screen recorded, so it opens with the
        // extras the page chose for editing.
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AddModeActivity.class, editor).setup().get();
    }

    @Test
    public void modePageLoadsAddsAndDeletesModes() {
        DeviceInfoActivity activity = open(1);
        BaseDevice light = light(1);
        View page = page(activity, 1);
        RecyclerView grid = page.findViewById(R.id.relv_device_mode);
        // the speed label reads as a move of the bar writes it
        assertEquals(activity.getString(R.string.mode_speed) + " " + (((SeekBar) page.findViewById(R.id.sb_mode_speed)).getProgress() + 1),
                ((TextView) page.findViewById(R.id.tv_mode_speed_txt)).getText().toString());

        LightMode first = light.getModeList().get(0);
        // Child 0 of the grid is the first mode, matching getModeList().get(0).
        grid.getChildAt(0).findViewById(R.id.llayout_mode).performClick();
        MeshFixture.settle(500);
        // Setting the model's mode to -1 means the read-back can only match through the light's
        // answer.
        light.setMode(-1);
        readBack(light);
        assertEquals((int) first.getModeId(), light.getMode());

        // the add cell opens the editor; three colours saved make custom mode 0 on the light
        DeviceInfoActivityWifiTest.cell(grid, grid.getAdapter().getItemCount() - 1).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric does not pass results between activities, so the editor is built by hand and
        // its RESULT_OK is later delivered with receiveResult under the same intent.
        AddModeActivity add = Robolectric.buildActivity(AddModeActivity.class, editor).setup().get();
        android.widget.LinearLayout palette = add.findViewById(R.id.llayout_mode_palette);
        // Palette cells 0, 2 and 1 are picked in that order, and the check below ties cell 0 to a
        // first colour with red 255.
        palette.getChildAt(0).performClick();
        palette.getChildAt(2).performClick();
        palette.getChildAt(1).performClick();
        add.findViewById(R.id.btn_save_mode).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The 1500 ms settle covers what the screen sends once it receives the editor's result.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, null);
        MeshFixture.settle(1500);
        // The lookups by this bare LightMode rely on LightMode equality matching on the mode id
        // alone.
        LightMode custom = new LightMode();
        custom.setModeId((byte) 0);
        // Removing mode 0 from the model before querAllMode means an index found afterwards comes
        // from the light's answer.
        light.getModeList().remove(custom);
        light.querAllMode();
        MeshFixture.settle(1500);
        int index = light.getModeList().indexOf(custom);
        assertTrue(index >= 0);
        assertEquals(3, light.getModeList().get(index).getColorSum());
        assertEquals(255, light.getModeList().get(index).ColorBeanList.get(0).color_R);

        // edited down to two colours, it reads back with two
        add = editMode(activity, grid, light);
        ((android.view.ViewGroup) add.findViewById(R.id.llayout_mode_colors)).getChildAt(2).performClick();
        add.findViewById(R.id.btn_save_mode).performClick();
        // The edit's result is delivered under add.getIntent(), the intent the editor was started
        // with.
        shadowOf(activity).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        MeshFixture.settle(1500);
        assertEquals(2, ((android.view.ViewGroup) editMode(activity, grid, light).findViewById(R.id.llayout_mode_colors)).getChildCount());

        // long press on it, then delete
        page(activity, 1);
        DeviceInfoActivityWifiTest.cell(grid, light.modeNum).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.btn_delete_mode).performClick();
        MeshFixture.settle(500);
        // The mode list is refreshed from the light before checking that mode 0 is gone.
        light.querAllMode();
        MeshFixture.settle(1500);
        assertFalse(light.getModeList().contains(custom));
    }

    /** Adds a timer at that time through the list's add row and the editor, as the page opens it. */
    static void addTimer(DeviceInfoActivity activity, RecyclerView list, int hour, int minute) {
        page(activity, 2);
        // The add row is the list's last child; the page is reselected first so the list is
        // current.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.llayout_item_device).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        SetTimeActivity set = Robolectric.buildActivity(SetTimeActivity.class, editor).setup().get();
        TimePicker picker = set.findViewById(R.id.tp_set_time);
        picker.setHour(hour);
        picker.setMinute(minute);
        // The mode dialog is opened and confirmed without changes, which keeps its default choice.
        set.findViewById(R.id.set_time_mode_llayout).performClick();
        Dialog modes = ShadowDialog.getLatestDialog();
        modes.findViewById(IdRes.btn_mode_confirm).performClick();
        set.findViewById(R.id.set_time_ok_txt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Unlike the mode editor's, the timer editor's result intent is forwarded as the data,
        // together with RESULT_OK.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        MeshFixture.settle(1500);
    }

    @Test
    public void timerPageShowsTheClockAndAddsTogglesAndDeletesTimers() {
        DeviceInfoActivity activity = open(1);
        BaseDevice light = light(1);
        View page = page(activity, 2);
        // The extra settle gives the light time to answer, so the clock label has left its --:--
        // text.
        MeshFixture.settle(1000);
        assertNotEquals("--:--", ((android.widget.TextView) page.findViewById(R.id.tv_hour_min)).getText().toString());

        // the page asks the light again: the timer shows at once, and the next one takes the next id
        RecyclerView list = page.findViewById(R.id.relv_device_time);
        addTimer(activity, list, 7, 30);
        page(activity, 2);
        // (1/16) counts the one timer against sixteen; the add row is now child 1, under the new
        // timer.
        assertEquals(activity.getString(R.string.add_timer) + "(1/16)",
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_group_name)).getText().toString());
        addTimer(activity, list, 8, 0);
        // Clearing the model's timers before queryAlarm makes the count and fields below come only
        // from the light's answer.
        light.getAlarmBeanList().clear();
        light.queryAlarm();
        MeshFixture.settle(1000);
        assertEquals(2, light.getAlarmBeanList().size());
        assertEquals(7, light.getAlarmBeanList().get(0).getTime_hour());
        assertEquals(30, light.getAlarmBeanList().get(0).getTime_min());
        assertEquals(2, (int) light.getAlarmBeanList().get(1).getTimeId());

        page(activity, 2);
        // The toggle is read back through bit 0x80 of the first timer's alarm_ev_t, which must be
        // clear afterwards.
        list.getChildAt(0).findViewById(R.id.iv_time_state).performClick();
        MeshFixture.settle(500);
        light.getAlarmBeanList().clear();
        light.queryAlarm();
        MeshFixture.settle(1000);
        assertEquals(0, light.getAlarmBeanList().get(0).getAlarm_ev_t() & 0x80);

        page(activity, 2);
        // Delete asks for confirmation first, and the positive button is pressed on that
        // AlertDialog.
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        MeshFixture.settle(500);
        light.getAlarmBeanList().clear();
        light.queryAlarm();
        MeshFixture.settle(1000);
        assertEquals(1, light.getAlarmBeanList().size());
    }

    /** The phone's songs, as MediaStore lists them. */
    public static class Songs extends ContentProvider {
        /**
         * Ten MediaStore audio columns, in the order each row below fills them.
         */
        static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC};

        /**
         * Every query returns the same three songs, A, B and C with paths /music/a.mp3 to
         * /music/c.mp3, whatever the projection, selection or order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            cursor.addRow(new Object[]{1, "Song A", "Artist", "Album", "a.mp3", 1, 200000, 1000, "/music/a.mp3", 1});
            cursor.addRow(new Object[]{2, "Song B", "Artist", "Album", "b.mp3", 1, 180000, 1000, "/music/b.mp3", 1});
            cursor.addRow(new Object[]{3, "Song C", "Artist", "Album", "c.mp3", 1, 160000, 1000, "/music/c.mp3", 1});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells Android the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes store nothing: insert returns null and delete and update return 0.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The next command the page sent to MusicServer. */
    static Intent musicCommand() {
        Intent intent;
        do {
            // Started-service intents are drained until one names MusicServer, so intents for
            // other services are consumed and skipped; once none are left, getNextStartedService
            // returns null and getComponent throws.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(MusicServer.class.getName()));
        return intent;
    }

    static int colour(BaseDevice light) {
        // Packs the model's channels into an opaque ARGB int, comparable with Color constants.
        return Color.rgb(light.getR(), light.getG(), light.getB());
    }

    static boolean inPalette(int colour) {
        for (int c : new MusicColorState().colors) {
            // Alpha is forced to 0xFF on each palette entry before comparing, so 0x00FF0000 would
            // match an opaque 0xFFFF0000 from colour().
            if ((c | 0xFF000000) == colour) {
                return true;
            }
        }
        return false;
    }

    /** The host's Visualizer, with the capture sizes a phone reports. */
    @Implements(Visualizer.class)
    public static class PhoneVisualizer extends ShadowVisualizer {
        /**
         * Fixes the capture size range at 128 to 1024 and the maximum rate at 20000 millihertz, so
         * the service has a range to choose a capture size and rate from.
         */
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    @Test
    @Config(shadows = PhoneVisualizer.class)
    public void musicPagePlaysThePhonesSongsAndTheServiceDrivesTheLightFromTheMusic() throws Exception {
        // Registers Songs under MediaStore's authority, so the page's song query gets the three
        // rows.
        Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
        // ShadowMediaPlayer needs media info for a path before it can play it; only songs A and B,
        // the ones this test plays, are registered.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/a.mp3"), new ShadowMediaPlayer.MediaInfo(200000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/b.mp3"), new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Visualizer needs RECORD_AUDIO, so it is granted before the service is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DeviceInfoActivity activity = open(1);
        BaseDevice light = light(1);
        View page = page(activity, 3);
        View play = page.findViewById(R.id.iv_play);

        // Play starts MusicServer, which Robolectric only records; the test builds the service
        // from that intent and delivers each later command by hand, with start ids counting up.
        play.performClick();
        ServiceController<MusicServer> server = Robolectric.buildService(MusicServer.class,
                musicCommand()).create().startCommand(0, 1);
        MeshFixture.settle(300);
        // The service's visualizer field is read by reflection to reach its shadow and feed it FFT
        // data.
        ShadowVisualizer visualizer = Shadow.extract((Visualizer) ReflectionHelpers.getField(server.get(), "visualizer"));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // Every FFT byte is 90 on each capture, so every frame carries the same non-zero
                // level.
                Arrays.fill(fft, (byte) 90);
                return Visualizer.SUCCESS;
            }
        });
        for (int frame = 0; frame < 3; frame++) {
            // Each frame waits CMD_TIME_INTERVAL plus 20 ms of real time, so no two captures fall
            // within one command interval of each other.
            Thread.sleep(light.CMD_TIME_INTERVAL + 20);
            visualizer.triggerDataCapture();
            MeshFixture.settle(200);
        }
        readBack(light);
        assertTrue(inPalette(colour(light)));
        assertEquals(63, light.getBrightnessInt());

        play.performClick();
        // The second tap's command is delivered as start id 2; the read-back shows the pause
        // leaves the light white, not on the last music colour.
        server.withIntent(musicCommand()).startCommand(0, 2);
        MeshFixture.settle(300);
        readBack(light);
        assertEquals(Color.WHITE, colour(light));

        // resumed at the track shown, the next one is the second song
        play.performClick();
        server.withIntent(musicCommand()).startCommand(0, 3);
        page.findViewById(R.id.iv_next).performClick();
        server.withIntent(musicCommand()).startCommand(0, 4);
        MeshFixture.settle(300);
        assertEquals("Song B", ((TextView) page.findViewById(R.id.tv_song_details)).getText().toString());
        // currentTrackIndex is zero-based, so 1 is Song B.
        assertEquals(1, activity.currentTrackIndex);
    }

    @Test
    public void musicPageMovesOnFromThePlayModeItRestoredAndKeepsIt() {
        // music_status 4 is stored before the screen opens and is restored as random mode; one tap
        // on the label moves it to loop.
        ShareUtils.getInstance().setValue("music_status", 4);
        View page = page(open(1), 3);
        TextView mode = page.findViewById(R.id.tv_play_mode);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.music_mode_random), mode.getText().toString());
        mode.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.music_mode_Loop), mode.getText().toString());
        // the service, started later, plays in that mode
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(Robolectric.buildService(MusicServer.class).create().get(), "playMode"));
    }

    @Test
    @Config(shadows = PhoneVisualizer.class)
    public void musicPageShuffleReachesTheLastSong() {
        Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
        ShareUtils.getInstance().setValue("music_status", 4);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View page = page(open(1), 3);
        TextView song = page.findViewById(R.id.tv_song_details);
        page.findViewById(R.id.iv_play).performClick();
        ServiceController<MusicServer> server = Robolectric.buildService(MusicServer.class,
                musicCommand()).create().startCommand(0, 1);
        // each Next is a random pick of three: the last song comes within 100 taps but for a (2/3)^100 chance
        for (int tap = 0; tap < 100 && !song.getText().toString().equals("Song C"); tap++) {
            page.findViewById(R.id.iv_next).performClick();
            // Each Next tap is followed by the page's command, delivered with start ids counting
            // up from 2; the loop stops as soon as Song C shows.
            server.withIntent(musicCommand()).startCommand(0, tap + 2);
            MeshFixture.settle(100);
        }
        assertEquals("Song C", song.getText().toString());
    }

    /** Opens the microphone tab of light 1's music page and answers the permission request it makes. */
    static DeviceInfoActivity answerMicRequest(boolean allow) {
        DeviceInfoActivity activity = open(1);
        TabLayout tabs = page(activity, 3).findViewById(R.id.tab_device_music);
        // Selecting tab 1 makes the page ask for RECORD_AUDIO through PermissionActivity, which is
        // built from the recorded intent with create() only, enough to take the answer.
        tabs.getTabAt(1).select();
        MeshFixture.settle(300);
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, ask).create().get();
        if (allow) {
            // The permission is granted on the application before the callback, so a later
            // permission check agrees with an allowed answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        asking.onRequestPermissionsResult(600, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return activity;
    }

    @Test
    public void micPageAsksForTheMicrophoneThenTurnsTheSoundIntoColours() throws Exception {
        // Every recorder read fills the requested span with amplitude 20000 and reports the full
        // size as read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                Arrays.fill(buffer, offset, offset + size, (short) 20000);
                return size;
            }
        });
        // allowed, the microphone page records at once
        DeviceInfoActivity activity = answerMicRequest(true);
        BaseDevice light = light(1);
        // The model's colour is set to black, so the loop below stops once any colour from the
        // page arrives.
        light.setR(0);
        light.setG(0);
        light.setB(0);
        // until the page sends a colour (the recorder reads in real time)
        for (int i = 0; i < 200 && colour(light) == Color.BLACK; i++) {
            Thread.sleep(50);
            MeshFixture.settle(100);
        }
        ((TabLayout) activity.findViewById(R.id.tab_device_music)).getTabAt(0).select();
        MeshFixture.settle(500);
        readBack(light);
        assertTrue(inPalette(colour(light)) || colour(light) == 0xFF010101);
    }

    @Test
    public void micPageRefusedOffersTheAppSettings() {
        answerMicRequest(false);
        // When the request is refused, the page shows a MaterialDialogs dialog; md_content is that
        // library's content view, holding the no-microphone hint.
        TextView content = ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_content);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hint_no_right_to_use_mic), content.getText().toString());
    }
}
