package app.cloud;

import java.util.ArrayList;

import app.recorder.ActionCallback;
import app.recorder.Recording;

/**
 * The cloud drive that recordings are synced with. Uploads and updates set the recording's
 * remote key, path and version.
 */
public interface CloudService {
    boolean isEnabled();

    boolean isAvailable();

    String[] getRequiredPermissions();

    /** Logs each operation. */
    void setDebug(boolean debug);

    /** Reads the cloud's recordings, for getRecordings. */
    void loadRecordings(ArrayList<Recording> localRecordings) throws CloudException;

    ArrayList<Recording> getRecordings();

    /** Uploads a new copy; done, when given, runs once it is there. */
    void uploadRecording(Recording recording, ActionCallback done) throws CloudException;

    /** Writes the recording over its copy, under its current name. */
    void updateRecording(Recording recording) throws CloudException;

    void deleteRecording(Recording recording) throws CloudException;
}
