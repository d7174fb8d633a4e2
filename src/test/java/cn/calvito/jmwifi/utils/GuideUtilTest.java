/*
 * Tests GuideUtil's window overlays on a plain activity. Guide windows are found by diffing the
 * names of WindowManagerGlobal's view roots before and after, so windows present from the start
 * are ignored. The shade test ties the shade's change listener to GuideUtil's removeView and
 * checks attachment before and after the reveal. Both tests use the shared GuideUtil instance.
 */
package cn.calvito.jmwifi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;

import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.view.ChangeListener;
import cn.calvito.jmwifi.view.ImageShadeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The overlays put over a screen: guides that a tap closes, and the start screen's shade. */
@RunWith(RobolectricTestRunner.class)
public class GuideUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static List<String> windows() {
        // Copied into an ArrayList so that removeAll can change the copy.
        return new ArrayList<>(Arrays.asList(WindowManagerGlobal.getInstance().getViewRootNames()));
    }

    @Test
    public void twoGuidesQueuedTogetherBothShowAndEachTapClosesItsOwn() {
        List<String> before = windows();
        GuideUtil.getInstance().initGuide(activity, R.drawable.arrow);
        GuideUtil.getInstance().initGuide(activity, R.drawable.arrow_down);
        // Half a second lets both queued guides be added; two new windows show that the second was
        // not dropped behind the first.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        List<String> guides = windows();
        guides.removeAll(before);
        assertEquals(2, guides.size());

        View first = WindowManagerGlobal.getInstance().getRootView(guides.get(0));
        // A tap on the first guide's root view closes that guide.
        first.performClick();
        ShadowLooper.idleMainLooper();
        List<String> left = windows();
        left.removeAll(before);
        // Only the second guide's window remains.
        assertEquals(guides.subList(1, 2), left);
    }

    @Test
    public void theShadeGoesOnceItsRevealEndsAndASecondRemovalIsHarmless() {
        ImageShadeView shade = new ImageShadeView(activity);
        shade.setListener(new ChangeListener() {
            @Override
            public void onChanged() {
                GuideUtil.getInstance().removeView();
            }
        });
        GuideUtil.getInstance().addImageShadeView(activity, shade);
        ShadowLooper.idleMainLooper();
        assertTrue(shade.isAttachedToWindow());
        // Two seconds let the reveal end, which calls the listener and so removes the shade.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(shade.isAttachedToWindow());
        // Nothing is attached any more; this call must not throw.
        GuideUtil.getInstance().removeView();
    }
}
