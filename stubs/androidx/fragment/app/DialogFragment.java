package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Stand-in for androidx.fragment.app.DialogFragment: shown (O2) as a fragment without a container
 * whose dialog comes from G2, which by default is onCreateDialog; the fragment leaves its manager
 * when the dialog is dismissed.
 */
public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    private boolean cancelable = true;
    private Dialog dialog;

    /** setCancelable */
    public final void L2(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(b2());
    }

    /** onCreateDialog under its short name */
    public Dialog G2(Bundle savedInstanceState) {
        return onCreateDialog(savedInstanceState);
    }

    /** show */
    public void O2(FragmentManager manager, String tag) {
        manager.add(this, 0);
        dialog = G2(null);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    /** dismiss */
    public void C2() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (manager != null) {
            manager.remove(this);
        }
    }
}
