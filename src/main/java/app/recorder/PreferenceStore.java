/*
 * Loads boolean preferences from the given SharedPreferences into an in-memory map, and records
 * each loaded key once in enabledKeys.
 */
package app.recorder;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class PreferenceStore {

	private Context context;
	private ArrayList keyList;
	private ArrayList enabledKeys;
	private ArrayList extraKeys;
	private ArrayList otherKeys;
	private SharedPreferences preferences;
	private HashMap preferenceValues;

	public PreferenceStore(Context context, SharedPreferences preferences) {
		this.preferences = preferences;
		initialize(context);
	}

	/**
	 * Replaces every list and the map with empty ones, dropping previously loaded values; the
	 * constructor calls it after storing preferences.
	 */
	public void initialize(Context context) {
		this.context = context;
		this.keyList = new ArrayList();
		this.enabledKeys = new ArrayList();
		this.extraKeys = new ArrayList();
		this.otherKeys = new ArrayList();
		this.preferenceValues = new HashMap();
	}

	public void loadPreference(String key, Boolean value) {
		if (!enabledKeys.contains(key)) {
			enabledKeys.add(key);
		}
		// The passed value is the fallback for an absent key; loading a key again overwrites its
		// cached value, and the key list keeps no duplicates.
		preferenceValues.put(key, preferences.getBoolean(key, value));
	}
}
