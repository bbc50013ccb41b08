/*
 * Checks under Robolectric how RecorderSettings turns string preferences into numbers with
 * defaults, and how it matches format extensions.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecorderSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsStringPreferencesWithTheirDefaults() {
        RecorderSettings settings = new RecorderSettings(context);
        assertEquals(16000, settings.getWavSampleRate());
        assertEquals(44100, settings.getSampleRate());
        assertEquals(64, settings.getBitRate());

        // Values are written as strings and committed synchronously; the same settings object then
        // returns them, so it reads the preferences on each call.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("wav-sample-rate", "22050").putString("bit-rate", "128").commit();
        assertEquals(22050, settings.getWavSampleRate());
        // No sample rate key was written, yet the expected value follows the new wav-sample-rate.
        assertEquals(22050, settings.getSampleRate());
        assertEquals(128, settings.getBitRate());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("bit-rate", "high").commit();
        // A non-numeric value is not replaced by the default; the parse error reaches the caller.
        assertThrows(NumberFormatException.class, settings::getBitRate);
    }

    @Test
    public void matchesBareExtensionsWhateverTheirCase() {
        RecorderSettings settings = new RecorderSettings(context);
        assertTrue(settings.isSupportedFormat("WAV"));
        assertTrue(settings.isSupportedFormat("m4a"));
        // A leading dot is not stripped.
        assertFalse(settings.isSupportedFormat(".wav"));
        assertFalse(settings.isSupportedFormat("mp3"));
    }
}
