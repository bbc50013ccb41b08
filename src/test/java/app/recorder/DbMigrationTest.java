/*
 * Checks DbMigration's two moves. moveRecording moves a recording's file into
 * Recording.getDefaultPath and updates its row. copyDatabase moves the old database out of the
 * recordings directory into the app's files folder. Recordings are created through
 * SyncServiceTest.storeAt with a chosen status and read back by id from a freshly opened
 * RecordingStore, so every assertion sees what was committed rather than the objects in memory.
 */
package app.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DbMigrationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the file and its store row through the SyncServiceTest helper; the callback only sets
     * the status, which decides whether moveRecording touches the recording.
     */
    private Recording storedAt(File folder, String name, int status) throws Exception {
        return SyncServiceTest.storeAt(context, folder, name, 1, r -> r.setStatus(status));
    }

    private Recording readBack(Recording recording) {
        RecordingStore store = new RecordingStore();
        store.open(context);
        // The query is by Id, and get(0) throws if the row is gone; the store is closed before the
        // row is returned.
        Recording read = store.getRecordings("Id=?", String.valueOf(recording.getId())).get(0);
        store.close();
        return read;
    }

    @Test
    public void movesAnOldLocationRecordingToTheDefaultFolder() throws Exception {
        File old = new File(context.getFilesDir(), "old");
        Recording moved = storedAt(old, "Memo", 0);
        // The old folder holds only a .nomedia file besides the recording, while the kept folder
        // gets an extra other.txt. The assertions show that the first folder is removed after the
        // move and the second survives.
        Files.write(new File(old, ".nomedia").toPath(), new byte[0]);
        File kept = new File(context.getFilesDir(), "kept");
        Recording second = storedAt(kept, "Talk", 0);
        new File(kept, "other.txt").createNewFile();

        DbMigration.moveRecording(context, new RecordingStore(), moved);
        DbMigration.moveRecording(context, new RecordingStore(), second);

        File target = new File(Recording.getDefaultPath(context), "Memo.wav");
        // The moved file keeps the bytes of "Memo" that storeAt wrote for this name.
        assertArrayEquals("Memo".getBytes(), Files.readAllBytes(target.toPath()));
        assertFalse(old.exists());
        assertTrue(kept.exists());
        Recording read = readBack(moved);
        // A moved recording's status goes from 0 to 1, and its path now points into the default
        // folder.
        assertEquals(Integer.valueOf(1), read.getStatus());
        assertEquals(target.getPath(), read.getFilePath());
    }

    @Test
    public void leavesARecordingInTheDefaultFolderAlone() throws Exception {
        File elsewhere = new File(context.getFilesDir(), "elsewhere");
        // With status 1 the recording is left where it is, even though its folder is not the
        // default path; both the file and the stored path stay unchanged.
        Recording recording = storedAt(elsewhere, "Memo", 1);

        DbMigration.moveRecording(context, new RecordingStore(), recording);

        assertTrue(new File(elsewhere, "Memo.wav").exists());
        assertEquals(new File(elsewhere, "Memo.wav").getPath(), readBack(recording).getFilePath());
    }

    @Test
    public void movesTheOldDatabaseIntoTheFilesFolderWithItsJournal() throws Exception {
        File folder = new File(RecordingDatabaseHelper.getRecordingsDirectory());
        folder.mkdirs();
        Files.write(new File(folder, "recordings.db").toPath(), new byte[] {7});
        Files.write(new File(folder, "recordings.db-journal").toPath(), new byte[] {8});

        // Returns true after moving the database. The database file itself disappears from the old
        // folder, while the journal is copied and the original is left behind.
        assertTrue(DbMigration.instance.copyDatabase(context));

        assertFalse(new File(folder, "recordings.db").exists());
        assertArrayEquals(new byte[] {7}, Files.readAllBytes(new File(context.getFilesDir(), "recordings.db").toPath()));
        assertArrayEquals(new byte[] {8}, Files.readAllBytes(new File(context.getFilesDir(), "recordings.db-journal").toPath()));
        assertTrue(new File(folder, "recordings.db-journal").exists());
    }
}
