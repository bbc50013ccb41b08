package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Short name of androidx.appcompat.app.AlertDialog; its builder a_2 builds the framework's
 * AlertDialog. AlertDialog and AlertDialog.Builder extend these.
 */
public class c_2 {
    public static class a_2 {
        private final android.app.AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /** setTitle */
        public a_2 h(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** setCancelable */
        public a_2 d(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** setPositiveButton */
        public a_2 o(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** setNegativeButton */
        public a_2 k(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** setNegativeButton */
        public a_2 n(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** setView */
        public a_2 s(View view) {
            builder.setView(view);
            return this;
        }

        /** create */
        public android.app.AlertDialog a() {
            return builder.create();
        }
    }
}
