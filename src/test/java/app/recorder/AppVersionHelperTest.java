/*
 * Runs AppVersionHelper.checkVersion under Robolectric after storing a previous version, a linked
 * Drive and a nonzero full-sync timestamp in the default preferences, then checks what it reset
 * and whether it scheduled an alarm. Every upgrade ends with version 43 stored.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AppVersionHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    private void upgradeFrom(int version) throws Exception {
        // The values differ from the defaults read back, so a reset to false or 0 shows; commit
        // writes them before checkVersion reads.
        prefs.edit().putInt("app-version", version).putBoolean("gdrive-authenticated", true)
                .putLong("last-full-sync-timestamp", 5).commit();
        new AppVersionHelper().checkVersion(app);
        assertEquals(43, prefs.getInt("app-version", 0));
    }

    @Test
    public void upgradeFrom25UnlinksTheDriveClearsCloudDataAndRequestsTheLocalCheck() throws Exception {
        // A remote key and version give the upgrade cloud data to clear.
        SyncServiceTest.store(app, "Memo", 1, r -> {
            r.setRemoteKey("key");
            r.setRemoteVersion("2", 1);
        });
        upgradeFrom(25);

        assertFalse(prefs.getBoolean("gdrive-authenticated", true));
        assertFalse(SyncServiceTest.stored(app).get(0).isUploaded());
        assertEquals("", SyncServiceTest.stored(app).get(0).getRemoteKey());
        assertEquals(0, prefs.getLong("last-full-sync-timestamp", -1));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm must start a foreground service with action 11 in the same "action" extra that
        // SyncService reads.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isForegroundService());
        assertEquals(11, intent.getIntExtra("action", 0));
    }

    @Test
    public void aFreshInstallUnlinksTheDriveOnly() throws Exception {
        upgradeFrom(0);

        // From 0 the Drive is unlinked, but no alarm is scheduled.
        assertFalse(prefs.getBoolean("gdrive-authenticated", true));
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void upgradeFrom40OnlyAsksForAFullSync() throws Exception {
        upgradeFrom(40);

        // From 40 the link stays, yet the full-sync timestamp still goes to 0.
        assertTrue(prefs.getBoolean("gdrive-authenticated", false));
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals(0, prefs.getLong("last-full-sync-timestamp", -1));
    }
}
