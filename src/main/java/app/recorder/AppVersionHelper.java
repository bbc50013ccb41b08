/*
 * Runs one-time migration work whenever the installed version code is higher than the code saved
 * in the default shared preferences. checkVersion reads the saved code, which is 0 when absent. It
 * then calls onFreshInstall or onUpgrade, and saves the current code only after that call returns,
 * so an exception in either handler leaves the old code in place. onUpgrade uses separate
 * thresholds, so one upgrade can run several steps.
 */
package app.recorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.preference.PreferenceManager;

import com.solsalia.audiorecorder.cloud.SyncService;

import app.cloud.CloudHelper;

public final class AppVersionHelper {

  /**
   * Preference key for the version code of the last run; a missing entry reads as 0, which
   * checkVersion treats as a fresh install.
   */
  private static final String VERSION_KEY = "app-version";
  private static final String TAG = "AppVersionHelper";

  /**
   * Handles the version upgrade logic: check the version of the last run, and perform operations
   * depending on if this is a fresh installation or an upgrade.
   */
  public final void checkVersion(Context ctx) throws PackageManager.NameNotFoundException {

    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    // last recorded version
    int lastRecordedVersion = sharedPrefs.getInt(VERSION_KEY, 0);
    // A failed package lookup throws here, before any preference is written.
    int appVersion = getAppVersionCode(ctx);
    // An equal or lower code, such as a reinstall of the same build or a downgrade, does nothing,
    // so the handlers run at most once per version increase.
    if (lastRecordedVersion < appVersion) {

      if (lastRecordedVersion == 0) {
        onFreshInstall(ctx, appVersion);
      } else {
        onUpgrade(ctx, lastRecordedVersion, appVersion);
      }
      saveVersion(sharedPrefs, appVersion);
    }
  }

  private final void onFreshInstall(Context ctx, int appVersion) {
    Log.d(TAG, String.format("Create app version %d", appVersion));

    if (appVersion >= 30) {
      clearGdriveAuth(ctx);
    }
  }

  private final void onUpgrade(Context ctx, int previousVersion, int currentVersion) {
    Log.d(TAG, String.format("App version upgrade %d to %d", previousVersion, currentVersion));

    // Each check is independent: an upgrade from 29 to 45 runs all three steps, while one from 40
    // to 45 runs only the cloud upgrade.
    if (previousVersion < 30) {
      clearGdriveAuth(ctx);
    }

    if (previousVersion < 38) {
      requestSync(ctx);
    }

    if (previousVersion < 43) {
      CloudHelper.INSTANCE.upgrade(ctx, true);
    }
  }

  private final void clearGdriveAuth(Context ctx) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
    boolean googleDriveAuthenticated = sharedPreferences.getBoolean("gdrive-authenticated", false);
    // The cloud authentication and stored cloud data are reset only when the flag is set; commit
    // writes the cleared flag synchronously first.
    if (googleDriveAuthenticated) {
      SharedPreferences.Editor edit = sharedPreferences.edit();
      edit.putBoolean("gdrive-authenticated", false);
      edit.commit();

      CloudHelper.INSTANCE.resetAuthentication(ctx, true);
      RecordingStore store = new RecordingStore();
      try {
        store.open(ctx);
        store.clearCloudData();
      } finally {
        store.close();
      }
    }
  }

  private final int getAppVersionCode(Context ctx) throws PackageManager.NameNotFoundException {
    // The cast to int keeps only the low 32 bits of the long version code.
    return (int) PackageInfoCompat.getLongVersionCode(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0));
  }

  private final void saveVersion(SharedPreferences sharedPreferences, int version) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt(VERSION_KEY, version);
    editor.commit();
  }

  private final void requestSync(Context ctx) {
    DbMigration.instance.copyDatabase(ctx);
    Intent intent = new Intent(ctx, SyncService.class);
    intent.setAction("com.solsalia.audiorecorder.sync");
    intent.putExtra("action", 11);
    // On API 26 and later the intent goes to an exact alarm when DeviceHelper.isSdkAbove30 is
    // true, or otherwise to startForegroundService; older releases use startService.
    if (Build.VERSION.SDK_INT >= 26) {
      DeviceHelper deviceHelper = DeviceHelper.INSTANCE;
      if (deviceHelper.isSdkAbove30(ctx)) {
        deviceHelper.scheduleExactAlarm(ctx, intent);
      } else {
        ctx.startForegroundService(intent);
      }
    } else {
      ctx.startService(intent);
    }
  }
}
