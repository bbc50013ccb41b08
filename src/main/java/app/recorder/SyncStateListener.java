/*
 * Listener told when a sync starts and when it finishes.
 */
package app.recorder;

public interface SyncStateListener {
    void onSyncStarted();
    void onSyncFinished();
}
