/*
 * Callbacks reporting a Recording's playing state, its completion, and progress as current against
 * max.
 */
package app.recorder;

public interface PlaybackListener {
	void onStateChanged(Recording recording, boolean isPlaying);

	void onFinished(Recording recording);

	void onProgress(int current, int max);
}
