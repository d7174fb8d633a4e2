/*
 * Opens LightModeDialog on a light, with GroupDeviceControl as its sender, and drives it as a user
 * would, checking the light's own fields afterwards. The tests cover a preset colour, a picked
 * colour, a picked custom mode, the brightness a mode starts at, and which mode the speed bar
 * sends after the light changes mode while the dialog is open.
 */
package cn.calvito.base.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.base.IdRes;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.blemodeule.light.RGBWLight;
import cn.calvito.blemodeule.light.RGBWYLight;
import cn.calvito.wifimodule.group.GroupDeviceControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the light dialog sets reaches the device through the control adapter the screens hand it
 * (GroupDeviceControl).
 */
@RunWith(RobolectricTestRunner.class)
public class LightModeDialogTest {

    /** Shows the light's dialog on a plain screen, sending through GroupDeviceControl as the screens do. */
    private static LightModeDialog open(BaseDevice light) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LightModeDialog dialog = new LightModeDialog(activity, light, false);
        dialog.setCommandSender(new GroupDeviceControl(light));
        dialog.show();
        // Runs the work posted while showing, so the views below are ready for clicks.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void presetColourAndModeReachTheLight() {
        RGBWYLight light = new RGBWYLight();
        light.meshAddress = 5;
        light.setBrightnessInt(60);
        LightModeDialog dialog = open(light);

        // Preset 1 puts Y at 255 and W at 0 while keeping the brightness set earlier, 60.
        dialog.findViewById(IdRes.civ_preset_1).performClick();
        assertEquals(60, light.getBrightnessInt());
        assertEquals(255, light.getCCT_Y());
        assertEquals(0, light.getCCT_W());

        // 0xFF00FF00 is opaque pure green, giving R 0 and G 255, and picking a colour brings Y
        // down to 0.
        dialog.modePage.colorChanged(0xFF00FF00);
        assertEquals(0, light.getR());
        assertEquals(255, light.getG());
        assertEquals(0, light.getCCT_Y());

        dialog.findViewById(IdRes.tv_tab_custom).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) dialog.findViewById(IdRes.gridMode);
        // Clicks grid position 2 with id 2. The next assert masks the mode id with 0xFF so it
        // compares as a value from 0 to 255.
        grid.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(light.getModeList().get(2).getModeId() & 0xFF, light.getMode());
    }

    @Test
    public void modeOfALightWithNothingSavedRunsAtFullBrightness() {
        RGBWLight light = new RGBWLight();
        light.meshAddress = 6;
        LightModeDialog dialog = open(light);

        dialog.findViewById(IdRes.tv_tab_custom).performClick();
        ShadowLooper.idleMainLooper();
        ((GridView) dialog.findViewById(IdRes.gridMode)).performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        // A new RGBWLight has no brightness saved, and picking a mode sets it to 100, which the
        // label below shows.
        assertEquals(100, light.getBrightnessInt());
        assertEquals("Brightness 100%", ((TextView) dialog.findViewById(IdRes.tv_bright)).getText().toString());
    }

    @Test
    public void theSpeedBarSendsTheModeTheLightTookSinceTheDialogOpened() {
        RGBWLight light = new RGBWLight();
        light.meshAddress = 8;
        DataCenter.getInstance().getDevices().put(8, light);
        int first = light.getModeList().get(0).getModeId() & 0xFF;
        int later = light.getModeList().get(3).getModeId() & 0xFF;
        // The light starts in the first listed mode. The test then visits the custom and mode
        // tabs, so the custom tab is shown a second time below.
        light.setMode(first);
        LightModeDialog dialog = open(light);
        dialog.findViewById(IdRes.tv_tab_custom).performClick();
        ShadowLooper.idleMainLooper();
        dialog.findViewById(IdRes.tv_tab_mode).performClick();
        ShadowLooper.idleMainLooper();

        // the light reports another mode, then the custom tab is shown again
        light.setMode(later);
        dialog.findViewById(IdRes.tv_tab_custom).performClick();
        ShadowLooper.idleMainLooper();
        SeekBar speed = (SeekBar) dialog.findViewById(IdRes.sb_temp);
        // setProgress does not call onStopTrackingTouch, so the test calls it to send the speed.
        // The mode sent must be later, which the light took after the dialog opened, not first.
        speed.setProgress(30);
        dialog.onStopTrackingTouch(speed);
        assertEquals(later, light.getMode());
    }
}
