package cn.calvito.jmwifi.activity.splash;

import cn.calvito.base.base.view.BaseView;

/**
 * Navigation callbacks the presenter calls once the splash delay ends.
 */
interface SplashView extends BaseView {
    void goToLogin();

    void goToMain();
}
