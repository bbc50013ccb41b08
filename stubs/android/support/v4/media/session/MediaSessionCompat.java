package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

/**
 * Stand-in for android.support.v4.media.session.MediaSessionCompat over the framework's
 * MediaSession, which controllers elsewhere reach; its own controller (b) reads the session here.
 * Members: controller (b), token (c), release (e), active (f), callback (g), flags (i), media
 * button receiver (j), metadata (k), playback state (l).
 */
public class MediaSessionCompat {
    public static final int FLAG_HANDLES_MEDIA_BUTTONS = MediaSession.FLAG_HANDLES_MEDIA_BUTTONS;
    public static final int FLAG_HANDLES_TRANSPORT_CONTROLS = MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;

    private final MediaSession session;
    b_2 callback;
    MediaMetadataCompat metadata;
    PlaybackStateCompat state;

    public MediaSessionCompat(Context context, String tag, ComponentName mediaButtonReceiver, PendingIntent mediaButtonIntent) {
        session = new MediaSession(context, tag);
    }

    public MediaControllerCompat b() {
        return new MediaControllerCompat(this);
    }

    public MediaSession.Token c() {
        return session.getSessionToken();
    }

    public void e() {
        session.release();
    }

    public void f(boolean active) {
        session.setActive(active);
    }

    public void g(b_2 callback) {
        this.callback = callback;
        session.setCallback(callback.callback);
    }

    public void i(int flags) {
        session.setFlags(flags);
    }

    public void j(PendingIntent mediaButtonReceiver) {
        session.setMediaButtonReceiver(mediaButtonReceiver);
    }

    public void k(MediaMetadataCompat metadata) {
        this.metadata = metadata;
        session.setMetadata(metadata.metadata);
    }

    public void l(PlaybackStateCompat state) {
        this.state = state;
        session.setPlaybackState(state.state);
    }

    /**
     * Callback: stop (C), pause (h), play (i), play from a media id (j), seek (s).
     */
    public abstract static class b_2 {
        final MediaSession.Callback callback = new MediaSession.Callback() {
            @Override
            public void onStop() {
                C();
            }

            @Override
            public void onPause() {
                h();
            }

            @Override
            public void onPlay() {
                i();
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                j(mediaId, extras);
            }

            @Override
            public void onSeekTo(long position) {
                s(position);
            }
        };

        public void C() {
        }

        public void h() {
        }

        public void i() {
        }

        public void j(String mediaId, Bundle extras) {
        }

        public void s(long position) {
        }
    }
}
