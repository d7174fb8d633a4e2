/*
 * Sends account-name changes from the account screen through a NetUsernameChanger and reports failures
 * as an error toast.
 */
package cn.calvito.jmwifi.activity.account;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.presenter.Presenter;
import cn.calvito.base.utils.ToastUtil;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.account.username.NetUsernameChanger;
import cn.calvito.jmwifi.activity.account.username.UsernameChanger;
import cn.calvito.jmwifi.bean.NormalApiBean;

import rx.functions.Action1;

public class AccountPresenter extends Presenter<AccountView> {
    private UsernameChanger<NormalApiBean> api;

    public AccountPresenter() {
        api = new NetUsernameChanger();
    }

    public void changeUserName(String newName) {
        // The new name goes to the changer. Success needs no handling. On error the toast
        // shows the edit_fail text, a colon, then the throwable's message.
        api.changeUserName(newName, new Action1<NormalApiBean>() {
            @Override
            public void call(NormalApiBean normalApiBean) {
                // Nothing to do on success
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.error(MyApplication.getInstance().getString(R.string.edit_fail) + ":" + throwable.getMessage());
            }
        });
    }
}
