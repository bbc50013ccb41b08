package androidx.fragment.app;

import android.app.Activity;

/**
 * Short name of androidx.fragment.app.FragmentActivity. FragmentActivity extends it and holds the
 * implementation, so an activity is both.
 */
public abstract class d_2 extends Activity {
}
