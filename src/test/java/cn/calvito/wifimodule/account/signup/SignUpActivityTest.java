/*
 * Fills SignUpActivity's email, password and confirmation fields, submits, and checks the outcome
 * both in Cloud and in the result sent back. A matching pair registers the account and returns its
 * credentials with RESULT_OK. A mismatch registers nothing, puts an error on the confirmation
 * field and keeps the screen open.
 */
package cn.calvito.wifimodule.account.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.calvito.base.view.EditTextPwdView;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;
import cn.calvito.wifimodule.WifiCloud;
import standin.Cloud;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Test
    public void registersAndReturnsTheAccountToLogin() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.emailInput)).setText("eve@example.com");
        ((EditTextPwdView) activity.findViewById(ViewIds.passwordInput)).setText("secret1");
        ((EditText) activity.findViewById(ViewIds.et_confirm_password)).setText("secret1");
        activity.findViewById(ViewIds.submitButton).performClick();
        WifiCloud.idle(500);

        assertTrue(Cloud.checkPassword(Cloud.find("eve@example.com"), "secret1"));
        ShadowActivity shadow = shadowOf(activity);
        // RESULT_OK together with finishing means the caller receives the new account's
        // credentials in the result intent checked below.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("eve@example.com", result.getStringExtra("USER_ACCOUNT"));
        assertEquals("secret1", result.getStringExtra("USER_PASSWORD"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aConfirmationThatDiffersFromThePasswordRegistersNothing() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.emailInput)).setText("gus@example.com");
        ((EditTextPwdView) activity.findViewById(ViewIds.passwordInput)).setText("secret1");
        EditText confirm = activity.findViewById(ViewIds.et_confirm_password);
        confirm.setText("secret2");
        activity.findViewById(ViewIds.submitButton).performClick();
        WifiCloud.idle(500);

        // Nothing was registered, so the mismatch stopped the submit before any call; the error
        // sits on the confirmation field, not on the password field.
        assertNull(Cloud.find("gus@example.com"));
        assertEquals(activity.getString(StringIds.password_not_match), confirm.getError().toString());
        assertFalse(activity.isFinishing());
    }
}
