/*
 * Builds a two-page dialog: a BrightnessPanel first, then a mode grid that is added only when
 * hideTabs is false, with two tab labels switching pages and resizing the pager. initView
 * stretches the window and binds the views. The constructor then builds the pages and sizes the
 * pager for page 0. Panel controls go straight to the DialogControlAdapter from setCallback, grid
 * taps go through onModeChanged to changeMode, and onStateChanged stores the reported mode and
 * spreads it to every device object and the grid.
 */
package cn.calvito.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.base.AppThemeConfig;
import cn.calvito.base.AppThemes;
import cn.calvito.base.IdRes;
import cn.calvito.base.LayoutRes2;
import cn.calvito.base.base.BaseDialog;
import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.dialog.control.DialogControlAdapter;
import cn.calvito.base.dialog.mode.BrightnessPanel;
import cn.calvito.base.dialog.mode.ModeChangeListener;
import cn.calvito.base.dialog.mode.ModeGridPage;
import cn.calvito.base.view.MyViewPager;
import cn.calvito.jmwifi.activity.home.adapter.BannerPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有“亮度面板 / 模式列表”两个页签的复合弹窗。
 * <p>
 * 第一页固定为 {@link BrightnessPanel}，第二页为 {@link ModeGridPage}
 * （模式网格）。通过 {@code hideTabs} 隐藏第二页。
 */
public class ModePagerDialog extends BaseDialog implements View.OnClickListener, ModeChangeListener {
    /**
     * Both pages are built with this cast to Activity, so an Activity context is required.
     */
    private final Context context;
    /** 两个页面：0-亮度面板  1-模式网格(仅 hideTabs=false 时加入) */
    private List<BaseWindow> pages;
    private DialogControlAdapter callback;
    /** 第一页：亮度控制面板 */
    private BrightnessPanel firstPage;
    /** 第二页：模式选择网格 */
    private ModeGridPage modePage;
    private TextView tabOne;
    private TextView tabTwo;
    private MyViewPager pager;
    /** true: 只显示第一页，隐藏第二个页签与底部分隔线 */
    private final boolean hideTabs;
    /**
     * Starts at -1, so the first tap on any mode with a non-negative id passes the repeat check in
     * onModeChanged.
     */
    private int modeId = -1;
    private boolean checked;
    private View footer;


    public ModePagerDialog(Context context, BaseDevice baseDevice, boolean hideTabs) {
        super(context, AppThemes.dialogTheme);
        this.context = context;
        device = baseDevice;
        this.hideTabs = hideTabs;

        // setupPager must run first because updatePagerHeight reads firstPage, which setupPager
        // creates.
        setupPager();
        updatePagerHeight(false);
    }

    /**
     * 初始化对话框内容视图
     */
    @Override
    public void initView(View view) {
        //设置该dialog在屏幕居正中
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // Created here because setupPager, called later from the constructor, adds pages to it.
        pages = new ArrayList<>();
        tabOne = view.findViewById(IdRes.tabBrightness);
        tabTwo = view.findViewById(IdRes.tabMode);
        pager = view.findViewById(IdRes.viewPager);
        footer = view.findViewById(IdRes.footer);
        tabOne.setOnClickListener(this);
        // Close only dismisses while showing, so a tap after dismissal does nothing.
        view.findViewById(IdRes.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        // 空监听：消费内容区的点击
        view.findViewById(IdRes.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return LayoutRes2.dialogMode;
    }

    /**
     * 页签切换：0-亮度面板  1-模式网格。
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // An id that is neither tab returns with no change; the mode tab shows page 1; the
        // brightness tab falls through to show page 0.
        if (id != IdRes.tabBrightness) {
            if (id == IdRes.tabMode) {
                tabOne.setTextColor(getContext().getResources().getColor(AppThemeConfig.tabNormal));
                tabTwo.setTextColor(getContext().getResources().getColor(AppThemeConfig.tabSelected));
                pager.setCurrentItem(1);
                updatePagerHeight(true);
                return;
            }
            return;
        }
        tabOne.setTextColor(getContext().getResources().getColor(AppThemeConfig.tabSelected));
        tabTwo.setTextColor(getContext().getResources().getColor(AppThemeConfig.tabNormal));
        pager.setCurrentItem(0);
        updatePagerHeight(false);
    }


    public void setCallback(DialogControlAdapter callback) {
        this.callback = callback;
        // The panel gets the same adapter, so its controls bypass this dialog.
        firstPage.setListener(this.callback);
    }

    /**
     * 模式变更回调：来自模式网格页
     *
     * @param lightMode 新选中的模式
     */
    @Override
    public void onModeChanged(LightMode lightMode) {
        // A mode equal to the last reported id is not sent again: after a report of 5, tapping
        // mode 5 does nothing.
        if (modeId == lightMode.getModeId()) {
            //没变化不处理
            return;
        }
        if (callback != null) {
            // The id is read from the grid's selectedMode, which onItemClick sets just before this
            // call; byteValue keeps only the low 8 bits.
            callback.changeMode(modePage.selectedMode.getModeId().byteValue(), 7, 50);
        }
    }

    /**
     * 设置要控制的设备列表，并传给亮度面板
     *
     * @param multiSelect 是否多选
     * @param selected    目标设备列表
     */
    @Override
    public void setDevices(boolean multiSelect, List<BaseDevice> selected) {
        this.multiSelect = multiSelect;
        // Only the panel receives the list; the grid stays on the constructor's device.
        firstPage.setDevices(selected);
    }

    @Override
    public void onStateChanged(boolean checked, int value) {
        // The stored value is what onModeChanged compares against, and it is copied into the
        // dialog's device and each page's device field.
        modeId = value;
        device.setMode(value);
        firstPage.device.setMode(value);
        this.checked = checked;
        // modePage is null when hideTabs is true.
        if (modePage != null) {
            modePage.device.setMode(value);
            modePage.selectModeById(value);
        }
    }

    /**
     * 按当前页签更新 ViewPager 高度。
     */
    private void updatePagerHeight(boolean modePage) {
        LinearLayout.LayoutParams layoutParams;
        // Width -1 means match parent; this branch needs modePage, so it is reached only from the
        // mode tab.
        if (modePage) {
            layoutParams = new LinearLayout.LayoutParams(-1, this.modePage.getPreferredHeight());
            pager.setLayoutParams(layoutParams);
            return;
        }
        // The panel's slider width in pixels serves as the pager height for page 0.
        layoutParams = new LinearLayout.LayoutParams(-1, firstPage.getSliderWidthPx());
        pager.setLayoutParams(layoutParams);
    }

    private void setupPager() {
        // Throws ClassCastException if context is not an Activity.
        firstPage = new BrightnessPanel((Activity) context, device);
        pages.add(firstPage);
        if (!hideTabs) {
            modePage = new ModeGridPage((Activity) context, device);
            pages.add(modePage);
            modePage.setOnModeChangeListener(this);
        }
        // Index 0 is the panel and index 1 the grid, matching the setCurrentItem calls in onClick.
        pager.setAdapter(new BannerPagerAdapter(pages));
        // With tabs hidden, tabTwo never gets a listener, so page 1 cannot be reached.
        if (hideTabs) {
            tabTwo.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        } else {
            tabTwo.setOnClickListener(this);
        }
    }

}
