/*
 * Callback with one method through which a caller asks for a sync.
 */
package app.recorder;

public interface SyncCallback {
    void onSyncRequested();
}
