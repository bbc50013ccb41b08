/*
 * Performs startup work in a fixed order: version migration through AppVersionHelper, creation of
 * the recordings folder, and, only with media permissions, a brief open and close of a
 * RecordingStore. If the package lookup fails during the version check, the error is logged and
 * startup continues.
 */
package app.recorder;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

public class ApplicationHelper {
    public void initialize(Application application) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(application);
        boolean firstTimeRunning = p.getBoolean("first-time-running", true);

        AppVersionHelper appVersionHelper = new AppVersionHelper();
        try {
            appVersionHelper.checkVersion(application.getApplicationContext());
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ApplicationHelper", "Failed to upgrade app version", e);
        }

        File directory = new File(RecordingDatabaseHelper.getRecordingsDirectory());
        if (!directory.exists()) {
            // mkdirs also creates any missing parent folders.
            directory.mkdirs();
        }

        // The store is closed in finally, even if open throws.
        if (PermissionUtils.hasMediaPermissions(application)) {
            RecordingStore recordingStore = new RecordingStore();
            try {
                recordingStore.open(application.getApplicationContext());
            } finally {
                recordingStore.close();
            }
        }
    }
}
