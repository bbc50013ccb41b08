package app.recorder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * From API 31 a service can no longer go to the foreground from the background, but an exact
 * alarm can still start it.
 */
public final class DeviceHelper {
    public static final DeviceHelper INSTANCE = new DeviceHelper();

    private DeviceHelper() {
    }

    public boolean isSdkAbove30(Context context) {
        return Build.VERSION.SDK_INT > 30;
    }

    /**
     * Starts the foreground service of the intent from an alarm due now.
     */
    public void scheduleExactAlarm(Context context, Intent intent) {
        PendingIntent pending = PendingIntent.getForegroundService(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pending);
    }
}
