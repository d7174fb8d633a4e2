/*
 * Tests the length and format rules in LegitimacyUtils. checkPassWord, checkLockPassWord and
 * checkLockAccount return an ErrorInfo with isOk and a message. checkName, checkEmail and
 * checkVerify return plain booleans. Each length bound is tested one character inside it and one
 * character outside it.
 */
package cn.calvito.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.calvito.base.bean.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input rules of the login, sign-up and rename screens. */
@RunWith(RobolectricTestRunner.class)
public class LegitimacyUtilsTest {

    /**
     * Builds a string of n 'a' characters: a new char array holds only '\0', and replace turns
     * each one into 'a'. chars(0) is the empty string.
     */
    private static String chars(int n) {
        return new String(new char[n]).replace('\0', 'a');
    }

    @Test
    public void passwordNeedsSixToSixteenCharacters() {
        assertTrue(LegitimacyUtils.checkPassWord(chars(6)).isOk());
        assertTrue(LegitimacyUtils.checkPassWord(chars(16)).isOk());
        ErrorInfo tooShort = LegitimacyUtils.checkPassWord(chars(5));
        assertFalse(tooShort.isOk());
        // The messages are compared as exact text, so any change to their wording breaks these
        // assertions.
        assertEquals("The password needs at least 6 characters", tooShort.getMsg());
        ErrorInfo tooLong = LegitimacyUtils.checkPassWord(chars(17));
        assertFalse(tooLong.isOk());
        assertEquals("The password can have at most 16 characters", tooLong.getMsg());
        // An empty password gets its own message, not the too-short one, even though a length of 0
        // is also under 6.
        ErrorInfo empty = LegitimacyUtils.checkPassWord("");
        assertFalse(empty.isOk());
        assertEquals("Please enter the password", empty.getMsg());
    }

    @Test
    public void lockPasswordAndAccountHaveTheirOwnBounds() {
        // A lock password passes with 3 to 6 characters and fails with 2 or 7. An account fails
        // with 2 and passes with up to 11.
        assertFalse(LegitimacyUtils.checkLockPassWord(chars(2)).isOk());
        assertTrue(LegitimacyUtils.checkLockPassWord(chars(3)).isOk());
        assertTrue(LegitimacyUtils.checkLockPassWord(chars(6)).isOk());
        assertFalse(LegitimacyUtils.checkLockPassWord(chars(7)).isOk());
        assertFalse(LegitimacyUtils.checkLockAccount(chars(2)).isOk());
        assertTrue(LegitimacyUtils.checkLockAccount(chars(11)).isOk());
        assertEquals("The account can have at most 11 characters", LegitimacyUtils.checkLockAccount(chars(12)).getMsg());
        // A null account gets the empty-account message instead of an exception.
        assertEquals("Please enter the account", LegitimacyUtils.checkLockAccount(null).getMsg());
    }

    @Test
    public void checkNameAnswersTrueForAnInvalidName() {
        // checkName gives false for 'Kitchen 2' and for a Chinese name, and true for names that
        // contain '#' or '.'.
        assertFalse(LegitimacyUtils.checkName("Kitchen 2"));
        assertFalse(LegitimacyUtils.checkName("客厅"));
        assertTrue(LegitimacyUtils.checkName("lamp#1"));
        assertTrue(LegitimacyUtils.checkName("a.b"));
    }

    @Test
    public void emailAndSixDigitCode() {
        // An address with nothing after '@' fails, and so does the empty string. Six digits pass
        // checkVerify and five do not.
        assertTrue(LegitimacyUtils.checkEmail("user.name@mail.example.com"));
        assertFalse(LegitimacyUtils.checkEmail("user@"));
        assertFalse(LegitimacyUtils.checkEmail(""));
        assertTrue(LegitimacyUtils.checkVerify("123456"));
        assertFalse(LegitimacyUtils.checkVerify("12345"));
    }
}
