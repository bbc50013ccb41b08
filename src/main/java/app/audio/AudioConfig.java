package app.audio;

/**
 * The recorder's audio settings. RecorderSettings reads them from the preferences.
 */
public interface AudioConfig {
	int getChannelCount();

	boolean isSupportedFormat(String ext);

	int getBitRate();

	int getAudioSource();

	int getWavSampleRate();

	int getBitsPerSample();

	int getSampleRate();

	int getOutputFormat();

	boolean isAutoGainEnabled();
}
