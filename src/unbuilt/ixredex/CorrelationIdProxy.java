/*
 * Binds a given IBinder to the correlation-id provider descriptor through K9's constructor and
 * adds no methods.
 */
package ixredex;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ads.K9;

public final class CorrelationIdProxy extends K9 implements IInterface
{
    CorrelationIdProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.ICorrelationIdProvider");
    }
}
