/*
 * Shows the first modeNum modes of the device in a grid, tracks the selected mode and reports taps
 * to a ModeChangeListener. selectedMode is set three ways: selectModeById from the host,
 * onItemClick on a tap, and the adapter's select callback while the ticked cell is bound. refresh
 * replaces the device from DataCenter and rebuilds the adapter, reusing the select callback
 * created in initView, so initView must run before refresh.
 */
package cn.calvito.base.dialog.mode;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.calvito.base.IdRes;
import cn.calvito.base.LayoutRes2;
import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.LightMode;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.DensityUtils;

/**
 * 模式网格页：GridView 展示设备的模式，支持点击选中并通知 {@link ModeChangeListener}。
 */
public class ModeGridPage extends BaseWindow
        implements AdapterView.OnItemClickListener {
    /**
     * Public because the dialogs read its id in onModeChanged; it stays null until a mode is
     * selected.
     */
    public LightMode selectedMode;
    private GridView gridView;
    private ModeAdapter adapter;
    private ModeChangeListener listener;
    private ModeSelectListener modeSelectListener;

    /**
     * @param activity     上下文
     * @param baseDevice 目标设备
     */
    public ModeGridPage(Activity activity, BaseDevice baseDevice) {
        super(activity, baseDevice);
    }

    public void selectModeById(int mode_id) {
        adapter.setSelectedModeId(mode_id);

        // The loop keeps the last match; if no mode has this id, selectedMode keeps its old value
        // while the adapter still records the id.
        for (LightMode lightMode : adapter.getData()) {
            if (lightMode.getModeId() == mode_id) {
                selectedMode = lightMode;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes2.pageModeGrid;
    }

    @Override
    public void initView(View view) {
        gridView = view.findViewById(IdRes.gridMode);
        // Only the first modeNum entries are shown; subList throws if modeNum exceeds the list
        // size.
        adapter = new ModeAdapter(activity, device.getModeList().subList(0, device.modeNum));
        gridView.setAdapter(adapter);
        // When the stored mode is 255, no cell gets a tick.
        if (device.getMode() != 255) {
            adapter.selectMode(device.getMode());
        }
        // Only records the bound selection; unlike onItemClick it never notifies the
        // ModeChangeListener.
        modeSelectListener = new ModeSelectListener() {
            @Override
            public void onModeSelected(LightMode lightMode) {
                // 记录当前选中项（但不发命令）
                selectedMode = lightMode;
            }
        };
        adapter.setOnModeSelectListener(modeSelectListener);
        //设置监听
        gridView.setOnItemClickListener(this);
    }

    /**
     * 注册模式变更监听器。
     *
     * @param listener 回调
     */
    public void setOnModeChangeListener(ModeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 根据模式数量计算期望高度：每 3 项一行，行高 90dp。
     *
     * @return 期望的像素高度
     */
    public int getPreferredHeight() {
        if (adapter != null) {
            int size = adapter.getCount();
            // Rows are the count divided by 3, rounded up: 7 modes give 2 rows plus 1 for the
            // remainder, so 3 × 90 = 270 dp, converted to pixels.
            int rows = size / 3;
            int remainder = size % 3;
            if (remainder != 0) {
                rows++;
            }
            return DensityUtils.dp2px(activity
                    .getApplicationContext(), rows * 90);
        }
        // Before initView has built the adapter, one 90 dp row is assumed.
        return DensityUtils.dp2px(activity.getApplicationContext(), 90.0F);
    }

    /**
     * 从 {@link DataCenter} 刷新设备，并重建适配器以显示最新选中状态。
     */
    @Override
    public void refresh() {
        // Looks the device up by mesh address; with no entry, the old device and adapter stay.
        BaseDevice current = DataCenter.getInstance().getDevices().get(device.meshAddress);
        if (current != null) {
            device = current;
            adapter = new ModeAdapter(activity, device.getModeList().subList(0, device.modeNum));
            adapter.setOnModeSelectListener(modeSelectListener);
            if (device.getMode() != 255) {
                adapter.selectMode(device.getMode());
            }
            gridView.setAdapter(adapter);
        }
    }

    /**
     * 点击某个模式：更新选中状态并通知宿主切换模式。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // The bound is the full mode list, and position i maps to the same index the adapter's
        // subList shows.
        if (i < device.getModeList().size()) {
            LightMode lightMode = device.getModeList().get(i);
            selectedMode = lightMode;
            adapter.selectMode(lightMode.getModeId());

            if (listener != null) {
                // The click sound plays only when a listener is registered, together with the
                // notification.
                MyApplication.getInstance().soundPlayer.playBtnVoid();
                listener.onModeChanged(lightMode);
            }
        }
    }


}
