package androidx.media.app;

import android.app.Notification;
import android.media.session.MediaSession;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;

/**
 * Stand-in for androidx.media.app.NotificationCompat: its MediaStyle, which gives the
 * notification the framework's MediaStyle with the session and the actions shown compact.
 */
public class NotificationCompat {
    public static class MediaStyle extends androidx.core.app.NotificationCompat.Style {
        private MediaSession.Token token;
        private int[] compactActions;

        /**
         * Takes the framework session token, where the real MediaStyle takes a
         * MediaSessionCompat.Token.
         */
        public MediaStyle setMediaSession(MediaSession.Token token) {
            this.token = token;
            return this;
        }

        public MediaStyle setShowActionsInCompactView(int... actions) {
            compactActions = actions;
            return this;
        }

        @Override
        public void apply(NotificationBuilderWithBuilderAccessor builder) {
            builder.getBuilder().setStyle(new Notification.MediaStyle()
                    .setMediaSession(token).setShowActionsInCompactView(compactActions));
        }
    }
}
