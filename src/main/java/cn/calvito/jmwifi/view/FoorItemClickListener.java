/*
 * Click handler for the bar item at a fixed index. When that item's page position is non-negative,
 * it clears every item's selection, selects this one, stores the index as the bar's current index
 * and refreshes the bar. It then notifies the bar's select listener, if one is set, and plays a
 * button sound.
 */
package cn.calvito.jmwifi.view;

import android.view.View;

import cn.calvito.base.MyApplication;
import cn.calvito.jmwifi.bean.FoorItem;

/**
 * // foorbar选项卡见监听类
 */
class FoorItemClickListener implements View.OnClickListener {
    int index = 0;
    final MyFoorBar bar;

    public FoorItemClickListener(MyFoorBar bar, int index) {
        this.bar = bar;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Items with a negative page position still reach the listener below, but they never
        // change the selection.
        if (bar.items.get(index).getPagePos() >= 0) {
            for (FoorItem item : bar.items) {
                item.setSelect(false);
            }
            if (index < bar.items.size())
                bar.items.get(index).setSelect(true);
            bar.currentIndex = index;

            bar.refresh();
        }

        if (bar.itemSelectListener != null) {
            bar.itemSelectListener.onItemSelected(bar.items.get(index));
            MyApplication.getInstance().soundPlayer.playBtnVoid();
        }
    }
}
