/*
 * The home screen: a toolbar whose right icon opens the add menu, a pager of four pages (devices,
 * groups, scenes, more) and the bottom tab bar that switches them by each tab's page position.
 * Events from EventNotifier arrive on any thread and are handed to MainHandler as message codes:
 * 100 name change, 250 device removed, 400 other data changes (debounced), 2000 token error.
 * Results of the screens the pages and dialogs open come back to onActivityResult.
 */
package cn.calvito.jmwifi.activity.home;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.BaseActivity;
import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.data.DataType;
import cn.calvito.base.event.DataRefreshMessage;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.base.event.KeyValueMessage;
import cn.calvito.base.event.TokenMessage;
import cn.calvito.base.view.MyViewPager;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.home.adapter.BannerPagerAdapter;
import cn.calvito.jmwifi.activity.home.adddialog.GroupsFragment;
import cn.calvito.jmwifi.activity.home.devicelist.DevicesPresenter;
import cn.calvito.jmwifi.activity.home.scene.ScenePage;
import cn.calvito.jmwifi.activity.home.view.server.ServerPager;
import cn.calvito.jmwifi.bean.FoorItem;
import cn.calvito.jmwifi.utils.GuideUtil;
import cn.calvito.jmwifi.utils.PopUtils;
import cn.calvito.jmwifi.view.ChangeListener;
import cn.calvito.jmwifi.view.FoorItemSelectListener;
import cn.calvito.jmwifi.view.ImageShadeView;
import cn.calvito.jmwifi.view.MyFoorBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Gets tab taps from foorBar as its FoorItemSelectListener and EventNotifier updates as its
 * Observer; both paths end in onItemSelected or the handler.
 */
public class MainActivity extends BaseActivity<HomeView, HomeTabsProvider> implements HomeView, FoorItemSelectListener, Observer {
    /**
     * Set to true only in onDestroy, before the observer is removed and the handler's queue is
     * cleared.
     */
    boolean destroyed;
    long lastRefreshTime;
    MyViewPager viewPager;
    DevicesPresenter devicesPager;
    GroupsFragment groupsPager;
    ScenePage scenePager;
    ServerPager serverPager;
    MyFoorBar foorBar;
    HomeToolbar toolbar;
    private MainHandler handler;
    /**
     * The order in which initView adds the pages is their pager position: 0 devices, 1 groups, 2
     * scenes, 3 server. FoorItem.getPagePos indexes this list, and onDataChanged and the right
     * icon treat position 0 as the devices page.
     */
    private final List<BaseWindow> pages = new ArrayList<>();

