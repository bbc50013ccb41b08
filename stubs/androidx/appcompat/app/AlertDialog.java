package androidx.appcompat.app;

import android.content.Context;

/**
 * Stand-in for androidx.appcompat.app.AlertDialog under its full name: c_2, with c_2.a_2 as its
 * Builder.
 */
public class AlertDialog extends c_2 {
    public static class Builder extends c_2.a_2 {
        public Builder(Context context) {
            super(context);
        }
    }
}
