/*
 * Runs SyncService end to end under Robolectric against a FolderCloudService whose remote copies
 * are files on this device, read and seeded directly by the tests. Each test stores recordings and
 * files through RecordingStore, starts the service with a numbered action, and sync blocks until
 * the service broadcasts a list-changed event; the store, the drive's listing and the files are
 * then checked.
 */
package app.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.solsalia.audiorecorder.cloud.SyncService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;

import app.cloud.CloudException;
import app.cloud.CloudListException;
import app.cloud.FolderCloudService;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final FolderCloudService drive = new FolderCloudService(app);

    @Before
    public void linkAccount() {
        // A linked account and no Wi-Fi requirement are the defaults for every test; the last test
        // turns both off to see what still runs locally.
        prefs.edit().putBoolean("gdrive-authenticated", true).putBoolean("sync_cloud_wifi_only", false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_MEDIA_AUDIO);
        drive.isAvailable();
    }

    /** A recording with its file (its name as content) in the recordings folder, in the store. */
    static Recording store(Context context, String name, long date, Consumer<Recording> setup) throws Exception {
        return storeAt(context, new File(RecordingDatabaseHelper.getRecordingsDirectory()), name, date, setup);
    }

    static Recording storeAt(Context context, File folder, String name, long date, Consumer<Recording> setup) throws Exception {
        folder.mkdirs();
        // The file holds its own name as bytes, so byte checks later tell whose audio a remote
        // copy has.
        Files.write(new File(folder, name + ".wav").toPath(), name.getBytes());
        Recording recording = new Recording(folder.getPath(), name, "wav", date);
        // setup runs before the insert, so flags and remote data set there are in the stored row.
        setup.accept(recording);
        RecordingStore store = new RecordingStore();
        store.open(context);
        store.addRecording(recording);
        store.close();
        return recording;
    }

    /** Marks the recording deleted here and in the cloud (state 1), as a row; no screen of the app does. */
    private void markDeleted(Recording recording) {
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                RecordingDatabaseHelper.getDatabasePath(app), null, 0);
        db.execSQL("update recordings set State = 1 where Id = ?", new Object[] {recording.getId()});
        db.close();
    }

    static List<Recording> stored(Application app) {
        RecordingStore store = new RecordingStore();
        store.open(app);
        // The tests read this as the whole table, with the first-stored, earlier-dated row at
        // index 0.
        List<Recording> recordings = store.getRecordings(null);
        store.close();
        return recordings;
    }

    private TreeSet<String> remoteNames() throws Exception {
        // loadRecordings is called first so getRecordings reflects the drive's current contents,
        // including the service's changes.
        drive.loadRecordings(new ArrayList<>());
        TreeSet<String> names = new TreeSet<>();
        drive.getRecordings().forEach(r -> names.add(r.getName()));
        return names;
    }

    private void seedRemote(String name, long date) throws Exception {
        // The recording is never added to the store, so it exists only remotely; a test wanting
        // its audio writes the file into the cache first.
        drive.uploadRecording(new Recording(app.getCacheDir().getPath(), name, "wav", date), null);
    }

    /** Starts SyncService with the action and waits until its thread has refreshed the list. */
    static void sync(Application app, Intent intent) {
        // Counted before starting, so a list-changed broadcast from an earlier sync in the same
        // test is not taken as this one's end.
        long listChanges = listChanges(app);
        Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
        // Waits at most 10 seconds, advancing the main looper 20 ms at a time so posted broadcasts
        // are delivered and counted; a timeout is not an error here, later asserts fail instead.
        long end = System.currentTimeMillis() + 10000;
        while (listChanges(app) == listChanges && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long listChanges(Application app) {
        // Copied before streaming so broadcasts the service thread adds meanwhile don't change the
        // list being read; intents without the event extra count as -1 and are skipped.
        return new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream()
                .filter(i -> i.getIntExtra(SyncService.EXTRA_EVENT, -1) == SyncService.EVENT_LIST_CHANGED).count();
    }

    private void sync(int action) {
        sync(app, new Intent(app, SyncService.class).putExtra("action", action));
    }

    @Test
    public void pushUploadsANewRecordingAndMarksItUploaded() throws Exception {
        store(app, "Memo", 1, r -> r.setNeedsSync(true));
        sync(2);

        Recording memo = stored(app).get(0);
        assertTrue(memo.isUploaded());
        assertEquals(new TreeSet<>(List.of("Memo")), remoteNames());
        // The remote bytes are the name storeAt wrote, so the audio file itself was uploaded.
        assertArrayEquals("Memo".getBytes(), Files.readAllBytes(new File(memo.getRemotePath()).toPath()));
    }

    @Test
    public void pullAddsRemoteOnlyRecordingsAndDeletesUploadedOnesGoneRemotely() throws Exception {
        seedRemote("Remote", 5);
        // Gone has a remote key and version as if uploaded before, but the drive has no such copy,
        // so the pull must delete its row and file.
        Recording gone = store(app, "Gone", 1, r -> {
            r.setNeedsSync(true);
            r.setRemoteKey("deleted-elsewhere");
            r.setRemoteVersion("1", 1);
        });
        sync(3);

        List<Recording> recordings = stored(app);
        assertEquals(1, recordings.size());
        assertEquals("Remote", recordings.get(0).getName());
        assertFalse(recordings.get(0).isLocal());
        assertTrue(recordings.get(0).isUploaded());
        assertFalse(new File(gone.getFilePath()).exists());
    }

    @Test
    public void deletionRemovesARecordingMarkedDeletedRemotelyAndLocally() throws Exception {
        Recording trash = store(app, "Trash", 1, r -> {
            try {
                // Consumer cannot throw checked exceptions, so a failed upload surfaces as
                // AssertionError.
                drive.uploadRecording(r, null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        markDeleted(trash);
        // Checked before syncing, so the empty listing afterwards is action 4's doing.
        assertEquals(new TreeSet<>(List.of("Trash")), remoteNames());
        sync(4);

        assertTrue(remoteNames().isEmpty());
        assertTrue(stored(app).isEmpty());
        assertFalse(new File(trash.getFilePath()).exists());
    }

    @Test
    public void aNameTakenRemotelyGetsAUniqueNameAndTheUploadIsRetried() throws Exception {
        seedRemote("Memo", 1);
        store(app, "Memo", 2, r -> r.setNeedsSync(true));
        // The seeded remote Memo makes the upload collide; Memo (1) on both sides shows the local
        // row is renamed and the upload tried again.
        sync(2);

        Recording memo = stored(app).get(0);
        assertEquals("Memo (1)", memo.getName());
        assertTrue(memo.isUploaded());
        assertEquals(new TreeSet<>(List.of("Memo", "Memo (1)")), remoteNames());
    }

    @Test
    public void renamingAnUploadedRecordingRenamesItsRemoteCopy() throws Exception {
        store(app, "Memo", 1, r -> r.setNeedsSync(true));
        sync(2);
        Recording memo = stored(app).get(0);
        // Kept to show the rename moves the same remote copy instead of uploading a new one.
        String key = memo.getRemoteKey();
        rename(memo, "Talk");

        Recording talk = stored(app).get(0);
        assertEquals(key, talk.getRemoteKey());
        assertTrue(talk.isUploaded());
        assertEquals(new TreeSet<>(List.of("Talk")), remoteNames());
    }

    @Test
    public void renamingAPulledRecordingKeepsTheAudioOfItsRemoteCopy() throws Exception {
        // The audio exists in the cache only long enough to seed the drive with the bytes Talk, so
        // the pulled row has no local file.
        File audio = new File(app.getCacheDir(), "Talk.wav");
        Files.write(audio.toPath(), "Talk".getBytes());
        seedRemote("Talk", 5);
        audio.delete();
        sync(3);
        assertFalse(stored(app).get(0).isLocal());
        rename(stored(app).get(0), "Pulled talk");

        Recording pulled = stored(app).get(0);
        assertEquals(new TreeSet<>(List.of("Pulled talk")), remoteNames());
        assertArrayEquals("Talk".getBytes(), Files.readAllBytes(new File(pulled.getRemotePath()).toPath()));
    }

    /** Renames the recording as the finished dialog does, then syncs the rename (action 6). */
    private void rename(Recording recording, String name) {
        RecorderMainActivityTest.launch().renameRecording(recording, name);
        sync(6);
    }

    @Test
    public void theLocalChangeCheckStoresWhichFilesAreGone() throws Exception {
        Recording gone = store(app, "Gone", 1, r -> { });
        store(app, "Kept", 2, r -> { });
        // Only Gone's file is removed, so action 11 should mark just that row not local.
        new File(gone.getFilePath()).delete();
        sync(11);

        List<Recording> recordings = stored(app);
        assertFalse(recordings.get(0).isLocal());
        assertTrue(recordings.get(1).isLocal());
    }

    /** A drive that cannot be listed at all, as when the connection drops. */
    @Implements(FolderCloudService.class)
    public static class UnlistableDrive {
        /**
         * Replaces loadRecordings on every FolderCloudService while the shadow is active, the
         * test's own drive included.
         */
        @Implementation
        protected void loadRecordings(ArrayList<Recording> localRecordings) throws CloudException {
            throw new CloudListException("Offline", new ArrayList<>(), false);
        }
    }

    /**
     * app.cloud must be instrumented for Robolectric to shadow FolderCloudService, which is not a
     * framework class.
     */
    @Test
    @Config(instrumentedPackages = "app.cloud", shadows = UnlistableDrive.class)
    public void aDriveThatCannotBeListedInAPeriodicSyncDeletesNothingHere() throws Exception {
        store(app, "Uploaded", 1, r -> {
            r.setNeedsSync(true);
            r.setRemoteKey("listed-before");
            r.setRemoteVersion("1", 1);
        });
        store(app, "New", 2, r -> r.setNeedsSync(true));
        // Uploaded looks synced before, so a failed listing taken as an empty drive would delete
        // it; both rows must survive.
        sync(7);

        assertEquals(2, stored(app).size());
    }

    @Test
    public void periodicSyncRunsInFullOnlyAfterTwentyFourHours() throws Exception {
        seedRemote("Remote", 5);
        long anHourAgo = System.currentTimeMillis() - 3600000;
        prefs.edit().putLong("last-full-sync-timestamp", anHourAgo).commit();
        // An hour since the last full sync: nothing is pulled and the timestamp stays.
        sync(7);
        assertTrue(stored(app).isEmpty());
        assertEquals(anHourAgo, prefs.getLong("last-full-sync-timestamp", 0));

        long before = System.currentTimeMillis();
        // 25 hours back passes the 24-hour mark, so Remote is pulled and the timestamp moves to at
        // least before.
        prefs.edit().putLong("last-full-sync-timestamp", before - 25 * 3600000L).commit();
        sync(7);
        assertEquals("Remote", stored(app).get(0).getName());
        assertTrue(prefs.getLong("last-full-sync-timestamp", 0) >= before);
    }

    @Test
    public void withoutWifiOrWithoutAnAccountOnlyLocalWorkIsDone() throws Exception {
        prefs.edit().putBoolean("sync_cloud_wifi_only", true).commit();
        store(app, "Memo", 1, r -> r.setNeedsSync(true));
        sync(2);
        assertFalse(stored(app).get(0).isUploaded());

        prefs.edit().putBoolean("gdrive-authenticated", false).putBoolean("sync_cloud_wifi_only", false).commit();
        Recording trash = store(app, "Trash", 2, r -> { });
        markDeleted(trash);
        sync(2);
        // Without an account, push and deletion still do local work: Trash's row and file go, the
        // drive stays empty and Memo stays not uploaded.
        sync(4);
        List<Recording> recordings = stored(app);
        assertEquals(1, recordings.size());
        assertFalse(recordings.get(0).isUploaded());
        assertFalse(new File(trash.getFilePath()).exists());
        assertTrue(remoteNames().isEmpty());
    }
}
