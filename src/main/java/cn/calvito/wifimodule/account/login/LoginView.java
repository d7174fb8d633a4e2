/*
 * Callbacks LoginPresenter uses to report login progress, failure and success to the screen.
 */
package cn.calvito.wifimodule.account.login;

import cn.calvito.base.base.view.BaseView;

public interface LoginView extends BaseView {
    void showLoading();

    void showError(String msg);

    void onLoginSuccess(String uid, String token);
}
