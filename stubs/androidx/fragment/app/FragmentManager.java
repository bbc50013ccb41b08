package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx.fragment.app.FragmentManager: adds a fragment's view to its container and
 * drives the fragment through onCreate, onCreateView, onActivityCreated, onResume and onPause.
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
        // Every hook gets a null saved state, so nothing is restored as in the real manager after
        // recreation.
        fragment.onCreate(null);
        if (containerId != 0) {
            ViewGroup container = activity.findViewById(containerId);
            fragment.view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
            if (fragment.view != null) {
                container.addView(fragment.view);
            }
        }
        fragment.onActivityCreated(null);
        if (resumed) {
            fragment.onResume();
        }
        activity.invalidateOptionsMenu();
    }

    /**
     * Removal here only pauses and detaches the view; the real manager also runs onStop,
     * onDestroyView, onDestroy and onDetach.
     */
    void remove(Fragment fragment) {
        if (!fragments.remove(fragment)) {
            return;
        }
        if (resumed) {
            fragment.onPause();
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
                fragment.onResume();
            } else {
                fragment.onPause();
            }
        }
    }
}
