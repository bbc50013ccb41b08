package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingStore store = new RecordingStore();

    @Before
    public void open() {
        store.open(context);
    }

    @After
    public void close() {
        store.close();
    }

    /** Bookmarks have no writer in the app: the test adds them as rows. */
    static void addBookmark(Context context, long recordingId, long time, String comment) {
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                RecordingDatabaseHelper.getDatabasePath(context), null, 0);
        db.execSQL("insert into bookmarks(recording_id, bookmark_time, bookmark_comment) values(?, ?, ?)",
                new Object[] {recordingId, time, comment});
        db.close();
    }

    private Recording addMemoWithBookmarks() {
        Recording recording = new Recording("/rec", "Memo", "wav", 1000);
        store.addRecording(recording);
        addBookmark(context, recording.getId(), 125000, "chorus");
        addBookmark(context, recording.getId(), 3723000, "");
        addBookmark(context, recording.getId() + 1, 5, "another recording's");
        return recording;
    }

    @Test
    public void writesARecordingAndReadsItBackWithItsBookmarks() {
        Recording written = addMemoWithBookmarks();
        written.setName("Talk");
        store.update(written);

        List<Recording> all = store.getRecordings(null);
        assertEquals(1, all.size());
        Recording read = all.get(0);
        assertEquals("Talk", read.getName());
        assertEquals("Memo", read.getOriginalName());
        assertEquals("/rec/Memo.wav", read.getFilePath());
        assertEquals(written.getCloudId(), read.getCloudId());
        assertEquals(Integer.valueOf(1), read.getStatus());

        read.load(store);
        List<Bookmark> bookmarks = read.getBookmarks();
        assertEquals(2, bookmarks.size());
        assertEquals(125000, bookmarks.get(0).bookmarkTime);
        assertEquals("chorus", bookmarks.get(0).bookmarkComment);
        assertFalse(bookmarks.get(0).isLastAdded);
        assertTrue(bookmarks.get(1).isLastAdded);
    }

    @Test
    public void updatesACommentAndDeletesABookmark() {
        Recording recording = addMemoWithBookmarks();
        recording.load(store);
        store.updateBookmark(recording.getBookmarks().get(1).bookmarkId, "intro");
        store.deleteBookmark(recording.getBookmarks().get(0).bookmarkId);

        recording.load(store);
        assertEquals(1, recording.getBookmarks().size());
        assertEquals("intro", recording.getBookmarks().get(0).bookmarkComment);
        assertEquals(3723000, recording.getBookmarks().get(0).bookmarkTime);
    }

    @Test
    public void clearingCloudDataLeavesNoCloudStateOnAnyRecording() {
        for (String name : new String[] {"One", "Two"}) {
            Recording recording = new Recording("/rec", name, "wav", 1);
            recording.setRemoteKey("key-" + name);
            recording.setRemotePath("/" + name + ".wav");
            recording.setRemoteVersion("3", 99);
            recording.setNeedsSync(true);
            recording.setDirty(true);
            store.addRecording(recording);
        }
        store.clearCloudData();

        for (Recording recording : store.getRecordings(null)) {
            assertFalse(recording.isUploaded());
            assertFalse(recording.needsSync());
            assertFalse(recording.isModified());
            assertEquals("", recording.getRemoteKey());
            assertEquals("", recording.getRemotePath());
        }
    }
}
