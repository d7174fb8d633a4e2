/*
 * Wraps ViewPager so that swiping between pages is off unless setScanScroll(true) enables it. When
 * scrolling is off, both touch handling and interception return false, so touches go on to the
 * pages and parent views. Page changes in code always jump with no animation.
 */
package cn.calvito.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager
 */
public class MyViewPager extends ViewPager {
    // 是否可以进行滑动
    private boolean isScrollable = false;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 设置是否可以左右滑动
     *
     * @param value 是否可以滑动
     */
    public void setScanScroll(boolean value) {
        this.isScrollable = value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when disabled lets this view ignore the gesture, so no swipe is started.
        return isScrollable ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting when disabled leaves child views inside the pages free to handle their
        // own touches.
        return isScrollable ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The smoothScroll argument is ignored, and every change through this method jumps
        // straight to the target page.
        super.setCurrentItem(item, false);
    }

}
