package androidx.media.app;

import android.app.Notification;
import android.media.session.MediaSession;

/**
 * Stand-in for androidx.media.app.NotificationCompat.MediaStyle: the framework's MediaStyle with
 * the session (h) and the actions shown compact (i).
 */
public class b_2 extends Notification.MediaStyle {
    public b_2 h(MediaSession.Token token) {
        setMediaSession(token);
        return this;
    }

    public b_2 i(int... actions) {
        setShowActionsInCompactView(actions);
        return this;
    }
}
