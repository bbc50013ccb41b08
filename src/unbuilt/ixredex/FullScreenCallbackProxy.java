/*
 * Sends full-screen content events through a binder. Each method gets a parcel from a() and passes
 * it to N0 with its own code: show failure 1, shown 2, dismissed 3, impression 4, clicked 5.
 */
package ixredex;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.K9;
import com.google.android.gms.internal.ads.M9;

public final class FullScreenCallbackProxy extends K9 implements FullScreenCallback
{
    FullScreenCallbackProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IFullScreenContentCallback");
    }
    
    @Override
    public final void onShowFailed(final zze zze) {
        final Parcel data = this.a();
        // The zze is added to the same parcel before N0 is called, so it goes out with code 1. No
        // other event carries extra data.
        M9.d(data, zze);
        this.N0(1, data);
    }
    
    @Override
    public final void onClicked() {
        this.N0(5, this.a());
    }
    
    @Override
    public final void onImpression() {
        this.N0(4, this.a());
    }
    
    @Override
    public final void onDismissed() {
        this.N0(3, this.a());
    }
    
    @Override
    public final void onShown() {
        this.N0(2, this.a());
    }
}
