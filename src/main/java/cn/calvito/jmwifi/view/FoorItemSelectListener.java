/*
 * Callback that receives the bar item chosen by a click on the bar.
 */
package cn.calvito.jmwifi.view;

import cn.calvito.jmwifi.bean.FoorItem;

public interface FoorItemSelectListener {
    /**
     * 选中监听
     */
    void onItemSelected(FoorItem item);
}
