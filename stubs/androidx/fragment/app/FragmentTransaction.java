package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx.fragment.app.FragmentTransaction: replace swaps the fragments of a
 * container, add adds one without a view, and commit carries the changes out at once.
 */
public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> steps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction replace(int containerId, Fragment fragment) {
        steps.add(() -> {
            for (Fragment old : manager.getFragments()) {
                if (old.containerId == containerId) {
                    manager.remove(old);
                }
            }
            fragment.containerId = containerId;
            manager.add(fragment, containerId);
        });
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        steps.add(() -> manager.add(fragment, 0));
        return this;
    }

    public void commit() {
        for (Runnable step : steps) {
            step.run();
        }
    }
}
