/*
 * Checks the first-run guide. The activity is built with Robolectric, and the ViewPager is found
 * as the first child of the vp_guide container. The test then confirms there are three pages. The
 * start button must not be clickable on the first page, but on the last page it must be fully
 * opaque and clickable, and clicking it there finishes the activity.
 */
package cn.calvito.jmwifi.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.calvito.jmwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The guide's three pages; its start button closes it from the last page only. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void startButtonClosesTheGuideOnlyFromTheLastPage() {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity activity = controller.get();
        // The pager is the first child of the view found by vp_guide, not that view itself, so the
        // lookup goes through ViewGroup.getChildAt(0).
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.vp_guide)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());

        assertFalse(activity.findViewById(R.id.btn_guide).isClickable());

        // Passing false applies the page change at once rather than over a scroll animation, so
        // the button's alpha and clickable state can be read straight after.
        pager.setCurrentItem(2, false);
        assertEquals(1f, activity.findViewById(R.id.btn_guide).getAlpha(), 0f);
        assertTrue(activity.findViewById(R.id.btn_guide).isClickable());
        activity.findViewById(R.id.btn_guide).performClick();
        assertTrue(activity.isFinishing());
    }
}
