/*
 * Answers every ad-load request with a failure. k2 and t3 both pass their qn to postLoadFailure
 * and ignore the zzl request. The other overrides discard their arguments and return fixed values:
 * an empty Bundle, an empty string, false or null. No state is kept between calls.
 */
package ixredex;

import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.internal.ads.ep;
import com.google.android.gms.internal.ads.gn;
import com.google.android.gms.internal.ads.in;
import com.google.android.gms.internal.ads.lp;
import com.google.android.gms.internal.ads.mn;
import com.google.android.gms.internal.ads.qn;
import com.google.android.gms.internal.ads.rn;
import com.google.android.gms.internal.ads.zzbxx;

import remote.ObjectWrapper;

public final class FallbackAdLoader extends in
{
    // Logs that the full SDK is unavailable and reports a load failure to the callback on the main thread
    private static void postLoadFailure(final qn qn) {
        lp.d("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // The qn is wrapped without a null check. A null qn is still posted, and
        // CallbackNotifier.run then skips it.
        ep.b.post(new CallbackNotifier(qn));
    }
    
    @Override
    public final void A3(final zzbxx zzbxx) {
    }
    
    @Override
    public final void J5(final LoaderListener listener) {
    }
    
    @Override
    public final Bundle b() {
        // A new Bundle on each call, so anything one caller puts in it is not seen by the next.
        final Bundle bundle = new Bundle();
        return bundle;
    }
    
    @Override
    public final String c() {
        return "";
    }
    
    @Override
    public final VideoControllerHandle d() {
        return null;
    }
    
    @Override
    public final void g1(final ObjectWrapper wrapper, final boolean b) {
    }
    
    @Override
    public final gn i() {
        return null;
    }
    
    @Override
    public final void i6(final PaidEventListener listener) {
    }
    
    @Override
    public final void j2(final mn mn) {
    }
    
    @Override
    public final void k2(final zzl zzl, final qn qn) {
        // Takes the same path as t3, so the request's contents never change the outcome.
        postLoadFailure(qn);
    }
    
    @Override
    public final boolean p() {
        return false;
    }
    
    @Override
    public final void q0(final ObjectWrapper wrapper) {
    }
    
    @Override
    public final void t3(final zzl zzl, final qn qn) {
        postLoadFailure(qn);
    }
    
    @Override
    public final void t4(final rn rn) {
    }
    
    @Override
    public final void y1(final boolean b) {
    }
}
