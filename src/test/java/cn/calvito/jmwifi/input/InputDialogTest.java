/*
 * Tests two dialogs built straight on the application context. InputDialog's listener adds each
 * name it gets to a list so the test sees every call, and TwoButtonHintDialog's confirm sets a
 * flag. Each test then drives the dialog's buttons and reads the result.
 */
package cn.calvito.jmwifi.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.dialog.ConfirmListener;
import cn.calvito.jmwifi.dialog.TwoButtonHintDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The name input keeps names to 15 bytes and hands on only non-empty ones; the hint dialog confirms. */
@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    @Test
    public void nameInputHandsOnTrimmedNamesOfAtMost15Bytes() {
        final List<String> names = new ArrayList<>();
        InputDialog dialog = new InputDialog(RuntimeEnvironment.getApplication());
        dialog.setListener(new InputListener() {
            @Override
            public void onConfirm(String name) {
                names.add(name);
            }
        });
        EditText input = dialog.findViewById(R.id.et_input_content);
        input.setText("   ");
        // Whitespace alone trims to an empty name, so the listener is not called.
        dialog.findViewById(R.id.btn_input_ok).performClick();
        assertTrue(names.isEmpty());

        input.setText("Kitchen");
        // Each ASCII letter or digit counts as one byte: "Kitchen" is 7, and adding "Kitchen12"
        // would make 16, over 15, so the append is refused whole and the text stays at 7.
        input.append("Kitchen12");
        assertEquals("Kitchen", input.getText().toString());
        input.setText(" Hall ");
        dialog.findViewById(R.id.btn_input_ok).performClick();
        // The surrounding spaces are trimmed before the listener gets the name.
        assertEquals("Hall", names.get(0));
    }

    @Test
    public void singleButtonHintConfirmsAndCloses() {
        final boolean[] confirmed = {false};
        TwoButtonHintDialog dialog = new TwoButtonHintDialog(RuntimeEnvironment.getApplication());
        dialog.setContentText(R.string.hint_no_device_to_add);
        dialog.hideCancel();
        dialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmed[0] = true;
            }
        });
        dialog.show();
        // hideCancel sets the cancel button to GONE and leaves OK in place.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_hint_cancel).getVisibility());
        dialog.findViewById(R.id.btn_hint_ok).performClick();
        assertTrue(confirmed[0]);
        // OK both calls the listener and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
