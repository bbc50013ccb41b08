package model;

/**
 * Where the player is in its item, in milliseconds.
 */
public class PlaybackProgress {
    private final long position;
    private final long duration;

    public PlaybackProgress(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }
}
