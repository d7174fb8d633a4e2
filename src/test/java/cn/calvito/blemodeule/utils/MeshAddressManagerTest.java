/*
 * Exercises MeshAddressManager's pool of mesh addresses. One test finds a free address among 1 to
 * 254. The other saves each record to ShareUtils as the MAC without colons, a '#' and the time,
 * then reads the records back.
 */
package cn.calvito.blemodeule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.calvito.base.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeshAddressManagerTest {

    /**
     * This singleton is shared by every test, so each test clears its list before use.
     */
    private final MeshAddressManager manager = MeshAddressManager.getInstance();

    private void clear() {
        manager.getMeshAddressList().clear();
    }

    @Test
    public void aFreeAddressIsNeverOneInUseAndNoneIsLeftWhenAllAre() {
        clear();
        // Fills addresses 1 to 254 except 77, leaving 77 as the only free one.
        for (int a = 1; a < 0xff; a++) {
            if (a != 77) {
                manager.addMeshAddress(a, "02:00:00:00:00:01", 1);
            }
        }
        assertEquals(77, manager.getAvailableMeshAddress());
        manager.addMeshAddress(77, "02:00:00:00:00:02", 1);
        // With every address taken, -1 is returned.
        assertEquals(-1, manager.getAvailableMeshAddress());
        manager.removeMeshAddress(77);
        assertEquals(77, manager.getAvailableMeshAddress());
    }

    @Test
    public void recordsAreSavedAsMacAndTimeAndLoadedAgain() {
        clear();
        long now = System.currentTimeMillis();
        // another phone's light: MAC unknown until this phone sees it
        manager.addMeshAddress(5, "?", now);
        manager.addMeshAddress(5, "02:00:00:00:00:05", now);
        // The record is stored under "MeshAddressList:" plus the address, with the colons removed
        // from the MAC.
        assertEquals("020000000005#" + now, ShareUtils.getInstance().getString("MeshAddressList:5"));

        manager.getMeshAddressList().clear();
        // Rebuilds the list from the stored records alone.
        manager.loadFromStorage();
        assertEquals(1, manager.getMeshAddressList().size());
        assertEquals("020000000005", manager.getMeshAddressList().get(0).getMac());
        assertEquals(now, manager.getMeshAddressList().get(0).getTimestamp());
        assertFalse(manager.getUnusedAddresses().contains(5));
    }
}
