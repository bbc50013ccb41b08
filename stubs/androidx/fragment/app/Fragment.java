package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx.fragment.app.Fragment with the members that the app calls. Its
 * FragmentManager calls the lifecycle hooks.
 */
public class Fragment {
    FragmentManager manager;
    View view;
    int containerId;
    boolean hasOptionsMenu;
    private Bundle arguments;

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public final void setHasOptionsMenu(boolean hasMenu) {
        hasOptionsMenu = hasMenu;
    }

    /** null while the fragment is not added */
    public final FragmentActivity getActivity() {
        return manager == null ? null : manager.activity;
    }

    public final Context getContext() {
        return getActivity();
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public final LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(requireContext());
    }

    public final View getView() {
        return view;
    }

    public final FragmentManager getFragmentManager() {
        return manager;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    /**
     * The real setArguments throws IllegalStateException once the fragment is added and its state
     * saved; this stub always accepts the bundle.
     */
    public void setArguments(Bundle args) {
        arguments = args;
    }
}
