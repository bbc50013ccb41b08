package app.cloud;

import android.content.Context;
import android.preference.PreferenceManager;

import app.recorder.SyncThread;

/**
 * Account-side steps of the upgrades. Either may ask for the next periodic sync to be a full one.
 */
public final class CloudHelper {
    public static final CloudHelper INSTANCE = new CloudHelper();

    private CloudHelper() {
    }

    public void upgrade(Context context, boolean fullSync) {
        if (fullSync) {
            SyncThread.resetLastSyncTime(context);
        }
    }

    /**
     * Unlinks the account.
     */
    public void resetAuthentication(Context context, boolean fullSync) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("gdrive-authenticated", false).commit();
        upgrade(context, fullSync);
    }
}
