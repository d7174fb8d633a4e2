/*
 * Moves the slider through every position from 0 to 100 and turns each one into a Kelvin value
 * that sets a light's two channels. CommonUtils.getProcessByWY must then map those channels back
 * to the same position, within 1.
 */
package cn.calvito.base.utils;

import static org.junit.Assert.assertEquals;

import cn.calvito.blemodeule.bean.BLELight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The colour-temperature slider shows again where a light's warm and cold channels put it. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void sliderPositionIsTheInverseOfTheKelvinSplit() {
        BLELight light = new BLELight();
        for (int progress = 0; progress <= 100; progress++) {
            // Position 0 is 6500 K and position 100 is 2700 K. For example, 50 gives 6500 - 0.5 *
            // 3800 = 4600.
            int kelvin = (int) (6500 - (progress / 100f) * 3800);
            light.changeLightWY(kelvin);
            int shown = CommonUtils.getProcessByWY(light.getCCT_W(), light.getCCT_Y());
            // The tolerance of 1 absorbs the truncation to int on the way there and back.
            assertEquals(kelvin + "K", progress, shown, 1);
        }
    }

}
