/*
 * Creates and migrates the SQLite database of recordings, settings and bookmarks through
 * SQLiteOpenHelper at schema version 6. It also builds the paths of the hidden recordings folder
 * on external storage and of recordings.db in the internal files directory. onCreate builds every
 * table in one transaction and then tries to copy the internal database file into the recordings
 * folder. onUpgrade brings older schemas forward one step at a time, and an IOException or a
 * skipped copy is only logged.
 */
package app.recorder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class RecordingDatabaseHelper extends SQLiteOpenHelper {
    protected Context context;

    public RecordingDatabaseHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory) {
        // Schema version 6: when a stored database has a lower version, SQLiteOpenHelper calls
        // onUpgrade with that version as oldVersion.
        super(context, name, factory, 6);
        this.context = context;
    }

    public static String getRecordingsDirectory() {
        // Both folder names start with a dot, so many file browsers hide them.
        return String.format("%s/.appliqato/.audiorecorder", Environment.getExternalStorageDirectory().getPath());
    }

    private void copyInternalDbToExternal() {
        try {
            Log.d("RecordingDatabaseHelper", "Try to copy internal to external db " + 1);
            final boolean success = this.copyDatabase();
            if (!success) {
                Log.d("RecordingDatabaseHelper", "Failed to copy internal to external db " + 1);
            }
        } catch (IOException e) {
            Log.e("RecordingDatabaseHelper", "Failed to copy internal to external db " + 1, e);
        }
    }

    private static boolean copyDatabase() throws IOException {
        // Returns false without copying when the external storage root is not writable.
        if (Environment.getExternalStorageDirectory().canWrite()) {
            File dataDirectory = Environment.getDataDirectory();
            // The source is a fixed path under the data directory, not one built by
            // getDatabasePath.
            File src = new File(dataDirectory, "/data/com.solsalia.audiorecorder/databases/recordings.db");
            File dst = new File(String.format("%s/%s", getRecordingsDirectory(), "recordings.db"));

            // Copies at most once: an existing destination or a missing source returns false. For
            // example, a second call after a successful copy finds dst present and returns false,
            // which copyInternalDbToExternal logs as a failure.
            if (!dst.exists() && src.exists()) {
                File dstFolder = new File(getRecordingsDirectory());
                if (!dstFolder.exists()) {
                    dstFolder.mkdirs();
                }

                dst.createNewFile();
                try (FileInputStream srcStream = new FileInputStream(src)) {
                    FileChannel srcChannel = srcStream.getChannel();
                    try (FileOutputStream dstStream = new FileOutputStream(dst)) {
                        FileChannel dstChannel = dstStream.getChannel();
                        // Copies the whole file into the destination, starting at position 0.
                        dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
                        // Closing a channel also closes its stream, and the second close by
                        // try-with-resources then has no effect.
                        srcChannel.close();
                        dstChannel.close();
                    }
                }
                Log.d("RecordingDatabaseHelper", "Internal db Copy completed");
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * onCreate and the version 6 step of onUpgrade share this method, so both create the same
     * bookmarks table; it throws if the table already exists.
     */
    private void createBookmarksTable(SQLiteDatabase db) {
        String sql = "create table bookmarks(" +
                "bookmark_id integer PRIMARY KEY," +
                "recording_id integer default 0, " +
                "bookmark_time integer default 0, " +
                "bookmark_comment NVARCHAR default ''" +
                ");";
        db.execSQL(sql);
    }

    public static String getDatabasePath(Context context) {
        // Returns the same path as getDatabaseFilePath: recordings.db in the app's internal files
        // directory.
        return String.format("%s/%s", context.getFilesDir(), "recordings.db");
    }

    public static String getDatabaseFilePath(Context context) {
        return String.format("%s/%s", context.getFilesDir(), "recordings.db");
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        Log.d("RecordingDatabaseHelper", "OnCreate");

        // All tables are created in one transaction, so a failure leaves none of them behind.
        db.beginTransaction();
        try {
            String sql = "create table recordings(" +
                    "Id integer PRIMARY KEY, " +
                    "uuid NVARCHAR default '', " +
                    "FileDirPath NVARCHAR, " +
                    "FileName NVARCHAR, " +
                    "FileExt NVARCHAR, " +
                    "Rename NVARCHAR default '', " +
                    "Renamed integer default 0, " +
                    "Date integer, " +
                    "Duration integer default -1, " +
                    "State integer default 0, " +
                    "Subject NVARCHAR default '', " +
                    "Comments NVARCHAR default '', " +
                    "Local integer default 1, " +
                    "Cloud integer default 0, " +
                    "PendingUpload integer default 0, " +
                    "PendingDelete integer default 0, " +
                    "PendingUpdate integer default 0, " +
                    "PendingMetaUpdate integer default 0, " +
                    "CloudPath NVARCHAR default '', " +
                    "CloudMetaPath NVARCHAR default '',  " +
                    "CloudRevision NVARCHAR default '', " +
                    "CloudModifiedDate integer default 0, " +
                    "Approved integer default 0, " +
                    "RecordingFileLocation integer default 1" +
                    ");";
            db.execSQL(sql);

            sql = "create table settings(key NVARCHAR PRIMARY KEY, value NVARCHAR);";
            db.execSQL(sql);

            // Add bookmarks table
            createBookmarksTable(db);

            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();

            // Runs in finally, so the copy is attempted even when table creation throws.
            this.copyInternalDbToExternal();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Each step runs for every database older than the version that brought it.
        if (oldVersion < 2) {
            // Each step commits its own transaction, so a failure in a later step keeps the
            // earlier steps applied.
            db.beginTransaction();
            try {
                String sql = "ALTER TABLE recordings ADD CloudRevision NVARCHAR default ''";
                db.execSQL(sql);
                sql = "ALTER TABLE recordings ADD CloudModifiedDate integer default 0";
                db.execSQL(sql);

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }


        if (oldVersion < 3) {
            db.beginTransaction();
            try {
                String sql = "ALTER TABLE recordings ADD Approved integer default 0";
                db.execSQL(sql);
                sql = "UPDATE recordings SET Approved=0 WHERE state=2";
                db.execSQL(sql);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        if (oldVersion < 4) {
            db.beginTransaction();
            try {
                String sql = "ALTER TABLE recordings ADD RecordingFileLocation integer default 1";
                db.execSQL(sql);
                // Rows that already exist get 0, while rows inserted later take the column default
                // of 1.
                sql = "UPDATE recordings SET RecordingFileLocation=0";
                db.execSQL(sql);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        // A database at version 4 or 5 gains only the bookmarks table here, while one at version 1
        // runs all four steps in order.
        if (oldVersion < 6) {
            db.beginTransaction();
            try {
                // Add bookmarks table
                createBookmarksTable(db);

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
    }
}
