/*
 * Handler that reports failures during message processing. Exceptions from handleMessage are
 * reported and swallowed, so the handler keeps processing later messages. Anything thrown from the
 * inherited a(Message) is reported and then rethrown.
 */
package ads.core;

import android.os.Looper;
import android.os.Message;

import com.google.android.gms.internal.ads.Cb0;

import adsruntime.AdsDiagnostics;

public final class SafeHandler extends Cb0
{

    public SafeHandler(Looper looper)
    {
        super(looper);
    }

    @Override
    protected final void a(Message message)
    {
        try
        {
            super.a(message);
        }
        catch(Throwable throwable)
        {
            AdsDiagnostics.getUtil();
            ConfigParser.reportThrowable(AdsDiagnostics.getExceptionReporter().d(), throwable);
            // The rethrow keeps the original failure visible to the caller after it has been
            // reported.
            throw throwable;
        }
    }

    public final void handleMessage(Message message)
    {
        try
        {
            super.handleMessage(message);
        }
        catch(Exception exception)
        {
            // Not rethrown. The exception is recorded under this tag and handling continues.
            AdsDiagnostics.getExceptionReporter().w(exception, "AdMobHandler.handleMessage");
        }
    }
}
