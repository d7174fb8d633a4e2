package cn.calvito.wifimodule.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.calvito.base.data.DataCenter;
import cn.calvito.wifimodule.WifiCloud;

@RunWith(RobolectricTestRunner.class)
public class WifiLightTest {

    @Test
    public void commandsGoOutAsFramesAndTheRepliesUpdateTheLight() {
        WifiLight light = WifiCloud.addLight(5);
        light.changeLightBright(40);
        light.changeLightWY(2700);
        light.addGroup(257);
        light.addOrEditScene(2, "");
        WifiCloud.idle(500);
        light.changeRGB(0xFF102030);
        WifiCloud.idle(500);

        light.setBrightnessInt(0);
        light.setCCT_Y(0);
        light.setCCT_W(0);
        light.setR(0);
        light.queryDeviceInfo();
        WifiCloud.idle(500);
        assertEquals(40, light.getBrightnessInt());
        assertEquals(255, light.getCCT_Y());
        assertEquals(0, light.getCCT_W());
        assertEquals(0x10, light.getR());
        assertEquals(0x30, light.getB());
        assertTrue(DataCenter.getInstance().getGroups().get(257).getmLight().contains(light));

        ((WifiScene) DataCenter.getInstance().getScenes().get(66)).loadScene();
        WifiCloud.idle(500);
        assertEquals(0xFF, light.getR());
        assertEquals(255, light.getCCT_Y());
    }
}
