/*
 * Tests the typed reads in ShareUtils. getValue takes a key and a type name given as a string
 * ('String', 'Integer' or 'Boolean'), and returns the stored value or a default for that type. The
 * first test reads keys that were never written. The second writes values, reads them back and
 * removes one.
 */
package cn.calvito.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings the screens read before anything was saved, and after it was removed. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void absentKeysAnswerUnknownZeroAndFalse() {
        ShareUtils prefs = ShareUtils.getInstance();
        // An absent string gives ShareUtils.UNKONW, the same value getString returns as "unKown".
        // An absent int gives 0 and an absent boolean gives false.
        assertEquals(ShareUtils.UNKONW, prefs.getValue("light:7", "String"));
        assertEquals("unKown", prefs.getString("light:7"));
        assertEquals(0, prefs.getValue("mode_temp7", "Integer"));
        assertEquals(0, prefs.getInt("lightType:7"));
        assertEquals(false, prefs.getValue("USER_IS_AUTO_LOGIN", "Boolean"));
        assertFalse(prefs.contain("light:7"));
    }

    @Test
    public void savedValuesAreReadBackByTypeUntilRemoved() {
        ShareUtils prefs = ShareUtils.getInstance();
        // setValue takes the value's own type, and each value is read back with the matching type
        // name.
        prefs.setValue("light:7", "Kitchen");
        prefs.setValue("bright_temp7", 40);
        prefs.setValue("should_set_time", true);
        assertEquals("Kitchen", prefs.getValue("light:7", "String"));
        assertEquals(40, prefs.getValue("bright_temp7", "Integer"));
        assertEquals(true, prefs.getValue("should_set_time", "Boolean"));
        assertTrue(prefs.contain("light:7"));
        // After removeData the key returns the absent default again.
        prefs.removeData("light:7");
        assertEquals(ShareUtils.UNKONW, prefs.getString("light:7"));
    }
}
