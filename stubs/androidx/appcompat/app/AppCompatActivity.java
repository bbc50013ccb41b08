package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity whose action bar (h0)
 * is the framework's window action bar.
 */
public class AppCompatActivity extends FragmentActivity {
    public ActionBar h0() {
        return new ActionBar(getActionBar());
    }
}
