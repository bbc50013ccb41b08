package model;

/**
 * Hears the player's state (0 stopped, 1 playing, 2 paused) and, when it wants them, its progress.
 */
public interface PlayerListener {
    void onStateChanged(int state);

    boolean wantsProgressUpdates();

    void onProgress(PlaybackProgress progress);
}
