/*
 * Answers requests when only the lightweight SDK is usable. It reports null adapter names and
 * never reports itself as loaded. Each ad request becomes a failure, which is logged and then
 * reported by posting an AdFailureNotifier.
 */
package ixredex;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.internal.ads.ep;
import com.google.android.gms.internal.ads.lp;

final class LightweightVersionCallback extends ProxyBase {
    final NullAdManager adManager;

    LightweightVersionCallback(NullAdManager nullAdManager, AccessTag accessTag) {
        super();
        this.adManager = nullAdManager;
    }

    @Override
    public final void onAdRequestFailed(zzl zzl) {
        // Both failure paths meet in onLoadFailed, which ignores n.
        this.onLoadFailed(zzl, 1);
    }

    @Override
    public final String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public final String getMediationAdapterName() {
        return null;
    }

    @Override
    public final boolean isLoaded() {
        return false;
    }

    @Override
    public final void onLoadFailed(zzl zzl, int n) {
        lp.d("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // The notifier reads the listener from adManager only when it runs, not at posting time.
        ep.b.post(new AdFailureNotifier(this));
    }
}
