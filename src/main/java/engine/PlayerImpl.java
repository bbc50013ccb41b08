/*
 * Wraps a MediaPlayer that is built fresh on each start and released on stop, and tracks the state
 * in a field that the query methods read. The last started item stays set after stop, so play can
 * restart it and the getters still describe it. Looping is remembered and applied to each new
 * player. On completion the player is released first and then the outside listener is told.
 */
package engine;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

import java.io.IOException;

import model.MediaDescriptionSource;
import model.PlaybackProgress;

/**
 * Plays one item at a time with MediaPlayer. States: 0 stopped, 1 playing, 2 paused. When the item
 * ends the player stops and then tells its completion listener.
 */
public class PlayerImpl implements MediaPlayer.OnCompletionListener {
    public static final int STOPPED = 0;
    public static final int PLAYING = 1;
    public static final int PAUSED = 2;

    private final Context context;
    private MediaPlayer player;
    private MediaDescriptionSource item;
    /**
     * volatile so a read from another thread sees the latest state.
     */
    private volatile int state = STOPPED;
    private boolean looping;
    private MediaPlayer.OnCompletionListener listener;

    public PlayerImpl(Context context) {
        this.context = context;
    }

    public void setListener(MediaPlayer.OnCompletionListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the item's file and plays it from the start.
     */
    public boolean start(MediaDescriptionSource item) throws IOException {
        // stop releases any previous player first; if setDataSource or prepare throws, the
        // exception reaches the caller and state stays STOPPED, with item already replaced.
        stop();
        this.item = item;
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setLooping(looping);
        player.setDataSource(item.getFilePath());
        player.prepare();
        player.start();
        state = PLAYING;
        return true;
    }

    /**
     * Resumes a paused item, or plays the last one again.
     */
    public boolean play() throws IOException {
        if (state == PAUSED) {
            resume();
            return true;
        }
        // Short-circuit: start runs only when stopped with a remembered item; while playing, or
        // with no item, this returns false.
        return state == STOPPED && item != null && start(item);
    }

    public void pause() {
        if (state == PLAYING) {
            player.pause();
            state = PAUSED;
        }
    }

    public void resume() {
        if (state == PAUSED) {
            player.start();
            state = PLAYING;
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // Set even when there is no player, so stop always ends in STOPPED.
        state = STOPPED;
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public boolean isPaused() {
        return state == PAUSED;
    }

    public boolean isReady() {
        return state != STOPPED;
    }

    public PlaybackProgress getProgress() {
        // Reads the field once so the null check and both calls use the same player; with none,
        // position and duration are 0.
        MediaPlayer current = player;
        return current == null ? new PlaybackProgress(0, 0)
                : new PlaybackProgress(current.getCurrentPosition(), current.getDuration());
    }

    public long getDuration() {
        return getProgress().getDuration();
    }

    public String getFilePath() {
        return item == null ? null : item.getFilePath();
    }

    public String getTitle() {
        return item == null ? null : item.getTitle();
    }

    public String getSubtitle() {
        return item == null ? null : item.getSubtitle();
    }

    public Bitmap getDisplayIcon() {
        return item == null ? null : item.getIcon();
    }

    /**
     * Opens the app.
     */
    public PendingIntent getContentIntent() {
        return PendingIntent.getActivity(context, 0,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The listener therefore sees state STOPPED and gets the player object that stop has just
        // released.
        stop();
        if (listener != null) {
            listener.onCompletion(mediaPlayer);
        }
    }
}