    @Override
    public HomeTabsProvider createPresenter() {
        return new HomeTabsProvider();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Created first because update posts to it, and the observer is only registered near the
        // end of initView.
        handler = new MainHandler(this);
        toolbar = new HomeToolbar(this);
        // The toolbar must be bound before onItemSelected runs below, since that sets its title
        // and right icon.
        toolbar.createAndBind((ViewGroup) getContentView());
        toolbar.setImageViewStyle(R.id.iv_right, R.drawable.btn_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUtils.showAddPopMenu(v, MainActivity.this);
            }
        });

        devicesPager = new DevicesPresenter(this);
        groupsPager = new GroupsFragment(this);
        scenePager = new ScenePage(this);
        serverPager = new ServerPager(this);
        groupsPager.setCanRefresh(true);
        scenePager.setRefreshEnabled(true);
        pages.add(devicesPager);
        pages.add(groupsPager);
        pages.add(scenePager);
        pages.add(serverPager);
        viewPager = (MyViewPager) findViewById(R.id.vp_main);
        // A limit equal to the page count keeps all four pages alive, so switching tabs never
        // rebuilds a page.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(new BannerPagerAdapter(pages));

        foorBar = (MyFoorBar) findViewById(R.id.foor_bar);
        foorBar.setItems(presenter.getTabItems());
        foorBar.setItemSelectListener(this);
        // Shows the tab that setItems marked selected, so the pager, title and right icon match
        // the bar from the start; with no item selected, currentIndex stays 0.
        onItemSelected(presenter.getTabItems().get(foorBar.getCurrentIndex()));

        if (getIntent().getBooleanExtra("isShowSplash", false)) {
            // Coming from the start screen: its picture opens up as a widening circle.
            ImageShadeView shade = new ImageShadeView(this);
            shade.setListener(new ChangeListener() {
                @Override
                public void onChanged() {
                    GuideUtil.getInstance().removeView();
                }
            });
            GuideUtil.getInstance().addImageShadeView(this, shade);
        }
        // Removed again in onDestroy; until then update may be called on any thread.
        EventNotifier.getInstance().addObserver(this);
        DataCenter.getInstance().queryGroups();
        // The device list is only asked for when logged in; groups are queried either way.
        if (MyApplication.getInstance().isLoggedIn()) {
            MyApplication.getInstance().refreshDeviceList();
        }
        // Every page is prepared here, so the tab shown at start is prepared twice, once by
        // onItemSelected above and once here.
        for (BaseWindow page : pages) {
            page.onPrepare();
        }
    }

    @Override
    public void onItemSelected(FoorItem item) {
        // A tab whose page position is negative has no page here: the pager, title and right icon
        // stay as they are.
        if (item.getPagePos() < 0) {
            return;
        }
        viewPager.setCurrentItem(item.getPagePos());
        toolbar.setTitle(item.getTabNameResId());
        // The add icon is enabled only on the devices page, position 0.
        toolbar.setRightEnabled(item.getPagePos() == 0);
        pages.get(item.getPagePos()).onPrepare();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only message codes leave this method. A TokenMessage or KeyValueMessage with any other
        // key is dropped, and every DataRefreshMessage that is not a DEVICE_DEL on DEVICES becomes
        // code 400.
        if (arg instanceof TokenMessage) {
            if ("CHECK_TOKEN_ERROR".equals(((TokenMessage) arg).key)) {
                handler.sendEmptyMessage(2000);
            }
        } else if (arg instanceof KeyValueMessage) {
            if ("NAME_CHANGE".equals(((KeyValueMessage) arg).key)) {
                handler.sendEmptyMessage(100);
            }
        } else if (arg instanceof DataRefreshMessage) {
            DataRefreshMessage message = (DataRefreshMessage) arg;
            if ("DEVICE_DEL".equals(message.action) && message.data == DataType.DEVICES) {
                // message.code travels as the message's obj, so the handler can tell which device
                // went away.
                handler.sendMessage(Message.obtain(handler, 250, message.code));
            } else {
                handler.sendEmptyMessage(400);
            }
        }
    }

    /**
     * Re-prepares the groups and scenes pages only; the devices page is refreshed separately,
     * through refreshDevicePage.
     */
    void onDevicesChanged() {
        groupsPager.onPrepare();
        scenePager.onPrepare();
    }

    public void refreshDevicePage() {
        devicesPager.refreshDevices();
    }

    /**
     * Does nothing while another page is current, so the devices page is not refreshed in the
     * background.
     */
    public void onDataChanged() {
        if (viewPager.getCurrentItem() == 0) {
            refreshDevicePage();
        }
    }

    /**
     * Runs the same queries as initView, but refreshes the devices page even when logged out.
     */
    public void onPullRefresh() {
        DataCenter.getInstance().queryGroups();
        if (MyApplication.getInstance().isLoggedIn()) {
            MyApplication.getInstance().refreshDeviceList();
        }
        refreshDevicePage();
    }

    /**
     * The saved session is no longer valid: back to the login screen, which then offers no guest
     * entry.
     */
    void handleTokenError(boolean signOut) {
        // signOut only becomes the isSignOut extra; no account details are passed.
        goToLogin(null, signOut);
    }

    /**
     * Credentials are copied only from a result Intent, which is only given on the code-300 path.
     * LoginActivity is looked up by name at run time; if that class is not found, the trace is
     * printed and no screen is started.
     */
    private void goToLogin(Intent data, boolean signOut) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtra("USER_ACCOUNT", data.getStringExtra("USER_ACCOUNT"));
            intent.putExtra("USER_PASSWORD", data.getStringExtra("USER_PASSWORD"));
        }
        intent.putExtra("isSignOut", signOut);
        try {
            intent.setClass(this, Class.forName("cn.calvito.wifimodule.account.login.LoginActivity"));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Runs whether or not the login screen was started, so the home screen always closes here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 and 200 share one branch, and any request code not listed is ignored.
        switch (requestCode) {
            case 123:
            case 200:
                if (resultCode == RESULT_OK) {
                    onPullRefresh();
                }
                break;
            case 300:
                // Logs out first, then either closes the app screen on isExit or goes to login
                // with signOut true and the returned account and password.
                if (resultCode == RESULT_OK && data != null) {
                    MyApplication.getInstance().logout();
                    if (data.getBooleanExtra("isExit", false)) {
                        finish();
                    } else {
                        goToLogin(data, true);
                    }
                }
                break;
            case 500:
                if (resultCode == RESULT_OK) {
                    // the lights are asked for their groups, as the tab's pull does
                    DataCenter.getInstance().queryGroups();
                }
                // The groups page is re-prepared whatever the result code, even when nothing was
                // queried.
                groupsPager.onPrepare();
                break;
            case 1000:
                // The returned scene is selected even when the result is not RESULT_OK.
                if (data != null && data.hasExtra("setSceneCurrenId")) {
                    scenePager.selectScene(data.getIntExtra("setSceneCurrenId", -1));
                }
                if (resultCode == RESULT_OK) {
                    // the lights are asked for their scenes, as the tab's pull does
                    DataCenter.getInstance().queryScenes();
                }
                scenePager.onPrepare();
                break;
            case 600:
                // Code 600 refreshes the devices page and re-prepares the groups and scenes pages
                // regardless of the result code or data.
                refreshDevicePage();
                onDevicesChanged();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pages read isShown as "the screen is stopped": hide() on resume lets them refresh.
        for (BaseWindow page : pages) {
            page.hide();
        }
    }

    @Override
    protected void onStop() {
        // The mirror of onResume: show() marks each page as stopped before the activity stops.
        for (BaseWindow page : pages) {
            page.show();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The order matters: the observer goes first so no new codes are posted, then the queued
        // codes are dropped, and only then are the pages released.
        destroyed = true;
        EventNotifier.getInstance().deleteObserver(this);
        handler.removeCallbacksAndMessages(null);
        for (BaseWindow page : pages) {
            page.release();
        }
        super.onDestroy();
    }
}
