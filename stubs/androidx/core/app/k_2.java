package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

/**
 * Stand-in for androidx.core.app.NotificationCompat: its Builder (d_2) over the framework's
 * Notification.Builder and its Action (a_2).
 */
public final class k_2 {
    private k_2() {
    }

    public static class a_2 {
        final int icon;
        final CharSequence title;
        final PendingIntent intent;

        public a_2(int icon, CharSequence title, PendingIntent intent) {
            this.icon = icon;
            this.title = title;
            this.intent = intent;
        }
    }

    public static class d_2 {
        private final Context context;
        private final Notification.Builder builder;

        public d_2(Context context, String channelId) {
            this.context = context;
            builder = new Notification.Builder(context, channelId);
        }

        /** setContentTitle */
        public d_2 l(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText */
        public d_2 k(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setLargeIcon */
        public d_2 p(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** setContentIntent */
        public d_2 j(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setDeleteIntent */
        public d_2 n(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        /** setVisibility */
        public d_2 w(int visibility) {
            builder.setVisibility(visibility);
            return this;
        }

        /** setSmallIcon */
        public d_2 t(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** addAction */
        public d_2 b(a_2 action) {
            builder.addAction(new Notification.Action.Builder(
                    Icon.createWithResource(context, action.icon), action.title, action.intent).build());
            return this;
        }

        /** setStyle */
        public d_2 u(Notification.Style style) {
            builder.setStyle(style);
            return this;
        }

        /** build */
        public Notification c() {
            return builder.build();
        }
    }
}
