/*
 * Keeps the WebView default user agent and, when allowed, writes it to the private
 * "admob_user_agent" preferences under "user_agent". The single shared instance remembers the last
 * agent it saw, so repeated calls with an unchanged agent do no writing.
 */
package ads.core;

import adsutil.EditorCompat;
import adsutil.SdkCheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;

public final class UserAgentUpdater
{

    private static UserAgentUpdater instance;
    String userAgent;

    private UserAgentUpdater()
    {
    }

    public static UserAgentUpdater getInstance()
    {
        // Lazy creation without locking, so every caller is assumed to reach this on one thread.
        if(instance == null)
            instance = new UserAgentUpdater();
        return instance;
    }

    public final void updateUserAgent(Context context)
    {
        AdLog.logDebug("Updating user agent.");
        String s = WebSettings.getDefaultUserAgent(context);
        // userAgent is null on the first call, so the first update in a process always goes past
        // this check.
        if(!s.equals(userAgent))
        {
            Context remoteContext = com.google.android.gms.common.d_2.d(context);
            SharedPreferences.Editor editor;
            // Preferences are written only when SdkCheck.isSupported() is true or remoteContext is
            // null.
            if(SdkCheck.isSupported() || remoteContext == null)
            {
                String s1 = WebSettings.getDefaultUserAgent(context);
                editor = context.getSharedPreferences("admob_user_agent", 0).edit().putString("user_agent", s1);
                // With no remoteContext the edit is applied directly. Otherwise it goes through
                // EditorCompat.apply with the preferences name.
                if(remoteContext == null)
                    editor.apply();
                else
                    EditorCompat.apply(context, editor, "admob_user_agent");
            }
            // The cached value is updated even when the write was skipped, so the same agent is
            // not checked again.
            userAgent = s;
        }
        AdLog.logDebug("User agent is updated.");
    }
}
