/*
 * Serves incoming parcel transactions for ClientApi. b7 takes a transaction code and reads that
 * code's arguments from the incoming parcel in a fixed order. It then calls the matching ClientApi
 * method, which the concrete subclass supplies, and passes the result with the reply parcel to
 * M9.f. Codes 1 to 17 each map to one method, except 4 and 7, which call none. The constructor
 * passes the interface descriptor string to L9.
 */
package ixredex;

import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.internal.ads.Al;
import com.google.android.gms.internal.ads.Bf;
import com.google.android.gms.internal.ads.Eo;
import com.google.android.gms.internal.ads.Hh;
import com.google.android.gms.internal.ads.Ih;
import com.google.android.gms.internal.ads.Kh;
import com.google.android.gms.internal.ads.L9;
import com.google.android.gms.internal.ads.Lj;
import com.google.android.gms.internal.ads.M9;
import com.google.android.gms.internal.ads.Mj;
import com.google.android.gms.internal.ads.Um;
import com.google.android.gms.internal.ads.jn;
import com.google.android.gms.internal.ads.tl;
import com.google.android.gms.internal.ads.wf;

import remote.ObjectWrapper;

public abstract class ClientApiStub extends L9 implements ClientApi
{
    public ClientApiStub() {
        super("com.google.android.gms.ads.internal.client.IClientApi");
    }
    
