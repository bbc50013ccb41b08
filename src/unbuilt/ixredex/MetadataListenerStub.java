package ixredex;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ads.L9;

public abstract class MetadataListenerStub extends L9 implements AdLoadCallback {
    public static AdLoadCallback asInterface(IBinder iBinder) {
        // A null binder yields null, not a proxy.
        if (iBinder == null) {
            return null;
        }
        // A local object registered under this descriptor is returned as is; any other binder is
        // wrapped in a proxy.
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdMetadataListener");
        if (iInterface instanceof AdLoadCallback) {
            return (AdLoadCallback)iInterface;
        }
        return new MetadataListenerProxy(iBinder);
    }

    protected MetadataListenerStub() {
        super(null);
    }
}
