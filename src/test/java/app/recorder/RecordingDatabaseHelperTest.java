/*
 * Checks that RecordingDatabaseHelper creates version 6 and upgrades files left at versions 1 to 5
 * to the same tables and columns. createOldDatabase builds each old file from V1_COLUMNS plus the
 * first version-1 entries of ADDED, and schemaOf opens a file through the helper and flattens each
 * table into name-and-type strings that the test compares.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class RecordingDatabaseHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The recordings columns of schema 1, before each later step added its own. */
    private static final String V1_COLUMNS = "Id integer PRIMARY KEY, uuid NVARCHAR default '', "
            + "FileDirPath NVARCHAR, FileName NVARCHAR, FileExt NVARCHAR, Rename NVARCHAR default '', "
            + "Renamed integer default 0, Date integer, Duration integer default -1, "
            + "State integer default 0, Subject NVARCHAR default '', Comments NVARCHAR default '', "
            + "Local integer default 1, Cloud integer default 0, PendingUpload integer default 0, "
            + "PendingDelete integer default 0, PendingUpdate integer default 0, "
            + "PendingMetaUpdate integer default 0, CloudPath NVARCHAR default '', "
            + "CloudMetaPath NVARCHAR default ''";
    /** What versions 2, 3 and 4 added, in order. */
    private static final List<String> ADDED = Arrays.asList(
            ", CloudRevision NVARCHAR default '', CloudModifiedDate integer default 0",
            ", Approved integer default 0",
            ", RecordingFileLocation integer default 1");

    private Map<String, String> schemaOf(String name) {
        RecordingDatabaseHelper helper = new RecordingDatabaseHelper(context,
                new File(context.getFilesDir(), name).getPath(), null);
        // Opening for writing runs the create or upgrade, so the version check confirms the file
        // reached 6 before its columns are read.
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(6, db.getVersion());
        Map<String, String> tables = new TreeMap<>();
        for (String table : new String[] {"recordings", "settings", "bookmarks"}) {
            StringBuilder columns = new StringBuilder();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (c.moveToNext()) {
                    // Column 1 of table_info is the name and 2 the type, lowercased so NVARCHAR
                    // equals nvarchar; defaults and keys are not compared, and a missing table
                    // gives an empty string.
                    columns.append(c.getString(1)).append(' ').append(c.getString(2).toLowerCase()).append(';');
                }
            }
            tables.put(table, columns.toString());
        }
        helper.close();
        return tables;
    }

    private void createOldDatabase(String name, int version) {
        StringBuilder columns = new StringBuilder(V1_COLUMNS);
        // Example: version 1 gets none of ADDED, version 3 the first two, and versions 4 and 5 all
        // three.
        for (int step = 0; step < version - 1 && step < ADDED.size(); step++) {
            columns.append(ADDED.get(step));
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(context.getFilesDir(), name), null);
        db.execSQL("create table recordings(" + columns + ")");
        // No bookmarks table exists at any old version, so each upgrade must create it to match.
        db.execSQL("create table settings(key NVARCHAR PRIMARY KEY, value NVARCHAR)");
        db.execSQL("insert into recordings(FileDirPath, FileName, FileExt, Date) values('/old', 'Memo', 'wav', 1)");
        db.setVersion(version);
        db.close();
    }

    @Test
    public void createsSchemaSixAndUpgradesEveryOlderVersionToIt() {
        Map<String, String> fresh = schemaOf("fresh.db");
        // split drops the trailing empty piece, so this counts columns: the 20 of V1_COLUMNS plus
        // the 4 in ADDED.
        assertEquals(24, fresh.get("recordings").split(";").length);
        assertEquals("bookmark_id integer;recording_id integer;bookmark_time integer;bookmark_comment nvarchar;",
                fresh.get("bookmarks"));
        for (int version = 1; version <= 5; version++) {
            String name = "v" + version + ".db";
            createOldDatabase(name, version);
            assertEquals("from version " + version, fresh, schemaOf(name));
        }
        // Rows from before version 4 keep their files where they were: location 0.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(context.getFilesDir(), "v3.db").getPath(), null, 0);
        try (Cursor c = db.rawQuery("select RecordingFileLocation from recordings", null)) {
            c.moveToFirst();
            // The v3 file had no RecordingFileLocation column, so this 0 is what the upgrade gave
            // its existing row, though ADDED declares a default of 1.
            assertEquals(0, c.getInt(0));
        }
        db.close();
    }
}
