/*
 * Wraps a remote IBinder under the IAdMetadataListener descriptor, so that AdLoadCallback calls
 * are forwarded to it. MetadataListenerStub.asInterface builds one when no local object matches.
 */
package ixredex;

import android.os.IBinder;

import com.google.android.gms.internal.ads.K9;

public final class MetadataListenerProxy
extends K9 implements AdLoadCallback {
    MetadataListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IAdMetadataListener");
    }

    @Override
    public final void onAdLoaded() {
        // transaction code 1 with an empty request parcel
        this.N0(1, this.a());
    }
}
