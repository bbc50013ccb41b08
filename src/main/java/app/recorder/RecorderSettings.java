/*
 * Supplies AudioConfig recording parameters. Channels, bits per sample, audio source, output
 * format and auto gain are fixed. Bit rate and sample rates are read from the default
 * SharedPreferences on every call, so changed values take effect on the next read.
 */
package app.recorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;

import app.audio.AudioConfig;

public class RecorderSettings implements AudioConfig {
	protected Context context;

	public RecorderSettings(Context context) {
		this.context = context;
	}

	@Override
	public int getChannelCount() {
		return 2;
	}

	@Override
	public boolean isSupportedFormat(String ext) {
		// The comparison ignores case, so "WAV" and "wav" both match; any other extension returns
		// false.
		return ext.equalsIgnoreCase("wav") || ext.equalsIgnoreCase("m4a")
				|| ext.equalsIgnoreCase("amr")
				|| ext.equalsIgnoreCase("aac");
	}

	@Override
	public int getBitRate() {
		return getIntPref("bit-rate", 64);
	}

	@Override
	public int getAudioSource() {
		return MediaRecorder.AudioSource.DEFAULT;
	}

	@Override
	public int getWavSampleRate() {
		return getIntPref("wav-sample-rate", 16000);
	}

	@Override
	public int getBitsPerSample() {
		return 16;
	}

	@Override
	public int getSampleRate() {
		// Reads the same "wav-sample-rate" key as getWavSampleRate, so both return the stored
		// value once it is set; only the defaults differ, 44100 here versus 16000.
		return getIntPref("wav-sample-rate", 44100);
	}

	@Override
	public int getOutputFormat() {
		return 1;
	}

	@Override
	public boolean isAutoGainEnabled() {
		return false;
	}

	public boolean getBooleanPref(String name, boolean defaultValue) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return preferences.getBoolean(name, defaultValue);
	}

	public int getIntPref(String name, Integer defaultValue) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Values are stored as strings and parsed here, so a non-numeric stored value makes
		// Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(preferences.getString(name,
				defaultValue.toString()));
	}

	public void putBooleanPref(String name, boolean value) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(name, value);
		edit.commit();
	}

}
