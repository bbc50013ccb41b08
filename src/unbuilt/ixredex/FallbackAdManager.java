/*
 * Stands in for an ad manager that can't load anything. Every setter except setListener discards
 * its argument, and every getter returns null, false or a new empty Bundle. loadAd logs through
 * lp.d, hands an AdFailedNotifier built from this manager to ep.b.post, and returns false. When
 * that notifier runs, it reads the listener through the static getListener. The failure therefore
 * goes to whichever listener is set at that moment, or to no one.
 */
package ixredex;

import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zzdu;
import com.google.android.gms.ads.internal.client.zzfl;
import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.ads.internal.client.zzw;
import com.google.android.gms.internal.ads.Jl;
import com.google.android.gms.internal.ads.Nl;
import com.google.android.gms.internal.ads.Ra;
import com.google.android.gms.internal.ads.Xm;
import com.google.android.gms.internal.ads.ep;
import com.google.android.gms.internal.ads.ke;
import com.google.android.gms.internal.ads.lp;

import remote.ObjectWrapper;

public final class FallbackAdManager extends AdManagerStub
{
    /**
     * The only state here. It is null until setListener runs, and only AdFailedNotifier reads it,
     * through getListener.
     */
    private AdListener listener;
    
    @Override
    public final String getMediationAdapterName() {
        return null;
    }
    
    @Override
    public final void setAdSize(final zzq zzq) {
    }
    
    @Override
    public final boolean isReady() {
        return false;
    }
    
    @Override
    public final void setFullScreenCallback(final FullScreenCallback fullScreenCallback) {
    }
    
    @Override
    public final void setContentOptions(final ke ke) {
    }
    
    @Override
    public final void setImmersiveMode(final boolean b) {
    }
    
    @Override
    public final void setAdUnitId(final String s) {
    }
    
    @Override
    public final void setMetadataListener(final Ra ra) {
    }
    
    @Override
    public final void setRequestOptions(final zzw zzw) {
    }
    
    @Override
    public final void destroy() {
    }
    
    @Override
    public final void setAdWindow(final ObjectWrapper wrapper) {
    }
    
    @Override
    public final void setAppEventListener(final AppEventListener appEventListener) {
    }
    
    // Without the full Google Play services the load always fails asynchronously
    @Override
    public final boolean loadAd(final zzl zzl) {
        lp.d("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // Each call hands a fresh AdFailedNotifier to ep.b.post. The notifier keeps the manager,
        // not the current listener, so a listener changed before it runs is the one notified.
        ep.b.post(new AdFailedNotifier(this));
        // Returns false whatever the zzl holds. isLoading and isReady also stay false afterwards.
        return false;
    }
    
    @Override
    public final void setCorrelationIdProvider(final CorrelationIdProxy provider) {
    }
    
    @Override
    public final void pause() {
    }
    
    @Override
    public final void setServingOptions(final zzfl zzfl) {
    }
    
    /**
     * Unlike loadAd, this path logs nothing, posts nothing and never invokes the callback.
     */
    @Override
    public final void loadAdWithCallback(final zzl zzl, final LoadResultCallback callback) {
    }
    
    @Override
    public final boolean isLoading() {
        return false;
    }
    
    @Override
    public final void setPurchaseListener(final Nl nl, final String s) {
    }
    
    @Override
    public final void setClickListener(final AdClickListener clickListener) {
    }
    
    @Override
    public final AdListener getAdListener() {
        // Returns null even after setListener has stored a listener, which only the static
        // getListener exposes.
        return null;
    }
    
    @Override
    public final zzq getAdSize() {
        return null;
    }
    
    @Override
    public final void setPaidEventListener(final PaidEventListener paidEventListener) {
    }
    
    @Override
    public final void setAdLoadCallback(final AdLoadCallback adLoadCallback) {
    }
    
    @Override
    public final Bundle getAdMetadata() {
        // A new empty Bundle on every call, never null, so changes made by one caller do not reach
        // later calls.
        final Bundle bundle = new Bundle();
        return bundle;
    }
    
    @Override
    public final void setRewardListener(final Xm xm) {
    }
    
    @Override
    public final VideoControllerHandle getVideoController() {
        return null;
    }
    
    @Override
    public final void setManualImpressionsEnabled(final boolean b) {
    }
    
    @Override
    public final AppEventListener getEventListener() {
        return null;
    }
    
    @Override
    public final void setVideoOptions(final zzdu zzdu) {
    }
    
    @Override
    public final AppEventHandle getAppEventListener() {
        return null;
    }
    
    @Override
    public final ObjectWrapper getAdWindow() {
        return null;
    }
    
    @Override
    public final void setUserId(final String s) {
    }
    
    @Override
    public final void stopLoading() {
    }
    
    @Override
    public final String getAdUnitId() {
        return null;
    }
    
    @Override
    public final String getMediationAdapterClassName() {
        return null;
    }
    
    @Override
    public final void resume() {
    }
    
    @Override
    public final void showAd() {
    }
    
    @Override
    public final void setListener(final AdListener listener) {
        // Replaces any earlier listener. Passing null clears it, so a notifier still pending then
        // finds no listener and reports nothing.
        this.listener = listener;
    }
    
    @Override
    public final void setInAppListener(final Jl jl) {
    }
    
    /**
     * Static and package-private so that AdFailedNotifier, which holds only the manager, can read
     * the private field.
     */
    static AdListener getListener(final FallbackAdManager fallbackAdManager) {
        return fallbackAdManager.listener;
    }
}
