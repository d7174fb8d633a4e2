package cn.calvito.jmwifi.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.base.IdRes;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.bean.ColorBean;
import cn.calvito.base.bean.LightMode;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.activity.device.pages.AddModeActivity;
import cn.calvito.wifimodule.WifiCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The device screen drives a Wi-Fi light through the cloud stand-in the same way. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityWifiTest {

    static void readBack(BaseDevice light) {
        light.setR(0);
        light.setG(0);
        light.setB(0);
        light.queryDeviceInfo();
        WifiCloud.idle(1000);
    }

    @Test
    public void colourPageSetsTheColourAndSwitchesAWifiLight() {
        BaseDevice light = WifiCloud.addLight(3);
        DeviceInfoActivity activity = DeviceInfoActivityTest.open(light.meshAddress);
        // the firmware upgrade is a mesh light's
        assertEquals(View.GONE, activity.findViewById(R.id.btn_device_ota).getVisibility());
        View page = DeviceInfoActivityTest.page(activity, 0);

        page.findViewById(R.id.iv_device_rgb_3).performClick();
        WifiCloud.idle(1000);
        readBack(light);
        assertEquals(0, light.getR());
        assertEquals(255, light.getB());

        page.findViewById(R.id.iv_turn_on_off).performClick();
        WifiCloud.idle(1000);
        readBack(light);
        assertFalse(light.isOpen());
    }

    /**
     * Saves the mode in the editor with the palette's colours at those places instead of its own,
     * and waits until the light answers with it (listed as custom).
     */
    static void saveMode(Intent editor, final BaseDevice light, final LightMode custom, int... colours) {
        AddModeActivity add = Robolectric.buildActivity(AddModeActivity.class, editor).setup().get();
        ViewGroup picked = add.findViewById(R.id.llayout_mode_colors);
        while (picked.getChildCount() > 0) {
            picked.getChildAt(0).performClick();
        }
        for (int colour : colours) {
            ((ViewGroup) add.findViewById(R.id.llayout_mode_palette)).getChildAt(colour).performClick();
        }
        final int first = ((ColorDrawable) picked.getChildAt(0).getBackground()).getColor();
        add.findViewById(R.id.btn_save_mode).performClick();
        light.getModeList().remove(custom);
        WifiCloud.await(new Callable<Boolean>() {
            public Boolean call() {
                int index = light.getModeList().indexOf(custom);
                return index >= 0 && colour(light.getModeList().get(index).ColorBeanList.get(0)) == first;
            }
        });
    }

    @Test
    public void modePageEditsACustomModeOfAWifiLight() {
        BaseDevice light = WifiCloud.addLight(3);
        LightMode custom = new LightMode();
        custom.setModeId((byte) 10);
        // custom mode 0 (listed as 10): red and blue
        saveMode(new Intent(RuntimeEnvironment.getApplication(), AddModeActivity.class).putExtra("addModeId", 0)
                .putExtra("meshAddress", light.meshAddress), light, custom, 0, 2);

        // long press on it, edit: green and white
        DeviceInfoActivity activity = DeviceInfoActivityTest.open(light.meshAddress);
        RecyclerView grid = DeviceInfoActivityTest.page(activity, 1).findViewById(R.id.relv_device_mode);
        cell(grid, light.modeNum).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.btn_edit_mode).performClick();
        saveMode(shadowOf(activity).getNextStartedActivityForResult().intent, light, custom, 1, 6);
        assertEquals(Color.WHITE, colour(light.getModeList().get(light.getModeList().indexOf(custom)).ColorBeanList.get(1)));
    }

    @Test
    public void modePageRunsABuiltInModeOfAWifiLightAsBuiltIn() {
        BaseDevice light = WifiCloud.addLight(5);
        RecyclerView grid = DeviceInfoActivityTest.page(DeviceInfoActivityTest.open(light.meshAddress), 1).findViewById(R.id.relv_device_mode);
        WifiCloud.idle(1000);
        // the RGBWY list: RGB morning, noon, dinner (ids 4-6), then 3-colour jump and gradient (ids 0, 1), ...
        cell(grid, 4).performClick();
        WifiCloud.idle(1000);
        readBack(light);
        // built-in ids are below 10 (a custom mode comes back as its id + 10), and the light's
        // answer that it has no custom modes leaves the built-in ones listed
        assertEquals(1, light.getMode());
        assertEquals(light.modeNum, light.getModeList().size());
    }

    /** The grid's cell at that place, scrolled into view. */
    static View cell(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        WifiCloud.idle(100);
        return grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.llayout_mode);
    }

    static int colour(ColorBean bean) {
        return Color.rgb(bean.color_R & 0xff, bean.color_G & 0xff, bean.color_B & 0xff);
    }
}
