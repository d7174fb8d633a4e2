/*
 * Builds a dialog whose pager holds a BrightnessCctPanel and, unless hideTabs is set, a mode grid,
 * with two tab labels switching pages and resizing the pager. The constructor creates the pages
 * using views bound in initView, sizes the pager for the first page and stretches the window.
 * Brightness controls talk straight to the DialogControlAdapter given to setCallback. Grid taps
 * arrive at onModeChanged and become a changeMode call. onStateChanged pushes a reported mode id
 * into every device object and the grid selection, and that stored id suppresses repeat commands.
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
import cn.calvito.base.dialog.mode.BrightnessCctPanel;
import cn.calvito.base.dialog.mode.ModeChangeListener;
import cn.calvito.base.dialog.mode.ModeGridPage;
import cn.calvito.base.view.MyViewPager;
import cn.calvito.jmwifi.activity.home.adapter.BannerPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有"亮度面板 / 模式列表"两个页签的复合弹窗。
 * <p>
 * 第一页固定为 {@link BrightnessCctPanel}，第二页为 {@link ModeGridPage}
 * （模式网格）。通过 {@code hideTabs} 隐藏第二页。
 */
public class ModeDialog extends BaseDialog implements View.OnClickListener,ModeChangeListener{
    /**
     * Both pages are built with this cast to Activity, so the dialog must be created from an
     * Activity.
     */
    private final Context context;
    /**
     * 两个页面：0-亮度面板  1-模式网格(仅 hideTabs=false 时加入)
     */
    private List<BaseWindow> pages;
    private DialogControlAdapter callback;
    private BrightnessCctPanel firstPage;
    private ModeGridPage modePage;
    private TextView tabOne;
    private TextView tabTwo;
    private MyViewPager pager;
    /**
     * true: 只显示第一页，隐藏第二个页签与底部分隔线
     */
    private boolean hideTabs;
    /**
     * Last mode id reported through onStateChanged; it starts at 0, so tapping a mode whose id is
     * 0 sends nothing until another id has been reported.
     */
    private int modeId;
    private boolean checked;
    private View footer;

    public ModeDialog(Context context, BaseDevice baseDevice, boolean hideTabs) {
        super(context, AppThemes.dialogTheme);
        this.context = context;
        // The dialog targets one device, so the address list holds only that device's mesh
        // address.
        meshAddresses = new ArrayList<>();
        meshAddresses.add(baseDevice.meshAddress);
        device = baseDevice;
        this.hideTabs = hideTabs;

        // Order matters: setupPager creates firstPage and modePage, and updatePagerHeight reads
        // firstPage.
        setupPager();
        updatePagerHeight(false);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes2.dialogMode;
    }

    /**
     * 初始化对话框内容视图
     */
    @Override
    public void initView(View view) {
        // The page list is created here because setupPager, called from the constructor, adds to
        // it.
        pages = new ArrayList<>();
        tabOne = view.findViewById(IdRes.tabBrightness);
        tabTwo = view.findViewById(IdRes.tabMode);
        pager = view.findViewById(IdRes.viewPager);
        footer = view.findViewById(IdRes.footer);
        pager = view.findViewById(IdRes.viewPager);
        tabOne.setOnClickListener(this);
        // Close only dismisses while showing, so a late tap after dismissal does nothing.
        view.findViewById(IdRes.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * 页签切换：0-亮度面板  1-模式网格。
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the two tab ids are handled; any other view id changes nothing.
        if (id == IdRes.tabBrightness) {
            tabOne.setTextColor(getContext().getResources().getColor(AppThemeConfig.tabSelected));
            tabTwo.setTextColor(getContext().getResources().getColor(AppThemeConfig.tabNormal));
            pager.setCurrentItem(0);
            // The pager height is recomputed on each switch because the two pages need different
            // heights.
            updatePagerHeight(false);
        } else if (id == IdRes.tabMode) {
            tabOne.setTextColor(getContext().getResources().getColor(AppThemeConfig.tabNormal));
            tabTwo.setTextColor(getContext().getResources().getColor(AppThemeConfig.tabSelected));
            pager.setCurrentItem(1);
            updatePagerHeight(true);
        }
    }


    /**
     * 设置外部回调，并注入亮度面板
     *
     * @param callback 应用层回调
     */
    public void setCallback(DialogControlAdapter callback) {
        this.callback = callback;
        // The panel receives the same adapter, so its controls reach the app directly without
        // passing through this dialog.
        firstPage.setListener(this.callback);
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
        // Only the panel gets the list; the mode grid keeps working on the single device passed to
        // the constructor.
        firstPage.setDevices(selected);
    }

    /**
     * 模式变更回调：来自模式网格页
     *
     * @param lightMode 新选中的模式
     */
    @Override
    public void onModeChanged(LightMode lightMode) {
        // A repeat of the mode last reported by onStateChanged is ignored: after a report of 3,
        // tapping mode 3 sends nothing.
        if (modeId == lightMode.getModeId()) {
            //没变化不处理
            return;
        }
        if (callback != null) {
            // The id comes from the grid's selectedMode, which onItemClick sets to the tapped mode
            // just before calling here; byteValue keeps only the low 8 bits.
            callback.changeMode(modePage.selectedMode.getModeId().byteValue(), 7, 50);
        }
    }

    @Override
    public void onStateChanged(boolean checked, int value) {
        // The reported value becomes the base for the repeat check in onModeChanged and is written
        // to the dialog's device and to each page's device field.
        modeId = value;
        device.setMode(value);
        firstPage.device.setMode(value);
        this.checked = checked;
        // The grid page exists only when hideTabs is false.
        if (modePage!=null) {
            modePage.device.setMode(value);
            modePage.selectModeById(value);
        }
    }

    /**
     * 按当前页签更新 ViewPager 高度。
     */
    private void updatePagerHeight(boolean modePage) {
        LinearLayout.LayoutParams layoutParams;
        // Width -1 means match parent; the grid's height depends on its row count, so this branch
        // needs modePage to exist.
        if (modePage) {
            layoutParams = new LinearLayout.LayoutParams(-1, this.modePage.getPreferredHeight());
            pager.setLayoutParams(layoutParams);
            return;
        }
        // For the first page, the panel's slider width in pixels is used as the pager height.
        layoutParams = new LinearLayout.LayoutParams(-1, firstPage.getSliderWidthPx());
        pager.setLayoutParams(layoutParams);
    }

    private void setupPager() {
        // The cast throws ClassCastException if the dialog was built from a Context that is not an
        // Activity.
        firstPage = new BrightnessCctPanel((Activity) context, device);
        pages.add(firstPage);
        if (!hideTabs) {
            modePage = new ModeGridPage((Activity) context, device);
            pages.add(modePage);
            modePage.setOnModeChangeListener(this);
        }

        // Pages are added in order, so index 0 is the panel and index 1 the grid, matching the
        // setCurrentItem calls in onClick.
        pager.setAdapter(new BannerPagerAdapter(pages));
        // With tabs hidden, tabTwo never gets a click listener, so only page 0 can be reached.
        if (hideTabs) {
            tabTwo.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        } else {
            tabTwo.setOnClickListener(this);
        }

        // The window is centred and stretched to fill the screen in both directions.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

}
