/*
 * Logs ad messages at verbose level, only when isLoggable allows it. Long messages are split into
 * pieces by the loop in logDebug.
 */
package ads.core;

import android.util.Log;

import com.google.android.gms.internal.ads.Ie;
import com.google.android.gms.internal.ads.lp;

public abstract class AdLog extends lp
{

    public static void logDebug(String s)
    {
        if(isLoggable())
        {
            // Null and messages of 4000 characters or fewer go out in one Log.v call. For example,
            // a 4001-character message takes the loop and a 4000-character one does not.
            if(s != null && s.length() > 4000)
            {
                // Long messages are logged in chunks; chunks after the first use a separate tag
                boolean flag1 = true;
                for(String s1 : (Iterable<String>)lp.a.d(s))
                {
                    if(flag1)
                    {
                        Log.v("Ads", s1);
                    } else
                    {
                        Log.v("Ads-cont", s1);
                    }
                    // Cleared after the first pass, so only the first piece gets the "Ads" tag.
                    flag1 = false;
                }
            } else
            {
                Log.v("Ads", s);
            }
        }
    }

    public static void logDebugWithError(String s, Throwable throwable)
    {
        if(isLoggable())
            Log.v("Ads", s, throwable);
    }

    public static boolean isLoggable()
    {
        // Both checks must pass; the inherited lp.j(2) is evaluated first and short-circuits the
        // flag read.
        return lp.j(2) && ((Boolean)Ie.a.e()).booleanValue();
    }
}
