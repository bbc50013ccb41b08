/*
 * Wraps a consent-information object and request parameters, both created in initialize.
 * requestConsent builds them first if either is null, then calls the object's b with the activity,
 * the parameters and two callbacks. The success callback calls I2.f_2.b with the activity and a
 * handler that logs any returned error as a warning and then runs showAdsCallback. The failure
 * callback logs the error's code and message. canRequestAds returns false until initialize has
 * produced a consent-information object.
 */
package app.recorder;

import D3.g_2;
import D3.q_2;

import I2.c_2;
import I2.d_2;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public final class AdsConsentManager {
    public static final Companion Companion = new Companion(null);

    private c_2 consentInformation;

    private d_2 requestParams;

    public AdsConsentManager() {
    }

    private static final void showAdsAfterConsent(Activity activity, C3.a_2 showAdsCallback) {
        g_2.e(activity, "$activity");
        g_2.e(showAdsCallback, "$showAdsCallback");
        I2.f_2.b(activity, (I2.e_2 formError) -> onConsentFormDismissed(showAdsCallback, formError));
    }

    private static final void onConsentFormDismissed(C3.a_2 showAdsCallback, I2.e_2 formError) {
        g_2.e(showAdsCallback, "$showAdsCallback");
        if (formError != null) {
            q_2 q = q_2.a;
            String message = formError.b();
            // Substitutes "No message" when b() returns null, so the log line still has both
            // parts.
            String format = String.format("%s: %s", Arrays.copyOf(new Object[]{formError.a(), message != null ? message : "No message"}, 2));
            g_2.d(format, "format(format, *args)");
            Log.w("AdsConsentManager", format);
        }
        // Sits outside the null check, so it runs with or without an error.
        showAdsCallback.b();
    }

    private static final void logConsentLoadFailure(I2.e_2 formError) {
        q_2 q = q_2.a;
        // Integer.valueOf boxes the int code for the varargs array passed to String.format.
        String format = String.format("Failure - %s: %s", Arrays.copyOf(new Object[]{Integer.valueOf(formError.a()), formError.b()}, 2));
        g_2.d(format, "format(format, *args)");
        Log.e("AdsConsentManager", format);
    }

    public final boolean canRequestAds() {
        c_2 consentInfo = this.consentInformation;
        if (consentInfo != null) {
            return consentInfo.a();
        }
        return false;
    }

    public final void initialize(Activity activity) {
        g_2.e(activity, "activity");
        I2.a_2 debugSettings = new I2.a_2.a_3(activity).a("ABF1DD9167688E5ECF7CE5CC3AA426AB")
                .a("3D6ACFB03CAF09AE5497DB3AF219DDDB")
                .a("9DC559BFD2E88F6D5B6F5D6AF15F9FCD")
                .a("9AB0E18119A7A9ADC3E3EC8AE4B1424C")
                .a("2C79713D0E21F4006B423E418FF41C9D")
                .a("6534E00744223DED4E57CEB08AD9E807").c(1).b();
        this.requestParams = new d_2.a_2().b(debugSettings).c(false).a();
        this.consentInformation = I2.f_2.a(activity);
    }

    public final void requestConsent(Activity activity, C3.a_2 showAdsCallback) {
        g_2.e(activity, "activity");
        g_2.e(showAdsCallback, "showAdsCallback");
        // Later calls reuse the objects from the first initialization instead of rebuilding them.
        if (this.consentInformation == null || this.requestParams == null) {
            initialize(activity);
        }
        c_2 consentInfo = this.consentInformation;
        if (consentInfo != null) {
            consentInfo.b(activity, this.requestParams, () -> showAdsAfterConsent(activity, showAdsCallback), (I2.e_2 formError) -> logConsentLoadFailure(formError));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(D3.e_2 marker) {
            this();
        }
    }
}
