package androidx.appcompat.app;

/**
 * Stand-in for androidx.appcompat.app.ActionBar: sets the title on the framework action bar of
 * the window.
 */
public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(int resId) {
        bar.setTitle(resId);
    }
}
