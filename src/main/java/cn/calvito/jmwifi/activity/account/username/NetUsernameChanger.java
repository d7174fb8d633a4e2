/*
 * Sends a username change request to the server's user API, signed with the application's current
 * token, and hands the reply or failure to the caller's callbacks.
 */
package cn.calvito.jmwifi.activity.account.username;

import cn.calvito.base.MyApplication;
import cn.calvito.jmwifi.api.ServerUtils;
import cn.calvito.jmwifi.api.UserApi;
import cn.calvito.jmwifi.bean.NormalApiBean;

public class NetUsernameChanger implements UsernameChanger<NormalApiBean> {
    @Override
    public void changeUserName(String username, rx.functions.Action1<NormalApiBean> onNext, rx.functions.Action1<Throwable> onError) {
        // The token is read at call time, so each request uses whatever token the application
        // holds at that moment.
        ServerUtils.getApi(UserApi.class).changeUserName(MyApplication.getInstance().getToken(),
                username).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(onNext, onError);
    }
}
