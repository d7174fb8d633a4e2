/*
 * Checks that ToastUtil.error shows exactly one toast, with the message passed in as its text, by
 * reading Robolectric's record of shown toasts.
 */
package cn.calvito.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void anErrorMessageIsShownOnce() {
        ToastUtil.error("Light not found");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Light not found", ShadowToast.getTextOfLatestToast());
    }
}
