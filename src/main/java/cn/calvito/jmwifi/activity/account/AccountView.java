/*
 * Marker view type for the account screen; adds nothing to BaseView.
 */
package cn.calvito.jmwifi.activity.account;

import cn.calvito.base.base.view.BaseView;

public interface AccountView extends BaseView {
}
