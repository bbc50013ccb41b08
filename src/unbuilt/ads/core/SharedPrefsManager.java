/*
 * When a flag is on, watches a set of SharedPreferences files for changes. initialize reads a flag
 * string, turns it into a map with ConfigParser.parseMap, and calls registerPrefs once for each
 * key, which is a preferences name. It then records a PrefsCallback built from that same map. Each
 * name gets one PrefsChangeListener, which is stored in listeners and registered on the matching
 * preferences. getCallbacks hands out the live callback list, not a copy.
 */
package ads.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.internal.ads.Ld;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ixredex.FlagProvider;
import adsruntime.AdsDiagnostics;

public final class SharedPrefsManager
{

    /**
     * Keeps one listener per preferences name. Holding the listeners here keeps strong references,
     * which SharedPreferences does not keep for its change listeners.
     */
    private final Map listeners = new HashMap();
    private final List callbacks = new ArrayList();
    private final Context context;

    SharedPrefsManager(Context context1)
    {
        context = context1;
    }

    static List getCallbacks(SharedPrefsManager sharedprefsmanager)
    {
        return sharedprefsmanager.callbacks;
    }

    final synchronized void addCallback(PrefsCallback prefscallback)
    {
        callbacks.add(prefscallback);
    }

    final synchronized void registerPrefs(String s)
    {
        // A name that was already registered is skipped, so duplicate keys or repeated initialize
        // calls never add a second listener.
        if(listeners.containsKey(s))
            return;
        SharedPreferences sharedpreferences;
        // "__default__" selects the application's default preferences
        if(s != "__default__" && (s == null || !s.equals("__default__")))
            sharedpreferences = context.getSharedPreferences(s, 0);
        else
            sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        PrefsChangeListener prefschangelistener = new PrefsChangeListener(this, s);
        listeners.put(s, prefschangelistener);
        sharedpreferences.registerOnSharedPreferenceChangeListener(prefschangelistener);
    }

    public final void initialize()
    {
        if(!((Boolean)FlagProvider.getFlags().a(Ld.J9)).booleanValue())
            return;
        AdsDiagnostics.getUtil();
        Map map = ConfigParser.parseMap((String)FlagProvider.getFlags().a(Ld.N9));
        String s;
        // registerPrefs runs as the loop's update step, once after each key is read.
        for(Iterator iterator = map.keySet().iterator(); iterator.hasNext(); registerPrefs(s))
            s = (String)iterator.next();

        addCallback(new PrefsCallback(map));
    }
}
