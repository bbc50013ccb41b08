/*
 * Declares the operations an ad manager exposes: configuration setters, registration for many
 * listener kinds, ad requests, lifecycle control (pause, resume, stopLoading, showAd, destroy) and
 * status queries. Extending IInterface means every implementation must also provide asBinder.
 */
package ixredex;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.ads.internal.client.zzdu;
import com.google.android.gms.ads.internal.client.zzfl;
import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.ads.internal.client.zzw;
import com.google.android.gms.internal.ads.Jl;
import com.google.android.gms.internal.ads.Nl;
import com.google.android.gms.internal.ads.Ra;
import com.google.android.gms.internal.ads.Xm;
import com.google.android.gms.internal.ads.ke;

public interface AdManagerInterface extends IInterface
{
    String getMediationAdapterName();

    void setAdSize(zzq adSize);

    boolean isReady();

    void setAdEventListener(AdEventListener listener);

    void setNativeAdListener(ke listener);

    void setImmersiveMode(boolean b);

    void setAdUnitId(String s);

    void setRewardedListener(Ra listener);

    void setAdOptions(zzw options);

    void destroy();

    void setAdWindow(dynamic.WrappedObject window);

    void setAppEventListener(AppEventListener appEventListener);

    /**
     * There are two request forms: this one returns a boolean, while requestAdWithCallback returns
     * nothing and also takes a LoadResultListener.
     */
    boolean requestAd(zzl zzl);

    void setCorrelationIdProxy(CorrelationIdProxy correlationIdProxy);

    void pause();

    void setVideoConfiguration(zzfl zzfl);

    void requestAdWithCallback(zzl zzl, LoadResultListener listener);

    boolean isLoading();

    void setPurchaseListener(Nl listener, String s);

    void setClickListener(AdClickListener listener);

    AdListener getAdListener();

    zzq getAdSize();

    void setPaidEventListener(PaidEventListener listener);

    /**
     * AdLoadCallback is the type MetadataListenerStub.asInterface builds from an IBinder.
     */
    void setAdLoadCallback(AdLoadCallback callback);

    Bundle getAdMetadata();

    void setMediationListener(Xm xm);

    VideoControllerHandle getVideoController();

    void setManualImpressionsEnabled(boolean b);

    /**
     * There are two app-event getters: this one returns the AppEventListener type that
     * setAppEventListener accepts, while getAppEventListener returns an AppEventListenerHandle.
     */
    AppEventListener getAppEventListenerInstance();

    void setServerConfig(zzdu zzdu);

    AppEventListenerHandle getAppEventListener();

    /**
     * Returns the same dynamic.WrappedObject type that setAdWindow takes.
     */
    dynamic.WrappedObject getAdWindow();

    void setUserId(String s);

    void stopLoading();

    String getAdUnitId();

    String getMediationAdapterClassName();

    void resume();

    void setAdListener(AdListener adListener);

    void showAd();

    void setInAppPurchaseListener(Jl jl);
}
