package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity whose action bar is
 * the framework's window action bar.
 */
public class AppCompatActivity extends FragmentActivity {
    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }
}
