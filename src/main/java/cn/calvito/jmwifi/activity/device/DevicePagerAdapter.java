/*
 * Feeds a ViewPager from two parallel lists: each page is a BaseWindow's contentView, and the
 * title at the same index labels it. getCount uses pages alone, so titles needs at least as many
 * entries as pages.
 */
package cn.calvito.jmwifi.activity.device;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.base.base.BaseWindow;

import java.util.List;

class DevicePagerAdapter extends PagerAdapter {
    final DeviceInfoActivity activity;

    private List<BaseWindow> pages;
    private List<String> titles;

    public DevicePagerAdapter(DeviceInfoActivity activity, List<BaseWindow> pages, List<String> titles) {
        // Hold a reference on the enclosing activity
        this.activity = activity;

        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject can compare
        // by identity.
        container.addView(pages.get(position).contentView);
        return pages.get(position).contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Page views are kept in the list rather than rebuilt, so a destroyed page is only
        // detached and can be added again later.
        container.removeView(pages.get(position).contentView);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
