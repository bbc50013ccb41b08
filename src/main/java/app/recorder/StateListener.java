/*
 * Callbacks for recording start, stop, pause, and changes to the mute state.
 */
package app.recorder;

public interface StateListener {
	void onRecordStart();

	void onRecordStop();

	void onPause();

	void onMuteChanged(boolean isMuted);
}
