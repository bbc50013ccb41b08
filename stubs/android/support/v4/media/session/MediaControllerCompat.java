package android.support.v4.media.session;

import android.media.session.PlaybackState;
import android.support.v4.media.MediaMetadataCompat;
import android.view.KeyEvent;

/**
 * Stand-in for android.support.v4.media.session.MediaControllerCompat of a session in this
 * process: the session's metadata, and its media buttons, which reach the session's callback
 * as the framework's MediaSession.Callback passes them on.
 */
public class MediaControllerCompat {
    private final MediaSessionCompat session;

    MediaControllerCompat(MediaSessionCompat session) {
        this.session = session;
    }

    public MediaMetadataCompat getMetadata() {
        return session.metadata;
    }

    public boolean dispatchMediaButtonEvent(KeyEvent event) {
        MediaSessionCompat.Callback callback = session.callback;
        if (callback == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        boolean playing = session.state != null && session.state.state.getState() == PlaybackState.STATE_PLAYING;
        // Only these four keys reach the callback, and the state's allowed actions are not
        // checked; the library also handles next, previous, rewind and fast forward.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                callback.onPlay();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                callback.onPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                callback.onStop();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (playing) {
                    callback.onPause();
                } else {
                    callback.onPlay();
                }
                return true;
            default:
                return false;
        }
    }
}
