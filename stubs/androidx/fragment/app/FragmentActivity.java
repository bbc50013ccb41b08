package androidx.fragment.app;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Stand-in for androidx.fragment.app.FragmentActivity: an activity that owns a FragmentManager and
 * passes resume, pause and the options menu on to its fragments.
 */
public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.setResumed(true);
    }

    @Override
    protected void onPause() {
        fragmentManager.setResumed(false);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean shown = super.onCreateOptionsMenu(menu);
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.hasOptionsMenu) {
                fragment.onCreateOptionsMenu(menu, getMenuInflater());
                shown = true;
            }
        }
        return shown;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Fragments see the item first here; the real FragmentActivity asks the activity first and
        // passes on only items it leaves unhandled.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.hasOptionsMenu && fragment.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
