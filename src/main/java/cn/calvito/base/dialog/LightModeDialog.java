/*
 * Full-screen dialog whose pager holds a color control panel and, unless read-only, a grid of
 * light modes; a tap outside the content dismisses it. Picking a mode, or releasing a seek bar,
 * sends a mode id, speed and brightness through the command sender. modeId, tempValue and
 * brightValue keep the last triple sent, so repeats are dropped. A speed and brightness panel
 * slides in or out: a background thread steps slideOffset and posts messages to SlideHandler,
 * which moves the panel on the main thread. initDialog relies on initView having already created
 * pages and looked up the views.
 */
package cn.calvito.base.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.base.AppStrings;
import cn.calvito.base.AppThemeConfig;
import cn.calvito.base.AppThemes;
import cn.calvito.base.IdRes;
import cn.calvito.base.LayoutRes2;
import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.dialog.control.DialogControlAdapter;
import cn.calvito.base.dialog.mode.ModeChangeListener;
import cn.calvito.base.dialog.mode.LightControlPanel;
import cn.calvito.base.dialog.mode.ModeGridPage;
import cn.calvito.base.utils.DensityUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.base.view.ColorPickerView;
import cn.calvito.base.view.MyViewPager;
import cn.calvito.jmwifi.activity.home.adapter.BannerPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LightModeDialog extends BaseDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ModeChangeListener {


    private RelativeLayout root;

    private TextView tabMode, tabCustom;
    private View sectionView;
    private MyViewPager pager;
    private ModeGridPage speedPage;
    LightControlPanel modePage;
    private List<BaseWindow> pages;

    private SeekBar brightBar, tempBar;
    private TextView tempText, brightText;
    LinearLayout slidePanel;
    private DialogControlAdapter sender;

    /**
     * When true, slideUp and slideDown return at once, so the panel, hidden during setup, is never
     * shown.
     */
    private boolean noSlide = false;
    /**
     * slideOffset and slideRange are in dp. The background slide thread writes slideOffset, and
     * SlideHandler reads it on the main thread.
     */
    volatile int slideOffset, slideRange = 150;
    /** The running slide; a new slide interrupts it, so one thread at a time writes slideOffset. */
    private Thread slideThread;
    /**
     * Brightness floor in percent: brightness bar progress p stands for p + minBright, so the
     * bar's max of 100 - minBright maps to 100%.
     */
    private int minBright = 3;
    /**
     * SlideHandler uses Handler's no-argument constructor, so it binds to the looper of the thread
     * that builds the dialog, which must have one.
     */
    @SuppressLint("HandlerLeak")
    Handler slideHandler = new SlideHandler(this);
    /**
     * The last values sent to the device (mode id, inverted speed, brightness), compared before
     * each send to skip identical commands; onStateChanged also overwrites modeId.
     */
    private int modeId, tempValue, brightValue;
    /**
     * Set by onStateChanged; when true, commands carry speed 7 and brightness 50 instead of the
     * bar values.
     */
    private boolean fixedSpeed;
    private final Context context;
    private boolean readOnly;

    public LightModeDialog(Context context, BaseDevice device, boolean readOnly) {
        super(context, AppThemes.dialog_style);
        this.context = context;
        this.device = device;
        this.readOnly = readOnly;
        initDialog();
    }

    public LightModeDialog(Context context, BaseDevice device, boolean readOnly, boolean noSlide) {
        super(context, AppThemes.dialog_style);
        this.context = context;
        this.device = device;
        this.readOnly = readOnly;
        this.noSlide = noSlide;
        initDialog();
    }

    /**
     * Also hands the sender to the control panel. Until this is called, sends from this dialog are
     * skipped, because each one checks sender for null.
     */
    public void setCommandSender(DialogControlAdapter sender) {
        this.sender = sender;
        modePage.setListener(this.sender);
    }

    /**
     * Forwards the device list to the control panel after the base handling.
     */
    @Override
    public void setDevices(boolean isLight, List<BaseDevice> devices) {
        super.setDevices(isLight, devices);
        modePage.setDevices(devices);
    }

    private void initDialog() {
        // With the higher floor the brightness bar runs 0 to 90 and shows 10% to 100%.
        if (MyApplication.getInstance().isHighMinBright()) {
            minBright = 10;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        // The pages are built with an Activity, so a context that is not an Activity fails here
        // with a ClassCastException.
        modePage = new LightControlPanel((Activity) context, device);
        pages.add(modePage);
        // Read-only dialogs get only the control panel page; speedPage stays null and the custom
        // tab is hidden below, so nothing can switch to page 1.
        if (!readOnly) {
            speedPage = new ModeGridPage((Activity) context, device);
            pages.add(speedPage);
            speedPage.setOnModeChangeListener(this);
        }
        pager.setAdapter(new BannerPagerAdapter(pages));

        if (readOnly) {
            tabCustom.setVisibility(View.GONE);
            sectionView.setVisibility(View.GONE);
        } else {
            if (!device.isGetModeData && device.isSupportCustomMode) {

            }
            tabCustom.setOnClickListener(this);
        }
        // The speed and brightness panel starts hidden; slideUp shows it only for a mode that
        // allows speed and brightness changes.
        slidePanel.setVisibility(View.GONE);
        if (device.isRGB) {
            brightBar.setMax(100 - minBright);
            brightBar.setOnSeekBarChangeListener(this);
            tempBar.setOnSeekBarChangeListener(this);

            // Saved values are keyed by the device's mesh address, and 0 is treated as nothing
            // saved, so the label falls back to the bar's progress. Speed is stored as raw
            // progress and shown one higher: progress 4 reads as speed 5.
            int temp = (int) ShareUtils.getInstance().getValue("mode_temp" + device.meshAddress, "Integer");
            if (temp != 0) {
                tempBar.setProgress(temp);
                tempText.setText(context.getString(AppStrings.mode_speed) + " " + (1 + temp));
            } else {
                tempText.setText(context.getString(AppStrings.mode_speed) + " " + (1 + tempBar.getProgress()));
            }
            // Brightness is saved as a percent, not as progress, so it is shifted back by
            // minBright: with minBright 3, a saved 40 sets progress 37, and a saved 2 sets
            // progress 0 and shows 3%.
            int bright = (int) ShareUtils.getInstance().getValue("bright_temp" + device.meshAddress, "Integer");
            if (bright != 0) {
                if (bright < minBright) {
                    brightBar.setProgress(0);
                } else {
                    brightBar.setProgress(bright - minBright);
                }
                brightText.setText(context.getString(AppStrings.bright) + " " + (bright < minBright ? minBright : bright) + "%");
            } else {
                brightText.setText(context.getString(AppStrings.bright) + " " + (brightBar.getProgress() + minBright) + "%");
            }
        }
        // The content and slide panel consume their own clicks, so only taps outside them reach
        // this listener.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        // The panel's picker is refreshed once the picker reports that its measuring is complete.
        modePage.getColorPicker().setMeasureListener(new ColorPickerView.OnMeasureListener() {
            @Override
            public void measureComplete() {
                modePage.refreshColorPicker();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return LayoutRes2.dialog_light_mode;
    }

    @Override
    public void initView(View view) {
        // initDialog adds the pages to this list, so it has to exist before initDialog runs.
        pages = new ArrayList<>();

        root = (RelativeLayout) view.findViewById(IdRes.rl_root);
        tabMode = (TextView) view.findViewById(IdRes.tv_tab_mode);
        tabCustom = (TextView) view.findViewById(IdRes.tv_tab_custom);
        sectionView = view.findViewById(IdRes.view_section);
        pager = (MyViewPager) view.findViewById(IdRes.view_pager);

        tabMode.setOnClickListener(this);
        brightBar = (SeekBar) view.findViewById(IdRes.sb_bright);
        tempBar = (SeekBar) view.findViewById(IdRes.sb_temp);
        brightBar.setOnSeekBarChangeListener(this);
        tempBar.setOnSeekBarChangeListener(this);

        tempText = (TextView) view.findViewById(IdRes.tv_temp);
        brightText = (TextView) view.findViewById(IdRes.tv_bright);

        // swallows clicks so they do not reach the root, which dismisses the dialog
        findViewById(IdRes.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        brightBar = (SeekBar) view.findViewById(IdRes.sb_bright);
        tempBar = (SeekBar) view.findViewById(IdRes.sb_temp);
        slidePanel = (LinearLayout) view.findViewById(IdRes.ll_slide_panel);
        slidePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tab 0 shows the control panel at a fixed 270dp height and slides the speed panel away.
        if (id == IdRes.tv_tab_mode) {
            tabMode.setTextColor(getContext().getResources().getColor(AppThemeConfig.selected));
            tabCustom.setTextColor(getContext().getResources().getColor(AppThemeConfig.tab_normal));
            pager.setCurrentItem(0, false);
            slideDown();
            setPagerHeight(false);
        } else if (id == IdRes.tv_tab_custom) {
            tabMode.setTextColor(getContext().getResources().getColor(AppThemeConfig.tab_normal));
            tabCustom.setTextColor(getContext().getResources().getColor(AppThemeConfig.selected));
            pager.setCurrentItem(1, false);
            if (speedPage != null) {
                speedPage.refresh();
                if (speedPage.selectedMode != null && speedPage.selectedMode.isCanChangeSpeedAndBright()) {
                    slideUp();
                }
            }
            setPagerHeight(true);
        }
    }

    /**
     * Sizes the pager to the page shown: the grid's preferred height in pixels, or 270dp converted
     * to pixels for the control panel.
     */
    private void setPagerHeight(boolean isSpeedPage) {
        if (isSpeedPage) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, speedPage.getPreferredHeight());
            pager.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 270));
            pager.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Updates the labels only; commands go out in onStopTrackingTouch. With minBright 3,
     * brightness progress 20 reads 23%.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == IdRes.sb_temp) {
            tempText.setText(context.getString(AppStrings.mode_speed) + " " + (progress + 1));
        } else if (id == IdRes.sb_bright) {
            brightText.setText(context.getString(AppStrings.bright) + " " + (progress < minBright ? minBright : progress + minBright) + "%");
        }
    }

    /**
     * Copies a mode state reported from elsewhere into this dialog, both pages' devices and the
     * grid selection, without sending anything; fixedSpeed then governs later sends.
     */
    @Override
    public void onStateChanged(boolean fixedSpeed, int modeId) {
        this.modeId = modeId;
        device.setMode(modeId);
        modePage.device.setMode(modeId);

        this.fixedSpeed = fixedSpeed;
        if (speedPage != null) {
            speedPage.device.setMode(modeId);
            speedPage.selectModeById(modeId);
        }
    }

    /**
     * Nothing is sent until a grid mode is selected. Speed progress is saved on every release,
     * brightness only when a new command goes out.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (speedPage == null || speedPage.selectedMode == null) {
            return;
        }
        ShareUtils.getInstance().setValue("mode_temp" + device.meshAddress, tempBar.getProgress());
        // Speed is inverted: a progress of 0 sends the bar maximum, and a full bar sends 0.
        int temp = tempBar.getMax() - tempBar.getProgress();
        int bright = brightBar.getProgress() + minBright;
        if (modeId == speedPage.selectedMode.getModeId() && tempValue == temp && bright == brightValue) {
            return;
        }
        ShareUtils.getInstance().setValue("bright_temp" + device.meshAddress, bright);
        sendBrightTemp(temp, bright);
    }

    /**
     * Sends the selected mode with either the fixed pair 7 and 50 or the bar values, then records
     * the triple even when no sender is set, so the next identical change is still skipped.
     */
    private void sendBrightTemp(int temp, int bright) {
        if (fixedSpeed) {
            if (sender != null) {
                sender.sendMode(speedPage.selectedMode.getModeId(), 7, 50);
            }
            modeId = speedPage.selectedMode.getModeId();
            tempValue = 7;
            brightValue = 50;
        } else {
            if (sender != null) {
                sender.sendMode(speedPage.selectedMode.getModeId(), tempBar.getMax() - tempBar.getProgress(), bright);
            }
            modeId = speedPage.selectedMode.getModeId();
            tempValue = temp;
            brightValue = bright;
        }
    }

    /**
     * Called by the grid when a mode is picked; the mode becomes selectedMode before any check.
     */
    @Override
    public void onModeChanged(LightMode mode) {
        speedPage.selectedMode = mode;
        // With a fixed speed only the mode id matters, so picking the same mode again sends
        // nothing and the slide panel is left as it is.
        if (fixedSpeed) {
            if (modeId == speedPage.selectedMode.getModeId()) {
                return;
            }
            if (sender != null) {
                sender.sendMode(speedPage.selectedMode.getModeId(), 7, 50);
            }
            modeId = mode.getModeId();
            tempValue = 7;
            brightValue = 50;
        } else {
            int temp = tempBar.getMax() - tempBar.getProgress();
            // The same brightness as onStopTrackingTouch and the label: progress + minBright.
            int bright = brightBar.getProgress() + minBright;
            if (modeId == speedPage.selectedMode.getModeId() && tempValue == temp && bright == brightValue) {
                return;
            }

            if (bright < minBright) {
                bright = minBright;
            }
            if (sender != null) {
                sender.sendMode(speedPage.selectedMode.getModeId(), tempBar.getMax() - tempBar.getProgress(), bright);
            }
            modeId = mode.getModeId();
            tempValue = temp;
            brightValue = bright;

            // The panel follows the new mode: it slides up if the mode allows speed and brightness
            // changes and the panel is hidden, and slides down if not and the panel is visible.
            if (mode.isCanChangeSpeedAndBright()) {
                if (slidePanel.getVisibility() == View.GONE) {
                    slideUp();
                }
            } else if (slidePanel.getVisibility() != View.GONE) {
                slideDown();
            }
        }
    }

    /**
     * Animates the panel in by shrinking its top padding from slideRange to 0 dp.
     */
    private void slideUp() {
        if (noSlide) {
            return;
        }
        // A top padding of 0 or less means the panel is already fully up.
        if (slidePanel.getPaddingTop() <= 0) {
            return;
        }
        // Stops any running slide so one thread writes slideOffset; the old thread ends at its
        // next sleep.
        if (slideThread != null) {
            slideThread.interrupt();
        }
        // Shows the panel before the padding starts shrinking.
        slideHandler.sendEmptyMessage(1);
        slideThread = new Thread() {
            @Override
            public void run() {
                try {
                    slideOffset = slideRange;
                    // Drops padding updates queued by an interrupted slide, so they do not land
                    // after this one starts.
                    slideHandler.removeMessages(0);
                    // With slideRange 150, offsets 150, 145 and so on down to 0 are posted 15 ms
                    // apart: 31 updates over about 465 ms, the last at 0.
                    while (slideOffset >= 0) {
                        slideHandler.sendEmptyMessage(0);
                        Thread.sleep(15);
                        slideOffset -= 5;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        slideThread.start();
    }

    /**
     * Mirror of slideUp: grows the padding from 0 to slideRange dp, then hides the panel.
     */
    private void slideDown() {
        if (noSlide) {
            return;
        }
        // Padding is in pixels, so slideRange is converted from dp before comparing; a panel
        // already fully down is left alone.
        if (slidePanel.getPaddingTop() >= DensityUtils.dp2px(getContext(), slideRange)) {
            return;
        }
        if (slideThread != null) {
            slideThread.interrupt();
        }
        slideThread = new Thread() {
            @Override
            public void run() {
                try {
                    slideOffset = 0;
                    slideHandler.removeMessages(0);
                    while (slideOffset <= slideRange) {
                        slideHandler.sendEmptyMessage(0);
                        Thread.sleep(15);
                        slideOffset += 5;
                    }
                    // The panel is hidden only after a slide that ran to the end; an interrupted
                    // slide down leaves it visible.
                    slideHandler.sendEmptyMessage(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        slideThread.start();
    }
}
