/*
 * Runnable that calls H(1) on the qn given at construction. It skips a null qn. A RemoteException
 * is caught and handed to lp.i, so that exception does not leave run.
 */
package ixredex;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.lp;
import com.google.android.gms.internal.ads.qn;

public final class CallbackNotifier implements Runnable
{
    public final qn callback;
    
    public CallbackNotifier(final qn callback) {
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        final qn callback = this.callback;
        if (callback != null) {
            try {
                callback.H(1);
            }
            catch (RemoteException cause) {
                lp.i("#007 Could not call remote method.", cause);
            }
        }
    }
}
