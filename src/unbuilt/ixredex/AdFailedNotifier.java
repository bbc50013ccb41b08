/*
 * Runnable that reports a load failure for a FallbackAdManager. When it runs, it reads the
 * manager's listener through getListener and does nothing if none is set. A RemoteException from
 * onAdFailedToLoad is caught and passed to lp.h.
 */
package ixredex;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.lp;

final class AdFailedNotifier implements Runnable
{
    final FallbackAdManager manager;
    
    AdFailedNotifier(final FallbackAdManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void run() {
        if (FallbackAdManager.getListener(this.manager) != null) {
            try {
                FallbackAdManager.getListener(this.manager).onAdFailedToLoad(1);
            }
            catch (RemoteException cause) {
                lp.h("Could not notify onAdFailedToLoad event.", cause);
            }
        }
    }
}
