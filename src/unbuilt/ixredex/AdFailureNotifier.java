/*
 * Reports load error code 1 to the listener held by the owning callback's NullAdManager, but only
 * when one is set. A RemoteException thrown by the listener is handed to lp.h with a message
 * rather than propagating out of run.
 */
package ixredex;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.lp;

final class AdFailureNotifier implements Runnable {
    final LightweightVersionCallback owner;

    AdFailureNotifier(LightweightVersionCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {
        NullAdManager adManager = this.owner.adManager;
        if (NullAdManager.getListener(adManager) != null) {
            try {
                if (false) {
                    // keeps the checked RemoteException catch below valid
                    throw (RemoteException) null;
                }
                // Code 1 is fixed here; the n passed to LightweightVersionCallback.onLoadFailed
                // never reaches this call.
                NullAdManager.getListener(adManager).onAdFailedToLoad(1);
            } catch (RemoteException e) {
                lp.h("Could not notify onAdFailedToLoad event.", e);
            }
        }
    }
}
