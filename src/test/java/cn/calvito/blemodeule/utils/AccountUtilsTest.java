/*
 * Checks that an account's email becomes the Bluetooth mesh name and password, and that the
 * default mesh can be restored. The email's characters are written as decimal byte values and
 * joined into one digit string. The name is taken from the start of that string, and the password
 * begins at half its length.
 */
package cn.calvito.blemodeule.utils;

import static org.junit.Assert.assertEquals;

import cn.calvito.blemodeule.BleMeshSdk;
import cn.calvito.blemodeule.bean.Mesh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilsTest {

    @Test
    public void theAccountsMeshIsMadeFromItsEmailAndKept() throws Exception {
        // reached by reflection from the login screen, as the app does
        Class.forName("cn.calvito.blemodeule.utils.AccountUtils").getMethod("email2Mesh", String.class)
                .invoke(null, "ab@c.de");
        // bytes 97 98 64 99 46 100 101 -> "9798649946100101": name = first 6 digits, password = 6 from the middle
        BleMeshSdk.getInstance().start(RuntimeEnvironment.getApplication());
        Mesh mesh = BleMeshSdk.getInstance().getMesh();
        assertEquals("979864", mesh.name);
        // The string has 16 digits and half of that is 8, so the password starts at index 8: 4 6 1
        // 0 0 1.
        assertEquals("461001", mesh.password);

        // Goes back to the built-in default mesh, whose name and password follow.
        AccountUtils.backToGudieAccount();
        assertEquals("telink_mesh1", BleMeshSdk.getInstance().getMesh().name);
        assertEquals("123", BleMeshSdk.getInstance().getMesh().password);
    }

    @Test
    public void aShortEmailIsSplitInHalves() throws Exception {
        // bytes 97 64 98 -> "976498": half 3
        AccountUtils.email2Mesh("a@b");
        assertEquals("976", BleMeshSdk.getInstance().getMesh().name);
        assertEquals("498", BleMeshSdk.getInstance().getMesh().password);
    }
}
