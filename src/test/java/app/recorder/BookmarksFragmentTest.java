/*
 * Exercises the bookmarks tab of RecorderMainActivity under Robolectric. Setup stores one
 * recording, writes three bookmark rows straight into the database, launches the activity and
 * opens the tab for that recording. Helpers read back the row views, the stored comments and the
 * stored recording, and the play tests bind a PlayerService built by Robolectric over test media
 * and wait on its state. Between them the tests cover the listing, playing from a bookmark,
 * editing and deleting through the sheet, reloading on a sync-finished broadcast and deleting a
 * selection in action mode.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solsalia.audiorecorder.RecorderMainActivity;
import com.solsalia.audiorecorder.cloud.SyncService;
import com.solsalia.audioservice.player.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarksFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RecorderMainActivity activity;
    private Recording recording;

    /** A recording with bookmarks at 2:05, 1:02:03 and 5:00, made current, its tab shown. */
    @Before
    public void showBookmarks() throws Exception {
        recording = SyncServiceTest.store(app, "Memo", 1, r -> { });
        // Written out of time order: the list shows 125000, 300000 and 3723000 ms as rows 0, 1 and
        // 2, and the 300000 row, written last, carries the last-added mark.
        addBookmark(app, recording.getId(), 3723000, "chorus");
        addBookmark(app, recording.getId(), 125000, "");
        addBookmark(app, recording.getId(), 300000, "end");
        activity = RecorderMainActivityTest.launch();
        // Makes the recording current, opens its tab from the more menu, and idles the main looper
        // so work posted to it runs.
        activity.finishRecording(recording, false);
        shadowOf(activity).clickMenuItem(R.id.action_more);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Bookmarks have no writer in the app: the test adds them as rows. */
    private void addBookmark(Context context, long recordingId, long time, String comment) {
        // Flags 0 opens the file read-write; the values are bound, not spliced into the SQL.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                RecordingDatabaseHelper.getDatabasePath(context), null, 0);
        db.execSQL("insert into bookmarks(recording_id, bookmark_time, bookmark_comment) values(?, ?, ?)",
                new Object[] {recordingId, time, comment});
        db.close();
    }

    private List<View> rows() {
        // Rows are children of the recycler view's first child, and only those laid out are
        // counted.
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bookmarks_recycler_view)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<String> storedComments() {
        RecordingStore store = new RecordingStore();
        store.open(app);
        List<String> comments = new ArrayList<>();
        // Comments come back in the store's order, which the assertions below expect to follow
        // bookmark time.
        store.getBookmarks(recording.getId()).forEach(b -> comments.add(b.bookmarkComment));
        store.close();
        return comments;
    }

    private Recording storedRecording() {
        return SyncServiceTest.stored(app).get(0);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheBookmarksWithTheirTimesAndComments() {
        List<View> rows = rows();
        assertEquals(3, rows.size());
        assertEquals("2:05", text(rows.get(0), R.id.bookmark_time));
        // An empty comment shows the placeholder; each comment is prefixed with U+200E, the
        // left-to-right mark.
        assertEquals("\u200e" + activity.getString(R.string.bookmark_comment_placeholder), text(rows.get(0), R.id.bookmark_comment));
        assertEquals("1:02:03", text(rows.get(2), R.id.bookmark_time));
        assertEquals("\u200echorus", text(rows.get(2), R.id.bookmark_comment));
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.last_added).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.last_added).getVisibility());

        // Back leaves the tab: the recorder view returns and the list is gone.
        activity.onBackPressed();
        assertTrue(activity.findViewById(R.id.recorder) != null);
        assertNull(activity.findViewById(R.id.bookmarks_recycler_view));
    }

    /** The player service that binding gives, on media of two hours at the recording's path. */
    private PlayerService player() {
        PlayerServiceTest.media(recording.getFilePath());
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        // Makes the activity's bind to PlayerService receive this instance's binder, so the test
        // watches the same service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                service.onBind(new Intent()));
        return service;
    }

    /** Taps the row and waits until the player plays at its bookmark. */
    private void playFrom(int row, long time, PlayerService service) throws Exception {
        rows().get(row).performClick();
        PlayerServiceTest.await(service::isPlaying);
        assertTrue(activity.getPlayerFragment().isPlayerOpen());
        // Advances the main looper's clock by 300 ms so its delayed work runs, then waits for a
        // position within 1000 ms of the bookmark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        PlayerServiceTest.await(() -> service.isReady() && Math.abs(positionOf(service) - time) < 1000);
    }

    @Test
    public void aTapOpensThePlayerOnTheRecordingAndSeeksToTheBookmark() throws Exception {
        PlayerService service = player();
        assertFalse(activity.getPlayerFragment().isPlayerOpen());
        // Row 2 is 1:02:03, that is 3723000 ms.
        playFrom(2, 3723000, service);
    }

    @Test
    public void aTapAfterThePlayerStoppedPlaysAgain() throws Exception {
        PlayerService service = player();
        playFrom(2, 3723000, service);
        activity.stop();
        PlayerServiceTest.await(() -> !service.isReady());
        // After a stop the player closes, and a tap on row 0 must then start it again at 125000
        // ms.
        assertFalse(activity.getPlayerFragment().isPlayerOpen());

        playFrom(0, 125000, service);
    }

    @Test
    public void playbackThatStopsAfterTheTabWasLeftLeavesTheRecorderShown() throws Exception {
        PlayerService service = player();
        playFrom(2, 3723000, service);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping after back must not bring the bookmarks tab back.
        activity.stop();
        PlayerServiceTest.await(() -> !service.isReady());

        assertTrue(activity.findViewById(R.id.recorder) != null);
    }

    private static long positionOf(PlayerService service) {
        try {
            // Reads the private player by reflection; a failed lookup fails the test as an
            // AssertionError.
            Field field = PlayerService.class.getDeclaredField("playerImpl");
            field.setAccessible(true);
            return ((engine.PlayerImpl) field.get(service)).getProgress().getPosition();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theSheetChangesACommentAndWritesNothingWhenItIsUnchanged() {
        rows().get(2).findViewById(R.id.icon_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("chorus", ((EditText) sheet.findViewById(R.id.bookmark_edit)).getText().toString());
        // OK on the unchanged text must leave the recording unmodified.
        sheet.findViewById(R.id.bookmark_ok).performClick();
        assertFalse(storedRecording().isModified());

        rows().get(2).findViewById(R.id.icon_more).performClick();
        sheet = ShadowDialog.getLatestDialog();
        EditText edit = sheet.findViewById(R.id.bookmark_edit);
        edit.setText("");
        // Index 2 is the right-hand drawable: absent on empty text, present once there is text.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("verse");
        assertTrue(edit.getCompoundDrawables()[2] != null);
        sheet.findViewById(R.id.bookmark_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The edit reaches the store, marks the recording modified and shows in row 2.
        assertEquals(List.of("", "end", "verse"), storedComments());
        assertTrue(storedRecording().isModified());
        assertEquals("\u200everse", text(rows().get(2), R.id.bookmark_comment));
    }

    @Test
    public void aFinishedSyncShowsTheRecordingAfresh() {
        // A fourth bookmark at 1000 ms is written behind the fragment's back; the sync-finished
        // broadcast must reload it as the new first row.
        addBookmark(app, recording.getId(), 1000, "synced");
        app.sendBroadcast(new Intent(SyncService.ACTION_SYNC_STATE).setPackage(app.getPackageName())
                .putExtra(SyncService.EXTRA_EVENT, SyncService.EVENT_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, rows().size());
        assertEquals("\u200esynced", text(rows().get(0), R.id.bookmark_comment));
    }

    @Test
    public void theSheetDeletesItsBookmarkAfterAsking() {
        rows().get(1).findViewById(R.id.icon_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.bookmark_delete).performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_bookmark_title), shadowOf(question).getTitle().toString());
        // Nothing is deleted until the question is confirmed.
        assertEquals(3, storedComments().size());
        confirm();

        // Only the 300000 ms bookmark goes, the sheet closes, and the last-added mark moves to the
        // new first row.
        assertEquals(List.of("", "chorus"), storedComments());
        assertFalse(sheet.isShowing());
        assertEquals(2, rows().size());
        assertEquals(View.VISIBLE, rows().get(0).findViewById(R.id.last_added).getVisibility());
        assertEquals(View.GONE, rows().get(1).findViewById(R.id.last_added).getVisibility());
    }

    @Test
    public void longPressSelectsSelectAllAndDeleteRemoveTheSelection() throws Exception {
        // The bookmarks fragment is second in the manager's list; its action mode is read by
        // reflection.
        BookmarksFragment fragment = (BookmarksFragment) activity.getSupportFragmentManager().getFragments().get(1);
        rows().get(0).performLongClick();
        Field field = BookmarksFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(fragment);
        // Menu item 2 selects every row, as the selected background on each shows; item 1 then
        // asks to delete the selection.
        mode.getMenu().performIdentifierAction(2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (View row : rows()) {
            assertEquals(activity.getColor(R.color.alpha_selected),
                    ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
        }
        mode.getMenu().performIdentifierAction(1, 0);
        assertEquals(activity.getString(R.string.delete_bookmarks_title),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        confirm();

        assertTrue(storedComments().isEmpty());
        // Confirming deletes every bookmark, ends the action mode and empties the list.
        assertNull(field.get(fragment));
        assertTrue(rows().isEmpty());
    }
}
