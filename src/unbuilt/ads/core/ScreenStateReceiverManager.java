/*
 * Registers one shared receiver for screen on, screen off and user present broadcasts, and manages
 * other receivers either directly on a Context or, in deferred mode, in an internal table.
 * Deferred mode is read from a flag the first time registerScreenReceiver runs and stays fixed
 * afterwards, since registered then blocks re-entry. Calls to registerReceiver or
 * unregisterReceiver made before that first call always go straight to the Context. In deferred
 * mode, each incoming screen broadcast reaches ScreenEventForwarder and then dispatchToReceivers,
 * which calls onReceive on every stored receiver whose filter contains the action.
 */
package ads.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.android.gms.internal.ads.Ld;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import ixredex.FlagProvider;

public final class ScreenStateReceiverManager
{

    private Context appContext;
    private boolean deferred;
    private boolean registered;
    /**
     * Maps each receiver to its IntentFilter. Because it is a WeakHashMap, an entry disappears
     * once nothing else references the receiver, without an unregister call.
     */
    private final Map receivers;
    private final BroadcastReceiver screenReceiver;

    public ScreenStateReceiverManager()
    {
        registered = false;
        receivers = new WeakHashMap();
        screenReceiver = new ScreenEventForwarder(this);
    }

    static void dispatchEvent(ScreenStateReceiverManager screenstatereceivermanager, Context context, Intent intent)
    {
        screenstatereceivermanager.dispatchToReceivers(context, intent);
    }

    /**
     * Runs while holding this object's lock, so registrations cannot change the table mid-dispatch
     * from other threads.
     */
    private final synchronized void dispatchToReceivers(Context context, Intent intent)
    {
        // Matches are copied before any onReceive runs, so a receiver that unregisters itself
        // during the callback does not change the map while it is being iterated.
        ArrayList arraylist = new ArrayList();
        for(Iterator iterator = receivers.entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            if(((IntentFilter)entry.getValue()).hasAction(intent.getAction()))
                arraylist.add((BroadcastReceiver)entry.getKey());
        }

        int j = arraylist.size();
        for(int i = 0; i < j; i++)
            ((BroadcastReceiver)arraylist.get(i)).onReceive(context, intent);

    }

    public final synchronized void registerReceiver(Context context, BroadcastReceiver broadcastreceiver, IntentFilter intentfilter)
    {
        if(deferred)
        {
            receivers.put(broadcastreceiver, intentfilter);
            return;
        }
        Ld.a(context);
        // Registration takes the three-argument form only when the flag is on and the SDK level is
        // at least 33. Otherwise it falls back to the two-argument form.
        if(((Boolean)FlagProvider.getFlags().a(Ld.ja)).booleanValue() && Build.VERSION.SDK_INT >= 33)
        {
            // 4 is Context.RECEIVER_NOT_EXPORTED
            context.registerReceiver(broadcastreceiver, intentfilter, 4);
            return;
        }
        context.registerReceiver(broadcastreceiver, intentfilter);
    }

    public final synchronized void registerScreenReceiver(Context context)
    {
        if(!registered)
        {
            // The application context is preferred so the receiver does not tie itself to a
            // shorter-lived context. The passed context is used only when getApplicationContext
            // returns null.
            appContext = context.getApplicationContext();
            if(appContext == null)
                appContext = context;
            Ld.a(appContext);
            deferred = ((Boolean)FlagProvider.getFlags().a(Ld.G3)).booleanValue();
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("android.intent.action.SCREEN_ON");
            intentfilter.addAction("android.intent.action.SCREEN_OFF");
            intentfilter.addAction("android.intent.action.USER_PRESENT");
            if(((Boolean)FlagProvider.getFlags().a(Ld.ja)).booleanValue())
            {
                int i = Build.VERSION.SDK_INT;
                if(i >= 33)
                {
                    appContext.registerReceiver(screenReceiver, intentfilter, 4);
                    registered = true;
                    return;
                }
            }
            appContext.registerReceiver(screenReceiver, intentfilter);
            registered = true;
            return;
        }
    }

    public final synchronized void unregisterReceiver(Context context, BroadcastReceiver broadcastreceiver)
    {
        if(deferred)
        {
            // In deferred mode, removal only drops the table entry. Nothing is unregistered from
            // the Context.
            receivers.remove(broadcastreceiver);
            return;
        }
        context.unregisterReceiver(broadcastreceiver);
    }
}
