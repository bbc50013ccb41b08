/*
 * Moves the recordings database into the app's files directory and relocates recording files to
 * their default location. The static helpers forward to one shared Migrator. moveFile tries a
 * rename first and, if that fails, copies the file with copyFile and then deletes the source.
 * relocateRecording works only on recordings whose status is 0: it points the recording at the
 * default path, moves the local file, prunes the old folder and, on success, writes status 1 back
 * through the RecordingStore.
 */
package app.recorder;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for moving the recordings database and relocating recording files.
 */
public abstract class DbMigration {

    /**
     * The only Migrator there is, because its constructor is private; the static wrappers below
     * all go through it.
     */
    public static final Migrator instance = new Migrator();

    public static final boolean fileExists(String path) {
        return instance.fileExists(path);
    }

    public static final void moveRecording(Context context, RecordingStore store, Recording rec) {
        instance.relocateRecording(context, store, rec);
    }

    public static final class Migrator {

        private Migrator() {}

        public final boolean fileExists(String path) {
            return new File(path).exists();
        }

        /**
         * Moves recordings.db from the recordings directory into the app files directory. The
         * journal is copied rather than moved, and only after the database move returned without
         * an exception. An IOException is logged and gives false.
         */
        public final boolean copyDatabase(Context context) {
            File newDatabase = new File(String.format("%s/recordings.db", context.getFilesDir()));
            // Source paths sit in the recordings directory and the target sits in the app files
            // directory; all three names are built by String.format on the directory's string
            // form.
            File oldDatabase = new File(String.format("%s/recordings.db", RecordingDatabaseHelper.getRecordingsDirectory()));
            File oldJournal = new File(String.format("%s/recordings.db-journal", RecordingDatabaseHelper.getRecordingsDirectory()));
            // With no old database, nothing is moved and the method still logs completion and
            // returns true.
            if (oldDatabase.exists()) {
                try {
                    // If the rename fails and the fallback copy throws, the journal step is
                    // skipped and the catch returns false.
                    moveFile(oldDatabase, newDatabase);
                    if (oldJournal.exists()) {
                        copyFile(oldJournal, new File(String.format("%s/recordings.db-journal", context.getFilesDir())));
                    }
                } catch (IOException e) {
                    Log.d("SyncerService", "File not found");
                    return false;
                }
            }
            Log.d("SyncerService", "Internal db Copy completed");
            return true;
        }

        /**
         * Deletes the file's parent folder when it is empty or holds only ".nomedia". If deleting
         * ".nomedia" fails, the folder is kept. A null listFiles result leaves everything as is.
         */
        public final void deleteParentIfEmpty(String filepath) {
            File destFolder = new File(filepath).getParentFile();
            if (destFolder != null && destFolder.exists() ) {
                File[] files = destFolder.listFiles();
                if (files != null && files.length == 1 && files[0].getName().equals(".nomedia")) {
                    // Delete ".nomedia" and destFolder
                    if (files[0].delete()) {
                        destFolder.delete();
                    }
                } else if (files != null && files.length == 0) {
                    // Delete destFolder
                    destFolder.delete();
                }
            }
        }

        /**
         * A failed rename falls back to a stream copy. The source is deleted only when the target
         * then exists, and a failed delete is just logged, so the file can end up in both places.
         */
        public final void moveFile(File sourceLocation, File targetLocation) throws IOException {

            File destFolder = targetLocation.getParentFile();
            // Parent folders are created first so that both the rename and the FileOutputStream in
            // the fallback can reach the target.
            if (!destFolder.exists()) {
                destFolder.mkdirs();
            }

            boolean success = sourceLocation.renameTo(targetLocation);
            if (!success) {
                Log.d("SyncerService","Move failed copying");
                copyFile(sourceLocation, targetLocation);
                if (targetLocation.exists()) {
                    Log.d("SyncerService", "File copied - Deleting original");
                    if (!sourceLocation.delete()) {
                        Log.d("SyncerService", "Failed to delete original");
                    }
                }
            }
        }

        public final void copyFile(File sourceLocation, File targetLocation) throws IOException {

            File destFolder = targetLocation.getParentFile();
            if (!destFolder.exists()) {
                destFolder.mkdirs();
            }

            // try-with-resources closes both streams even when a read or write throws. The target
            // is created or truncated on open, and the data is copied in 1024-byte chunks until
            // read returns a value of zero or less.
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }

        // Updates recording path and moves its file
        public final void relocateRecording(Context context, RecordingStore recManager, Recording r) {

            Integer migrationStatus = r.getStatus();
            // Only status 0 is handled, and a null status is skipped; a successful move sets
            // status 1, so a second call on the same recording does nothing.
            if (migrationStatus != null && migrationStatus == 0) {
                r.resetStatus();
                r.refresh();
                // The old path is read after refresh and before setFilePath replaces it.
                String oldFilePath = r.getFilePath();
                String defaultPath = Recording.getDefaultPath(context);
                r.setBusy(true);
                r.setFilePath(defaultPath);
                // The new path is read back from the recording rather than taken as defaultPath,
                // because the recording builds it from the value it was given.
                String newFilePath = r.getFilePath();

                // Only local recordings with two non-empty paths have a file to move; for the
                // others, only the record is updated below.
                if (r.isLocal() && !oldFilePath.isEmpty() && !newFilePath.isEmpty()) {
                    try {
                        Log.d("SyncerService", String.format("Moving %s to %s", oldFilePath, newFilePath));
                        moveFile(new File(oldFilePath), new File(newFilePath));
                        // Cleanup failures are caught on their own so that a SecurityException
                        // doesn't undo a move that already succeeded.
                        try {
                            deleteParentIfEmpty(oldFilePath);
                        } catch (SecurityException se) {
                            Log.e("SyncerService", "Failed to delete parent directory");
                        }

                    } catch (IOException e) {
                        Log.e("SyncerService", "Failed to move file", e);
                    }
                }

                // The store is updated only if the file reached its new place or the recording
                // isn't local; otherwise nothing is written to the store.
                if (new File(newFilePath).exists() || (!r.isLocal())) {
                    r.setStatus(1);
                    r.setFilePath(defaultPath);
                    try {
                        recManager.open(context);
                        recManager.update(r);
                    } finally {
                        // The store is closed in finally even if open or update throws.
                        recManager.close();
                    }
                }
            }
        }
    }
}
