/*
 * Click listener whose onClick does nothing. Its private constructor makes INSTANCE the only
 * instance, shared by every caller.
 */
package ads.core;

import android.content.DialogInterface;

public final class NoOpClickListener
    implements android.content.DialogInterface.OnClickListener
{

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener()
    {
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

}
