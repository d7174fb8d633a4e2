/*
 * Marker view type with no members of its own; HomeTabsProvider uses it as its presenter view.
 */
package cn.calvito.jmwifi.activity.home;

import cn.calvito.base.base.view.BaseView;

public interface HomeView extends BaseView {
}
