package android.support.v4.media.session;

import android.media.session.PlaybackState;

/**
 * Stand-in for android.support.v4.media.session.PlaybackStateCompat over the framework's
 * PlaybackState, with its Builder.
 */
public class PlaybackStateCompat {
    public static final long ACTION_STOP = PlaybackState.ACTION_STOP;
    public static final long ACTION_PAUSE = PlaybackState.ACTION_PAUSE;
    public static final long ACTION_PLAY = PlaybackState.ACTION_PLAY;
    public static final long ACTION_SEEK_TO = PlaybackState.ACTION_SEEK_TO;
    public static final long ACTION_PLAY_PAUSE = PlaybackState.ACTION_PLAY_PAUSE;
    public static final int STATE_STOPPED = PlaybackState.STATE_STOPPED;
    public static final int STATE_PAUSED = PlaybackState.STATE_PAUSED;
    public static final int STATE_PLAYING = PlaybackState.STATE_PLAYING;

    /**
     * No getters such as getState; code in this package reads this field, unlike the library,
     * which exposes getState.
     */
    final PlaybackState state;

    PlaybackStateCompat(PlaybackState state) {
        this.state = state;
    }

    public static class Builder {
        private final PlaybackState.Builder builder = new PlaybackState.Builder();

        public Builder setActions(long actions) {
            builder.setActions(actions);
            return this;
        }

        public Builder setState(int state, long position, float speed) {
            builder.setState(state, position, speed);
            return this;
        }

        public PlaybackStateCompat build() {
            return new PlaybackStateCompat(builder.build());
        }
    }
}
