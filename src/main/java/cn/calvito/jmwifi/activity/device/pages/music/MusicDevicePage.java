/*
 * Shows a two-tab window, music on tab 0 and microphone on tab 1, backed by two child windows in a
 * ViewPager. getLayoutId fills the titles and icon arrays that createTabView and the tab handlers
 * later read, so it has to run before initView. Selecting a tab recolours its custom view and
 * moves the pager. Landing on the mic page starts recording and pauses music; landing on the music
 * page stops recording. onPrepare, stopMicRecording and release pass lifecycle events on to the
 * child pages.
 */
package cn.calvito.jmwifi.activity.device.pages.music;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.base.base.BaseWindow;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.view.MyViewPager;
import cn.calvito.jmwifi.R;

import java.util.ArrayList;
import java.util.List;

public class MusicDevicePage extends BaseWindow implements ViewPager.OnPageChangeListener {
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private int[] normalIcons;
    private int[] selectedIcons;
    private List<String> titles;
    private MusicDetailPage musicDetailPage;
    private MusicMicPage micPage;

    public MusicDevicePage(Activity activity, BaseDevice device) {
        super(activity, device);
    }

    @Override
    protected int getLayoutId() {
        // Index 0 is music and index 1 is microphone, in both arrays and in titles; createTabView
        // and the tab handlers rely on this order.
        normalIcons = new int[]{R.drawable.icon_music_b, R.drawable.icon_microphone_b};
        selectedIcons = new int[]{R.drawable.icon_music_a, R.drawable.icon_microphone_a};
        titles = new ArrayList<>();
        titles.add(activity.getString(R.string.music_txt));
        titles.add(activity.getString(R.string.mic_txt));

        return R.layout.pager_device_music;
    }

    @Override
    public void initView(View contentView) {
        tabLayout = contentView.findViewById(R.id.tab_device_music);
        viewPager = contentView.findViewById(R.id.vp_device_music);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The list order sets the pager positions, music detail at 0 and mic at 1, which
        // onPageSelected and onPrepare assume.
        List<BaseWindow> pages = new ArrayList<>();
        musicDetailPage = new MusicDetailPage(activity, device);
        micPage = new MusicMicPage(activity, device);
        pages.add(musicDetailPage);
        pages.add(micPage);

        MusicPagerAdapter pagerAdapter = new MusicPagerAdapter(this, pages, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        // The tab handlers later find the icon and text views by id inside these custom views, so
        // each tab needs one.
        tabLayout.getTabAt(0).setCustomView(createTabView(0));
        tabLayout.getTabAt(1).setCustomView(createTabView(1));

        // Tab 0 is selected before the listener is added, so no onTabSelected fires; createTabView
        // has already given it the selected look.
        tabLayout.getTabAt(0).select();

        // onTabSelected gives the tab the highlighted colour and icon, onTabUnselected the grey
        // look.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                showTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.addOnPageChangeListener(this);
    }

    public MusicMicPage getMicPage() {
        return micPage;
    }


    /**
     * Greys a tab and restores its normal icon. The tab is matched by comparing its text with
     * titles, so text that matches neither title only changes the colour.
     */
    private void showTabUnselected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        ImageView iconItem = view.findViewById(R.id.iv_tab_icon);
        TextView textItem = view.findViewById(R.id.tv_tab_item);
        textItem.setTextColor(activity.getResources().getColor(R.color.txt999));
        if (textItem.getText().toString().equals(titles.get(0))) {
            iconItem.setImageResource(R.drawable.icon_music_b);
            viewPager.setCurrentItem(0);
        } else if (textItem.getText().toString().equals(titles.get(1))) {
            iconItem.setImageResource(R.drawable.icon_microphone_b);
            viewPager.setCurrentItem(1);
        }

    }

    /**
     * Highlights a tab and moves the pager to it without animation. For example, a tab reading
     * titles.get(1) gets the active microphone icon and shows page 1.
     */
    final void showTabSelected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        ImageView iconItem = view.findViewById(R.id.iv_tab_icon);
        TextView textItem = view.findViewById(R.id.tv_tab_item);
        textItem.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        if (textItem.getText().toString().equals(titles.get(0))) {
            iconItem.setImageResource(R.drawable.icon_music_a);
            viewPager.setCurrentItem(0, false);
        } else if (textItem.getText().toString().equals(titles.get(1))) {
            iconItem.setImageResource(R.drawable.icon_microphone_a);
            viewPager.setCurrentItem(1, false);
        }
    }

    /**
     * tabIndex must be 0 or 1, the length of the icon arrays. Index 0 starts highlighted to match
     * the tab selected in initView.
     */
    public View createTabView(int tabIndex) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_tab, null);
        TextView textItem = view.findViewById(R.id.tv_tab_item);
        ImageView iconItem = view.findViewById(R.id.iv_tab_icon);
        textItem.setText(titles.get(tabIndex));
        if (tabIndex == 0) {
            iconItem.setImageResource(selectedIcons[tabIndex]);
            textItem.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        } else {
            iconItem.setImageResource(normalIcons[tabIndex]);
            textItem.setTextColor(activity.getResources().getColor(R.color.txt999));
        }
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 is music, so recording stops. Position 1 is the mic page, so recording starts
        // and music playback pauses.
        if (position == 0) {
            micPage.stopRecording();
        } else if (position == 1) {
            micPage.startRecording();
            musicDetailPage.pausePlay();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public MusicDetailPage getMusicPage() {
        return musicDetailPage;
    }

    /**
     * micPage is set only in initView, so the null check allows calls before the view is built.
     */
    public void stopMicRecording() {
        if (micPage != null) {
            micPage.stopRecording();
        }
    }

    @Override
    public void onPrepare() {
        // Resumes recording only when the pager already shows the mic page.
        if (viewPager.getCurrentItem() == 1) {
            micPage.startRecording();
        }
    }

    @Override
    public void release() {
        // Child pages are released before the base window's own release.
        micPage.release();
        musicDetailPage.release();
        super.release();
    }
}
