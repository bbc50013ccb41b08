/*
 * Sends every dialog button click to onDialogClosed on the DialogHost it was built with, whatever
 * dialog or button fired it.
 */
package ads.core;

import android.content.DialogInterface;

public final class CallbackClickListener
    implements android.content.DialogInterface.OnClickListener
{

    public final DialogHost target;

    public CallbackClickListener(DialogHost dialoghost)
    {
        target = dialoghost;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        target.onDialogClosed();
    }
}
