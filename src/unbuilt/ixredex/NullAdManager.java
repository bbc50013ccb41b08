/*
 * Fills the AdManagerBase contract without doing any work. Every setter except setListener drops
 * its arguments. buildSession and newSession both return a fresh LightweightVersionCallback made
 * from this manager and null. The stored listener is the only state, and other classes in the
 * package reach it through the static getListener.
 */
package ixredex;

import com.google.android.gms.ads.formats.AdManagerAdViewOptions;
import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.internal.ads.Pf;
import com.google.android.gms.internal.ads.Sf;
import com.google.android.gms.internal.ads.Vf;
import com.google.android.gms.internal.ads.Yf;
import com.google.android.gms.internal.ads.cg;
import com.google.android.gms.internal.ads.fg;
import com.google.android.gms.internal.ads.oi;
import com.google.android.gms.internal.ads.zzbfw;
import com.google.android.gms.internal.ads.zzbmm;

public final class NullAdManager extends AdManagerBase
{
    /**
     * Null until setListener runs; each call replaces the previous listener rather than adding to
     * it.
     */
    private AdListener listener;
    
    static AdListener getListener(final NullAdManager nullAdManager) {
        return nullAdManager.listener;
    }
    
    @Override
    public final void setMediaOptions(zzbmm zzbmm) {
    }
    
    @Override
    public final void setListener(final AdListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void setCorrelationIdProvider(final CorrelationIdProxy provider) {
    }
    
    @Override
    public final void setContentListener(Sf sf) {
    }
    
    @Override
    public final void addTemplateListeners(final String s, final Yf yf, final Vf vf) {
    }
    
    @Override
    public final void setUnifiedListener(fg fg) {
    }
    
    @Override
    public final AdSession buildSession() {
        // A new instance on every call, so two calls never share a session object.
        return new LightweightVersionCallback(this, null);
    }
    
    public final AdSession newSession() {
        // Gives the same result as buildSession, so callers may use either.
        return new LightweightVersionCallback(this, null);
    }
    
    @Override
    public final void setPublisherListener(final oi oi) {
    }
    
    @Override
    public final void setNativeOptions(zzbfw zzbfw) {
    }
    
    @Override
    public final void setInstallListener(final Pf pf) {
    }
    
    @Override
    public final void setPublisherAdViewOptions(final PublisherAdViewOptions publisherAdViewOptions) {
    }
    
    @Override
    public final void setSizedListener(final cg cg, final zzq zzq) {
    }
    
    @Override
    public final void setAdManagerAdViewOptions(final AdManagerAdViewOptions adManagerAdViewOptions) {
    }
}
