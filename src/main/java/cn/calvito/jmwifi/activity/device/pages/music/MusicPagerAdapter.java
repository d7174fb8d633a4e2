/*
 * Serves each BaseWindow's contentView as a ViewPager page and uses the matching entry of titles
 * as that page's title.
 */
package cn.calvito.jmwifi.activity.device.pages.music;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.base.base.BaseWindow;

import java.util.List;

public class MusicPagerAdapter extends PagerAdapter {
    final MusicDevicePage devicePage;
    private List<BaseWindow> pages;
    private List<String> titles;

    public MusicPagerAdapter(MusicDevicePage devicePage, List<BaseWindow> pages, List<String> titles) {
        this.devicePage = devicePage;
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null page list gives an empty pager.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's contentView as its key, so a view and a key match
        // only when they are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseWindow page = pages.get(position);
        container.addView(page.contentView);
        return page.contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view leaves the container; the BaseWindow stays in the list, so instantiateItem
        // can add the same view again.
        container.removeView(pages.get(position).contentView);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
