package androidx.core.content;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for androidx.core.content.ContextCompat under its short name: a permission check and a
 * colour lookup on the framework.
 */
public final class a_2 {
    private a_2() {
    }

    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static int c(Context context, int colorId) {
        return context.getColor(colorId);
    }
}
