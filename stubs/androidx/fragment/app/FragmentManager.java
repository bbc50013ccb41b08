package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx.fragment.app.FragmentManager: adds a fragment's view to its container and
 * drives the fragment through create (a1), create view (e1), activity created (U0), resume (v1)
 * and pause (q1).
 */
public class FragmentManager {
    final FragmentActivity activity;
    private final List<Fragment> fragments = new ArrayList<>();
    private boolean resumed;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    void add(Fragment fragment, int containerId) {
        fragment.manager = this;
        fragments.add(fragment);
        fragment.a1(null);
        if (containerId != 0) {
            ViewGroup container = activity.findViewById(containerId);
            fragment.view = fragment.e1(activity.getLayoutInflater(), container, null);
            if (fragment.view != null) {
                container.addView(fragment.view);
            }
        }
        fragment.U0(null);
        if (resumed) {
            fragment.v1();
        }
        activity.invalidateOptionsMenu();
    }

    void remove(Fragment fragment) {
        if (!fragments.remove(fragment)) {
            return;
        }
        if (resumed) {
            fragment.q1();
        }
        View view = fragment.view;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        fragment.view = null;
        fragment.manager = null;
        activity.invalidateOptionsMenu();
    }

    void setResumed(boolean resumed) {
        this.resumed = resumed;
        for (Fragment fragment : getFragments()) {
            if (resumed) {
                fragment.v1();
            } else {
                fragment.q1();
            }
        }
    }
}
