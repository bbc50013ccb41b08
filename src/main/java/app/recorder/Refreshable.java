package app.recorder;

/**
 * A view of the recordings that the activity tells when the selection changes, when the list
 * must be read again, when it pauses and when it is emptied.
 */
public interface Refreshable {
	void onSelectionChanged();

	void onRefresh();

	void onFragmentPause();

	void onClear();
}
