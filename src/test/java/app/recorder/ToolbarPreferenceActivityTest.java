/*
 * Builds a minimal ToolbarPreferenceActivity subclass under Robolectric and checks that its
 * content ends up inside the view with id parent, that its toolbar field is the view with id
 * toolbar, and that clicking the toolbar's navigation button finishes the activity.
 */
package app.recorder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolbarPreferenceActivityTest {

    public static class Settings extends ToolbarPreferenceActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // list_content gives a view with id android.R.id.list to look for inside parent.
            setContentView(android.R.layout.list_content);
        }
    }

    @Test
    public void wrapsTheLayoutUnderTheToolbarWhoseNavigationCloses() {
        Settings activity = Robolectric.buildActivity(Settings.class).setup().get();
        Toolbar toolbar = activity.findViewById(com.solsalia.audiorecorder.R.id.toolbar);
        assertSame(toolbar, activity.toolbar);
        View list = activity.findViewById(android.R.id.list);
        ViewGroup parent = activity.findViewById(com.solsalia.audiorecorder.R.id.parent);
        assertSame(list, parent.findViewById(android.R.id.list));

        assertFalse(activity.isFinishing());
        // The navigation button is found as the toolbar's ImageButton child; every such child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
