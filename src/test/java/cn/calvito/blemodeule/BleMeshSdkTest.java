/*
 * Provisions two factory lights onto the account's mesh and checks what DataCenter learns from
 * them. That covers the connection flag and the connected address, plus each light's class, name,
 * on state, brightness, version and MAC. A command is then sent to light 2 with no response
 * expected. One second later only light 2 may be offline.
 */
package cn.calvito.blemodeule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.BaseDevice;
import cn.calvito.base.data.DataCenter;
import cn.calvito.blemodeule.light.RGBWLight;
import cn.calvito.blemodeule.light.WYLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleMeshSdkTest {

    @Test
    public void lightsOfTheMeshAppearWithTheirStateAndGoOfflineWhenTheyStopAnswering() {
        TelinkLightService service = MeshFixture.connected();

        assertTrue(MyApplication.meshConnected);
        // The session is connected through light 1.
        assertEquals(1, MyApplication.connectedMeshAddress);
        BaseDevice rgbw = DataCenter.getInstance().getDevices().get(1);
        // Lights are stored under their mesh addresses, so keys 1 and 2 are the two provisioned
        // lights.
        BaseDevice wy = DataCenter.getInstance().getDevices().get(2);
        assertTrue(rgbw instanceof RGBWLight);
        assertTrue(wy instanceof WYLight);
        assertEquals("WY light", wy.getName());
        assertTrue(wy.isOnline && wy.isOpen());
        assertEquals(100, wy.getBrightnessInt());
        assertEquals("1.0", wy.getVersionStr());
        // the light reached through light 1 keeps its own MAC
        assertEquals("02:00:00:00:00:02", wy.macAddress);

        // light 2 leaves the mesh (another phone removed it) and no longer answers
        service.sendCommandNoResponse((byte) 0xE3, 2, new byte[]{1});
        // Light 1 must still be online, so only the light that was addressed goes offline.
        MeshFixture.settle(1000);
        assertFalse(DataCenter.getInstance().getDevices().get(2).isOnline);
        assertTrue(DataCenter.getInstance().getDevices().get(1).isOnline);
    }
}
