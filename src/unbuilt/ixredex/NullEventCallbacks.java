/*
 * Implements every vf method shown as a no-op: the void methods ignore their arguments and u
 * returns null. V4 is synchronized, so a call still takes this object's lock even though the body
 * is empty.
 */
package ixredex;

import com.google.android.gms.internal.ads.pf;
import com.google.android.gms.internal.ads.vf;

import remote.ObjectWrapper;

public final class NullEventCallbacks extends vf
{
    @Override
    public final void F0(final ObjectWrapper wrapper) {
    }
    
    @Override
    public final void F5(final String s, final ObjectWrapper wrapper) {
    }
    
    @Override
    public final void J2(final ObjectWrapper wrapper, final int n) {
    }
    
    @Override
    public final void S3(final ObjectWrapper wrapper) {
    }
    
    @Override
    public final void T4(final pf pf) {
    }
    
    @Override
    public final synchronized void V4(final ObjectWrapper wrapper) {
    }
    
    @Override
    public final void c2(final ObjectWrapper wrapper) {
    }
    
    @Override
    public final void d() {
    }
    
    @Override
    public final ObjectWrapper u(final String s) {
        // Returns null for every string passed in.
        return null;
    }
}
