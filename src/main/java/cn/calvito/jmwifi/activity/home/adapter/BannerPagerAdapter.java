/*
 * PagerAdapter whose pages are the content views of a list of BaseWindow objects. instantiateItem
 * returns each page's view itself as the key, and isViewFromObject compares by identity. A null
 * list yields zero pages.
 */
package cn.calvito.jmwifi.activity.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.base.base.BaseWindow;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<BaseWindow> items;

    public BannerPagerAdapter(List<BaseWindow> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseWindow item = items.get(position);
        container.addView(item.contentView);
        return item.contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up again by position, so the list must not change between adding and
        // removing a page.
        BaseWindow item = items.get(position);
        container.removeView(item.contentView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
