package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Stand-in for androidx.core.app.NotificationManagerCompat: from (d) and cancel (b).
 */
public final class H_2 {
    private final NotificationManager manager;

    private H_2(Context context) {
        manager = context.getSystemService(NotificationManager.class);
    }

    public static H_2 d(Context context) {
        return new H_2(context);
    }

    public void b(int id) {
        manager.cancel(id);
    }
}
