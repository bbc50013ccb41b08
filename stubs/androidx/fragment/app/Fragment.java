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
 * Stand-in for androidx.fragment.app.Fragment under the short names that the app calls. Its
 * FragmentManager calls the lifecycle hooks.
 */
public class Fragment {
    FragmentManager manager;
    View view;
    int containerId;
    boolean hasOptionsMenu;
    private Bundle arguments;

    /** onCreate */
    public void a1(Bundle savedInstanceState) {
    }

    /** onCreateView */
    public View e1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onActivityCreated */
    public void U0(Bundle savedInstanceState) {
    }

    /** onResume */
    public void v1() {
    }

    /** onPause */
    public void q1() {
    }

    /** onCreateOptionsMenu */
    public void d1(Menu menu, MenuInflater inflater) {
    }

    /** onOptionsItemSelected */
    public boolean o1(MenuItem item) {
        return false;
    }

    /** setHasOptionsMenu */
    public final void l2(boolean hasMenu) {
        hasOptionsMenu = hasMenu;
    }

    /** getActivity: null while the fragment is not added */
    public final FragmentActivity V() {
        return manager == null ? null : manager.activity;
    }

    /** getContext */
    public final Context c0() {
        return V();
    }

    /** requireContext */
    public final Context b2() {
        Context context = c0();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    /** getLayoutInflater */
    public final LayoutInflater m0() {
        return LayoutInflater.from(b2());
    }

    /** getView */
    public final View F0() {
        return view;
    }

    /** getFragmentManager */
    public final FragmentManager k0() {
        return manager;
    }

    /** getArguments */
    public final Bundle a0() {
        return arguments;
    }

    /** setArguments */
    public void j2(Bundle args) {
        arguments = args;
    }
}
