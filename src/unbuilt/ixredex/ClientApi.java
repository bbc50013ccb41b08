/*
 * Lists the factory calls behind the client API. ClientApiStub maps transaction codes onto them by
 * reading each argument list from a parcel, so each parameter order here mirrors the read order in
 * its case there.
 */
package ixredex;

import android.os.IInterface;

import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.internal.ads.Al;
import com.google.android.gms.internal.ads.Bf;
import com.google.android.gms.internal.ads.Eo;
import com.google.android.gms.internal.ads.Ih;
import com.google.android.gms.internal.ads.Kh;
import com.google.android.gms.internal.ads.Mj;
import com.google.android.gms.internal.ads.Um;
import com.google.android.gms.internal.ads.jn;
import com.google.android.gms.internal.ads.tl;
import com.google.android.gms.internal.ads.wf;

import remote.ObjectWrapper;

public interface ClientApi extends IInterface
{
    /**
     * Reached through code 2. Codes 1 and 13 use the same five-value layout for
     * createBannerAdManager and createSearchAdManager.
     */
    AdManagerInterface createAdManager(final ObjectWrapper p0, final zzq p1, final String p2, final Mj p3, final int p4);
    
    AdLoaderHandle createAdLoader(final ObjectWrapper p0, final Mj p1, final int p2);
    
    /**
     * Code 16; the only factory that takes an Ih, which is read last.
     */
    Kh createRewardedAdLoader(final ObjectWrapper p0, final Mj p1, final int p2, final Ih p3);
    
    Eo createAdOverlay(final ObjectWrapper p0, final Mj p1, final int p2);
    
    AdManagerInterface createSearchAdManager(final ObjectWrapper p0, final zzq p1, final String p2, final Mj p3, final int p4);
    
    Bf createAdOverlayView(final ObjectWrapper p0, final ObjectWrapper p1, final ObjectWrapper p2);
    
    AdManagerInterface createBannerAdManager(final ObjectWrapper p0, final zzq p1, final String p2, final Mj p3, final int p4);
    
    /**
     * Code 10; has the same layout as createBannerAdManager minus the Mj.
     */
    AdManagerInterface createBannerAd(final ObjectWrapper p0, final zzq p1, final String p2, final int p3);
    
    wf createAdInspector(final ObjectWrapper p0, final ObjectWrapper p1);
    
    jn createNativeAdLoader(final ObjectWrapper p0, final String p1, final Mj p2, final int p3);
    
    Permissions getVersionInfo(final ObjectWrapper p0, final int p1);
    
    AdRequest createAdRequest(final ObjectWrapper p0, final String p1, final Mj p2, final int p3);
    
    tl createNativeContentAd(final ObjectWrapper p0, final Mj p1, final int p2);
    
    Um createSearchAd(final ObjectWrapper p0, final Mj p1, final int p2);
    
    /**
     * Code 8; the only method taking nothing but a wrapper.
     */
    Al getMobileAdsSettings(final ObjectWrapper p0);
}
