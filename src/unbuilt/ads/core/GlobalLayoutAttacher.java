/*
 * Adds a global-layout listener only while the object is both active and visible, and removes it
 * when either condition ends. The activity and show states are tracked in separate flags, so
 * activate/deactivate and show/hide may arrive in any order. The attached flag makes attaching
 * idempotent, so repeated activate or show calls register the listener at most once. The listener
 * goes onto the activity's decor-view observer when one exists, and is also passed with the view
 * to Kp.a.
 */
package ads.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.google.android.gms.internal.ads.Kp;

import adsruntime.AdsDiagnostics;

public final class GlobalLayoutAttacher
{

    private Activity activity;
    private boolean active;
    /**
     * True once attachListener has run. It guards against double registration and gates removal in
     * detachListener.
     */
    private boolean attached;
    private boolean visible;
    private final android.view.ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private final View view;

    public GlobalLayoutAttacher(Activity activity1, View v, android.view.ViewTreeObserver.OnGlobalLayoutListener ongloballayoutlistener, android.view.ViewTreeObserver.OnScrollChangedListener onscrollchangedlistener)
    {
        activity = activity1;
        view = v;
        layoutListener = ongloballayoutlistener;
    }

    /**
     * Returns null when the activity has no window or the window has no decor view, so callers
     * must check before adding or removing listeners.
     */
    private static ViewTreeObserver getViewTreeObserver(Activity activity1)
    {
        Window window = activity1.getWindow();
        ViewTreeObserver viewtreeobserver;
        View decorview;
        if(window != null)
            if((decorview = window.getDecorView()) != null)
                viewtreeobserver = decorview.getViewTreeObserver();
            else
                viewtreeobserver = null;
        else
            viewtreeobserver = null;
        return viewtreeobserver;
    }

    private final void attachListener()
    {
        if(!attached)
        {
            Object obj;
            if(activity != null)
            {
                android.view.ViewTreeObserver.OnGlobalLayoutListener ongloballayoutlistener = layoutListener;
                obj = getViewTreeObserver(activity);
                // A missing observer just skips this registration, but attached is still set
                // below, so a later show does not retry.
                if(obj != null)
                    ((ViewTreeObserver) (obj)).addOnGlobalLayoutListener(ongloballayoutlistener);
            }
            obj = view;
            android.view.ViewTreeObserver.OnGlobalLayoutListener ongloballayoutlistener1 = layoutListener;
            AdsDiagnostics.getViewUtil();
            Kp.a(((View) (obj)), ongloballayoutlistener1);
            attached = true;
        }
    }

    private final void detachListener()
    {
        // Removal needs both an activity and a prior attach. With no activity, attached stays true
        // and the flags are left untouched.
        if(activity != null)
        {
            if(attached)
            {
                android.view.ViewTreeObserver.OnGlobalLayoutListener ongloballayoutlistener = layoutListener;
                Object obj = activity;
                obj = getViewTreeObserver(((Activity) (obj)));
                if(obj != null)
                    ((ViewTreeObserver) (obj)).removeOnGlobalLayoutListener(ongloballayoutlistener);
                attached = false;
                return;
            }
        }
    }

    public final void activate()
    {
        active = true;
        // Attaching waits until show has also been called.
        if(visible)
            attachListener();
    }

    public final void deactivate()
    {
        active = false;
        detachListener();
    }

    public final void hide()
    {
        visible = false;
        detachListener();
    }

    /**
     * This only swaps the reference. Attach and detach use whichever activity is set at the moment
     * they run.
     */
    public final void setActivity(Activity activity1)
    {
        activity = activity1;
    }

    public final void show()
    {
        visible = true;
        if(active)
            attachListener();
    }
}
