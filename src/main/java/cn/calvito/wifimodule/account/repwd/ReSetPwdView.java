/*
 * Outcome callbacks that ReSetPwdPresenter invokes on the reset screen.
 */
package cn.calvito.wifimodule.account.repwd;

import cn.calvito.base.base.view.BaseView;

public interface ReSetPwdView extends BaseView {
    public void onSuccess();
    public void showError(String msg);
}
