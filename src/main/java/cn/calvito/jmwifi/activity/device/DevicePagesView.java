/*
 * Receives the presenter's tab titles and pages, matched by index, for display.
 */
package cn.calvito.jmwifi.activity.device;

import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.base.view.BaseView;

import java.util.List;

public interface DevicePagesView extends BaseView {
    void showPages(List<String> titles, List<BaseWindow> pages);
}
