/*
 * Writes the clicked button or item value into a caller-supplied AtomicInteger, so any code
 * holding the same AtomicInteger can read the choice after the click.
 */
package ads.core;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

public final class SetResultClickListener
    implements android.content.DialogInterface.OnClickListener
{

    public final AtomicInteger result;

    public SetResultClickListener(AtomicInteger atomicinteger)
    {
        result = atomicinteger;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        result.set(i);
    }
}
