/*
 * Builds a NotificationChannel from the given id, name and importance.
 */
package app.recorder;

import android.app.NotificationChannel;

public abstract class NotificationChannelHelper {
    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
