/*
 * Exercises one MessageDialog end to end on a real activity. The test sets its message, checkbox
 * text, two buttons and checked listener, then shows it and finds each view by its resource id. It
 * then clicks the checkbox and the positive button to see the listeners fire.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @Test
    public void bindsItsViewsAndRunsTheListenerOfTheClickedButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage("Careful");
        dialog.setCheckBoxText("Remember");
        dialog.setPositiveButton("Go", v -> clicks.add("go"));
        dialog.setNegativeButton("Stop", v -> clicks.add("stop"));
        // The array lets the listener lambda write the last checked value for the assertion.
        boolean[] checked = {false};
        dialog.setCheckedListener((button, isChecked) -> checked[0] = isChecked);
        dialog.show();

        assertEquals("Careful", ((TextView) dialog.findViewById(com.solsalia.audiorecorder.R.id.message)).getText().toString());
        CheckBox box = dialog.findViewById(com.solsalia.audiorecorder.R.id.btn_messages);
        assertEquals("Remember", box.getText().toString());
        // The box starts unchecked, so one click hands true to the checked listener.
        box.performClick();
        assertTrue(checked[0]);

        Button positive = dialog.findViewById(com.solsalia.audiorecorder.R.id.button_positive);
        assertEquals("Go", positive.getText().toString());
        positive.performClick();
        assertEquals(List.of("go"), clicks);
        // The positive click both ran its own listener (only "go" is recorded, never "stop") and
        // dismissed the dialog.
        assertFalse(dialog.isShowing());
    }
}