    // Reads the arguments of each transaction, calls the matching method and writes its result back
    @Override
    protected final boolean b7(final int code, final Parcel parcel, final Parcel reply, final int flags) {
        // Parcel reads are sequential, so each case must read its values in exactly the order the
        // sender wrote them. Swapping two reads shifts every later value. In each case
        // writeNoException comes before the result, because a reply's exception header precedes
        // its payload.
        switch (code) {
            default: {
                // A code outside 1 to 17 returns false and touches neither parcel. Every handled
                // case returns true.
                return false;
            }
            // Code 17 reads a wrapper, an Mj that Lj.c7 builds from a binder, and an int, then
            // calls createAdLoader with them.
            case 17: {
                final ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                final Mj adapter = Lj.c7(parcel.readStrongBinder());
                final int version = parcel.readInt();
                M9.c(parcel);
                final AdLoaderHandle adLoader = this.createAdLoader(wrapper, adapter, version);
                reply.writeNoException();
                M9.f(reply, adLoader);
                return true;
            }
            // Code 16 reads the same three values as code 17, plus a fourth binder that Hh.c7
            // turns into an Ih. All four go to createRewardedAdLoader.
            case 16: {
                final ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                final Mj adapter = Lj.c7(parcel.readStrongBinder());
                final int version = parcel.readInt();
                final Ih listener = Hh.c7(parcel.readStrongBinder());
                M9.c(parcel);
                final Kh rewardedAdLoader = this.createRewardedAdLoader(wrapper, adapter, version, listener);
                reply.writeNoException();
                M9.f(reply, rewardedAdLoader);
                return true;
            }
            // Code 15 has code 14's layout (wrapper, Mj, int) but calls createNativeContentAd.
            case 15: {
                final ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                final Mj adapter = Lj.c7(parcel.readStrongBinder());
                final int version = parcel.readInt();
                M9.c(parcel);
                final tl nativeContentAd = this.createNativeContentAd(wrapper, adapter, version);
                reply.writeNoException();
                M9.f(reply, nativeContentAd);
                return true;
            }
            // Code 14 reads a wrapper, an Mj and an int for createAdOverlay.
            case 14: {
                final ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                final Mj adapter = Lj.c7(parcel.readStrongBinder());
                final int version = parcel.readInt();
                M9.c(parcel);
                final Eo adOverlay = this.createAdOverlay(wrapper, adapter, version);
                reply.writeNoException();
                M9.f(reply, adOverlay);
                return true;
            }
            // Code 13 reads a wrapper, then a zzq decoded by M9.a with zzq.CREATOR, a string, an
            // Mj and an int. This is the same layout as codes 1 and 2; here it goes to
            // createSearchAdManager.
            case 13: {
                final ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                final zzq adSize = (zzq)M9.a(parcel, zzq.CREATOR);
                final String adUnitId = parcel.readString();
                final Mj adapter = Lj.c7(parcel.readStrongBinder());
                final int version = parcel.readInt();
                M9.c(parcel);
                final AdManagerInterface adManager = this.createSearchAdManager(wrapper, adSize, adUnitId, adapter, version);
                reply.writeNoException();
                M9.f(reply, adManager);
                return true;
            }
            // Code 12 reads a wrapper, a string, an Mj and an int, the same layout as code 3, and
            // calls createNativeAdLoader.
            case 12: {
                final ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                final String adUnitId = parcel.readString();
                final Mj adapter = Lj.c7(parcel.readStrongBinder());
                final int version = parcel.readInt();
                M9.c(parcel);
                final jn nativeAdLoader = this.createNativeAdLoader(wrapper, adUnitId, adapter, version);
                reply.writeNoException();
                M9.f(reply, nativeAdLoader);
                return true;
            }
            // Code 11 reads three wrappers and passes them by position to createAdOverlayView, so
            // the first read becomes the first argument.
            case 11: {
                final ObjectWrapper first = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                final ObjectWrapper second = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                final ObjectWrapper third = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                M9.c(parcel);
                final Bf adOverlayView = this.createAdOverlayView(first, second, third);
                reply.writeNoException();
                M9.f(reply, adOverlayView);
                return true;
            }
            // Code 10 is code 1's layout without the Mj binder: wrapper, zzq, string, int, passed
            // to createBannerAd.
            case 10: {
                final ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                final zzq adSize = (zzq)M9.a(parcel, zzq.CREATOR);
                final String adUnitId = parcel.readString();
                final int version = parcel.readInt();
                M9.c(parcel);
                final AdManagerInterface adManager = this.createBannerAd(wrapper, adSize, adUnitId, version);
                reply.writeNoException();
                M9.f(reply, adManager);
                return true;
            }
            // Code 9 reads a wrapper and an int and returns the Permissions from getVersionInfo.
            case 9: {
                final ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                final int version = parcel.readInt();
                M9.c(parcel);
                final Permissions versionInfo = this.getVersionInfo(wrapper, version);
                reply.writeNoException();
                M9.f(reply, versionInfo);
                return true;
            }
            // Code 8 reads only a wrapper and calls getMobileAdsSettings.
            case 8: {
                final ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                M9.c(parcel);
                final Al al = this.getMobileAdsSettings(wrapper);
                reply.writeNoException();
                M9.f(reply, al);
                return true;
            }
            // Code 7 reads and converts one binder but keeps nothing. It calls no interface method
            // and passes null to M9.f as the result.
            case 7: {
                ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                M9.c(parcel);
                reply.writeNoException();
                M9.f(reply, null);
                return true;
            }
            // Code 6 reads a wrapper, an Mj and an int for createSearchAd.
            case 6: {
                final ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                final Mj adapter = Lj.c7(parcel.readStrongBinder());
                final int version = parcel.readInt();
                M9.c(parcel);
                final Um searchAd = this.createSearchAd(wrapper, adapter, version);
                reply.writeNoException();
                M9.f(reply, searchAd);
                return true;
            }
            // Code 5 reads two wrappers, in order, for createAdInspector.
            case 5: {
                final ObjectWrapper first = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                final ObjectWrapper second = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                M9.c(parcel);
                final wf adInspector = this.createAdInspector(first, second);
                reply.writeNoException();
                M9.f(reply, adInspector);
                return true;
            }
            // Code 4 behaves exactly like code 7: one binder read, no method call, null result.
            case 4: {
                ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                M9.c(parcel);
                reply.writeNoException();
                M9.f(reply, null);
                return true;
            }
            // Code 3 reads a wrapper, a string, an Mj and an int for createAdRequest.
            case 3: {
                final ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                final String adUnitId = parcel.readString();
                final Mj adapter = Lj.c7(parcel.readStrongBinder());
                final int version = parcel.readInt();
                M9.c(parcel);
                final AdRequest adRequest = this.createAdRequest(wrapper, adUnitId, adapter, version);
                reply.writeNoException();
                M9.f(reply, adRequest);
                return true;
            }
            // Code 2 reads a wrapper, a zzq, a string, an Mj and an int for createAdManager.
            case 2: {
                final ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                final zzq adSize = (zzq)M9.a(parcel, zzq.CREATOR);
                final String adUnitId = parcel.readString();
                final Mj adapter = Lj.c7(parcel.readStrongBinder());
                final int version = parcel.readInt();
                M9.c(parcel);
                final AdManagerInterface adManager = this.createAdManager(wrapper, adSize, adUnitId, adapter, version);
                reply.writeNoException();
                M9.f(reply, adManager);
                return true;
            }
            // Code 1 has code 2's layout and calls createBannerAdManager instead.
            case 1: {
                final ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                final zzq adSize = (zzq)M9.a(parcel, zzq.CREATOR);
                final String adUnitId = parcel.readString();
                final Mj adapter = Lj.c7(parcel.readStrongBinder());
                final int version = parcel.readInt();
                M9.c(parcel);
                final AdManagerInterface adManager = this.createBannerAdManager(wrapper, adSize, adUnitId, adapter, version);
                reply.writeNoException();
                M9.f(reply, adManager);
                return true;
            }
        }
    }
}
