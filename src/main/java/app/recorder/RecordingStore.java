/*
 * Wraps one SQLite connection from RecordingDatabaseHelper for the recordings and bookmarks
 * tables. open creates the helper and the writable database, and every other call goes through
 * that database; close drops both. Recordings are matched to rows by Id, which addRecording writes
 * back into the object, and bookmarks point at their recording through recording_id.
 */
package app.recorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Reads and writes recordings and their bookmarks in the database at
 * RecordingDatabaseHelper.getDatabasePath. Calls between open and close only.
 */
public class RecordingStore {
	private RecordingDatabaseHelper helper;
	/**
	 * Both fields are null before open and after close.
	 */
	private SQLiteDatabase db;

	public void open(Context context) {
		helper = new RecordingDatabaseHelper(context, RecordingDatabaseHelper.getDatabasePath(context), null);
		db = helper.getWritableDatabase();
	}

	public void close() {
		// Also runs when open failed after creating the helper, or when open never ran, in which
		// case the null check skips it.
		if (helper != null) {
			helper.close();
		}
		helper = null;
		db = null;
	}

	public long addRecording(Recording recording) {
		// insert returns the new row's Id, or -1 when the insert fails; it is stored so later
		// update and delete calls find the row.
		recording.setId(db.insert("recordings", null, recording.toValues()));
		return recording.getId();
	}

	public void update(Recording recording) {
		// Rewrites every column from toValues; Id is not among them, so it stays.
		db.update("recordings", recording.toValues(), "Id=?", new String[] {String.valueOf(recording.getId())});
	}

	public void updateRecording(Recording recording) {
		update(recording);
	}

	/**
	 * The recordings that match the where clause (all of them for null), oldest first.
	 */
	public ArrayList<Recording> getRecordings(String where, String... args) {
		ArrayList<Recording> recordings = new ArrayList<>();
		// A null column list reads every column, which Recording(Cursor) needs by name; ordering
		// by Id after Date keeps rows with the same date in insertion order.
		try (Cursor c = db.query("recordings", null, where, args, null, null, "Date, Id")) {
			while (c.moveToNext()) {
				recordings.add(new Recording(c));
			}
		}
		return recordings;
	}

	public void deleteRecording(Recording recording) {
		String[] id = {String.valueOf(recording.getId())};
		// The bookmarks go first, so no bookmark is left pointing at a deleted recording.
		db.delete("bookmarks", "recording_id=?", id);
		db.delete("recordings", "Id=?", id);
	}

	/**
	 * Unlinks every recording from the cloud.
	 */
	public void clearCloudData() {
		ContentValues v = new ContentValues();
		v.put("Cloud", 0);
		v.put("PendingUpload", 0);
		v.put("PendingDelete", 0);
		v.put("PendingUpdate", 0);
		v.put("PendingMetaUpdate", 0);
		v.put("CloudPath", "");
		v.put("CloudMetaPath", "");
		v.put("CloudRevision", "");
		v.put("CloudModifiedDate", 0);
		// A null where clause touches every row; uuid, names, State and file location stay as they
		// were.
		db.update("recordings", v, null, null);
	}

	/**
	 * The recording's bookmarks by time; the newest one is marked last added.
	 */
	public ArrayList<Bookmark> getBookmarks(long recordingId) {
		ArrayList<Bookmark> bookmarks = new ArrayList<>();
		// ?1 binds the one argument in both places. The flag is 1 only for the highest
		// bookmark_id: ids 3, 5 and 4 flag only 5. No bookmarks gives an empty list.
		try (Cursor c = db.rawQuery("select bookmark_id, bookmark_time, bookmark_comment, "
				+ "bookmark_id = (select max(bookmark_id) from bookmarks where recording_id = ?1) "
				+ "from bookmarks where recording_id = ?1 order by bookmark_time",
				new String[] {String.valueOf(recordingId)})) {
			while (c.moveToNext()) {
				bookmarks.add(new Bookmark(c.getInt(0), c.getLong(1), c.getString(2), c.getInt(3) == 1));
			}
		}
		return bookmarks;
	}

	public void deleteBookmark(int bookmarkId) {
		// An id with no row deletes nothing.
		db.delete("bookmarks", "bookmark_id=?", new String[] {String.valueOf(bookmarkId)});
	}

	public void updateBookmark(int bookmarkId, String comment) {
		ContentValues v = new ContentValues();
		v.put("bookmark_comment", comment);
		db.update("bookmarks", v, "bookmark_id=?", new String[] {String.valueOf(bookmarkId)});
	}
}
