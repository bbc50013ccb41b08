/*
 * Receives app events from parcel transactions. b7 accepts only code 1, reads an event name and
 * then its data, passes both to the subclass's onAppEvent, and writes a no-exception reply.
 * asAppEventListener turns a binder into an AppEventListener, using an AppEventListenerProxy when
 * no local one matches.
 */
package ixredex;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.L9;
import com.google.android.gms.internal.ads.M9;

public abstract class AppEventListenerStub extends L9 implements AppEventListener
{
    public AppEventListenerStub() {
        super("com.google.android.gms.ads.internal.client.IAppEventListener");
    }
    
    // Returns the local listener if the binder lives in this process, otherwise a proxy to it
    public static AppEventListener asAppEventListener(final IBinder binder) {
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAppEventListener");
        if (queryLocalInterface instanceof AppEventListener) {
            return (AppEventListener)queryLocalInterface;
        }
        return new AppEventListenerProxy(binder);
    }
    
    @Override
    protected final boolean b7(final int code, final Parcel parcel, final Parcel reply, final int flags) {
        // Any other code returns false without reading either parcel.
        if (code != 1) {
            return false;
        }
        // The name is read before the data, so the sender must write them in that order or the two
        // values swap.
        final String eventName = parcel.readString();
        final String eventData = parcel.readString();
        M9.c(parcel);
        this.onAppEvent(eventName, eventData);
        reply.writeNoException();
        return true;
    }
}
