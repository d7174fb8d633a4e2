/*
 * A marker view contract for the timer screen that adds nothing to BaseView.
 */
package cn.calvito.jmwifi.activity.settime;

import cn.calvito.base.base.view.BaseView;

public interface SetTimeView extends BaseView {
}
