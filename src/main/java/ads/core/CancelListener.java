/*
 * Sends a dialog cancel to onDialogClosed on the DialogHost it was given, whichever dialog was
 * cancelled.
 */
package ads.core;

import android.content.DialogInterface;

public final class CancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    public final DialogHost target;

    public CancelListener(DialogHost dialoghost)
    {
        target = dialoghost;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        target.onDialogClosed();
    }
}
