package app.cloud;

import java.util.ArrayList;

import app.recorder.Recording;

/**
 * What SyncThread needs from the app: the recordings in the store and where to report.
 */
public interface SyncHost {
    void updateRecording(Recording recording);

    void addRecording(Recording recording);

    /** Deletes the file and the recording. */
    void deleteLocal(Recording recording);

    /** Deletes the recording, not its file. */
    void deleteRecord(Recording recording);

    /** Stores a recording that no longer has a cloud copy. */
    void removeRecording(Recording recording);

    /** The recordings that are not deleted. */
    ArrayList<Recording> listLocal();

    ArrayList<Recording> getAllRecordings();

    ArrayList<Recording> getRenamedRecordings();

    /** Marks the recordings for sync and, with runSync, pushes them. */
    void requestSync(long[] ids, boolean runSync);

    /** Reads again which files are on this device; true when that changed any recording. */
    boolean hasLocalChanges();

    void refreshList();

    void onBusy();

    void onIdle();

    void onFinished();
}
