package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Stand-in for androidx.fragment.app.DialogFragment: shown as a fragment without a container
 * whose dialog comes from onCreateDialog; the fragment leaves its manager when the dialog is
 * dismissed.
 */
public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    private boolean cancelable = true;
    private Dialog dialog;

    public final void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext());
    }

    public void show(FragmentManager manager, String tag) {
        manager.add(this, 0);
        dialog = onCreateDialog(null);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    public void dismiss() {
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
