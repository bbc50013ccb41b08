package app.cloud;

import java.util.ArrayList;

import app.recorder.Recording;

/**
 * Listing the cloud failed. A partial failure still carries the recordings that were read.
 */
public class CloudListException extends CloudException {
    private final ArrayList<Recording> recordings;
    private final boolean partial;

    public CloudListException(String message, ArrayList<Recording> recordings, boolean partial) {
        super(message);
        this.recordings = recordings;
        this.partial = partial;
    }

    public ArrayList<Recording> getRecordings() {
        return recordings;
    }

    public boolean isPartial() {
        return partial;
    }
}
