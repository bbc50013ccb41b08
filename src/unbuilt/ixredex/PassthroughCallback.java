/*
 * A CallbackBase that ignores its AdSettings and zzs arguments, does nothing in apply, and always
 * reports enabled.
 */
package ixredex;

import com.google.android.gms.ads.internal.client.zzs;

import settings.AdSettings;

public final class PassthroughCallback extends CallbackBase
{
    public PassthroughCallback(final AdSettings settings) {
    }
    
    @Override
    public final void apply(final zzs zzs) {
    }
    
    @Override
    public final boolean isEnabled() {
        return true;
    }
}
