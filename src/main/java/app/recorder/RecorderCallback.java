/*
 * Receives recorder state changes, peak levels and elapsed milliseconds.
 */
package app.recorder;

public interface RecorderCallback {
    public void onStateChanged(int state, Object data);
    public void onProgress(int peak);
    public void onTimeUpdate(long elapsedTimeMS);
}
