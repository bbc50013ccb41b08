package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

/**
 * Stand-in for android.support.v4.media.session.MediaSessionCompat over the framework's
 * MediaSession, which controllers elsewhere reach; its own controller reads the session here.
 */
public class MediaSessionCompat {
    public static final int FLAG_HANDLES_MEDIA_BUTTONS = MediaSession.FLAG_HANDLES_MEDIA_BUTTONS;
    public static final int FLAG_HANDLES_TRANSPORT_CONTROLS = MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;

    private final MediaSession session;
    Callback callback;
    MediaMetadataCompat metadata;
    PlaybackStateCompat state;

    /**
     * Ignores the media button receiver and intent, which the library class uses.
     */
    public MediaSessionCompat(Context context, String tag, ComponentName mediaButtonReceiver, PendingIntent mediaButtonIntent) {
        session = new MediaSession(context, tag);
    }

    /**
     * A new controller each call; the library keeps one per session.
     */
    public MediaControllerCompat getController() {
        return new MediaControllerCompat(this);
    }

    public MediaSession.Token getSessionToken() {
        return session.getSessionToken();
    }

    public void release() {
        session.release();
    }

    public void setActive(boolean active) {
        session.setActive(active);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // Null throws here, as does null metadata or state below; the library accepts null for all
        // three.
        session.setCallback(callback.callback);
    }

    public void setFlags(int flags) {
        session.setFlags(flags);
    }

    public void setMediaButtonReceiver(PendingIntent mediaButtonReceiver) {
        session.setMediaButtonReceiver(mediaButtonReceiver);
    }

    public void setMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
        session.setMetadata(metadata.metadata);
    }

    public void setPlaybackState(PlaybackStateCompat state) {
        this.state = state;
        session.setPlaybackState(state.state);
    }

    public abstract static class Callback {
        final MediaSession.Callback callback = new MediaSession.Callback() {
            @Override
            public void onStop() {
                Callback.this.onStop();
            }

            @Override
            public void onPause() {
                Callback.this.onPause();
            }

            @Override
            public void onPlay() {
                Callback.this.onPlay();
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                Callback.this.onPlayFromMediaId(mediaId, extras);
            }

            @Override
            public void onSeekTo(long position) {
                Callback.this.onSeekTo(position);
            }
        };

        public void onStop() {
        }

        public void onPause() {
        }

        public void onPlay() {
        }

        public void onPlayFromMediaId(String mediaId, Bundle extras) {
        }

        public void onSeekTo(long position) {
        }
    }
}
