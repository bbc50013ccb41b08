/*
 * Declares the contract for a settings object that holds counters, names, tokens, a version and a
 * state, session and identity data, timestamps, locale and consent or test flags. It also exposes
 * key/value access through putPair and getStringValue, task posting through post, and config
 * objects through getConfig, getSettings and getAdSettings. Only signatures are declared here, so
 * what each call stores, which thread post runs on and what clear resets are all decided by the
 * implementing class.
 */
package ads.core;

import android.content.Context;

import com.google.android.gms.internal.ads.Po;
import com.google.android.gms.internal.ads.ua;

import org.json.JSONObject;

public interface AdSettings
{
	public abstract int getCount();
	public abstract JSONObject getJson();
	public abstract String getName();
	public abstract int getState();
	public abstract String getToken();
	public abstract int getVersion();
	public abstract void setCount(int i);
	public abstract void setName(String name2);
	public abstract void setState(int state5);
	public abstract void setToken(String token);
	public abstract void setVersion(int version5);
	public abstract void clear();
	public abstract String getLocale ();
	public abstract boolean isTestMode ();
	public abstract boolean isInitialized ();
	public abstract long getInstallTime ();
	public abstract boolean isDisabled ();
	public abstract void setAnonymous (boolean anonym);
	public abstract void setSessionId (String sess);
	public abstract void setContext (Context context);
	public abstract void setUserAgent (String ua);
	public abstract boolean hasSession ();
	public abstract boolean isReady ();
	public abstract String getSessionId ();
	public abstract long getDuration ();
	public abstract void putPair (String k, String v);
	public abstract void setLastUpdate (long time);
	public abstract void setUserConsent (boolean consent);
	public abstract long getTimestamp ();
	public abstract void setIndex (int index);
	/**
	 * The app id, version and debug flag are passed in one call rather than through separate
	 * setters.
	 */
	public abstract void setIdentity (String app, String version, boolean debug);
	public abstract String getAppId ();
	public abstract void setAdvertisingId (String advId);
	public abstract void setDebugMode(boolean debug);
	public abstract void setFlag (boolean value);
	public abstract void setPlatform(String platf);
	public abstract ua getConfig ();
	/**
	 * Interface methods are implicitly public and abstract, so this declaration and the others
	 * without the abstract modifier mean the same as the rest.
	 */
	public void setEnabled(boolean enabled);
	public abstract void post (Runnable run);
	public abstract void setCreationTime (long ctime);
	public void setLastFetch(long fetch);
	public abstract String getStringValue (String key);
	public Po getSettings ();
	public Po getAdSettings();
}
