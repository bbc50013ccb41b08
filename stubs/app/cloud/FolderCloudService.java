package app.cloud;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Properties;
import java.util.UUID;

import app.recorder.ActionCallback;
import app.recorder.Recording;

/**
 * Stand-in for the cloud drive, which cannot be had here: the remote copies live in the folder
 * cloud-drive of the app's files, one folder per copy named by its key, holding the audio file and
 * meta.properties (name, extension, revision, modified time). A name that another copy holds is a
 * conflict; a folder that cannot be listed is a list error, a copy that cannot be read a partial
 * one.
 */
public class FolderCloudService implements CloudService {
    private static final String TAG = "FolderCloudService";
    private final Context context;
    private final File root;
    private boolean debug;
    private ArrayList<Recording> recordings = new ArrayList<>();

    public FolderCloudService(Context context) {
        this.context = context;
        this.root = new File(context.getFilesDir(), "cloud-drive");
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return root.isDirectory() || root.mkdirs();
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[] {Manifest.permission.GET_ACCOUNTS};
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void loadRecordings(ArrayList<Recording> localRecordings) throws CloudException {
        File[] copies = root.listFiles(File::isDirectory);
        if (copies == null) {
            throw new CloudListException("Cannot list " + root, new ArrayList<>(), false);
        }
        ArrayList<Recording> list = new ArrayList<>();
        boolean partial = false;
        for (File copy : copies) {
            try {
                Properties meta = readMeta(copy);
                Recording recording = new Recording(Recording.getDefaultPath(context), meta.getProperty("name"),
                        meta.getProperty("ext"), Long.parseLong(meta.getProperty("modified")));
                recording.setRemoteKey(copy.getName());
                recording.setRemotePath(audioFile(copy, meta).getPath());
                recording.setRemoteVersion(meta.getProperty("revision"), recording.getDate());
                recording.setNeedsSync(true);
                recording.refresh();
                list.add(recording);
            } catch (IOException | RuntimeException e) {
                partial = true;
            }
        }
        recordings = list;
        log("Listed %d recordings", list.size());
        if (partial) {
            throw new CloudListException("Cannot read all of " + root, list, true);
        }
    }

    @Override
    public ArrayList<Recording> getRecordings() {
        return recordings;
    }

    @Override
    public void uploadRecording(Recording recording, ActionCallback done) throws CloudException {
        checkNameFree(recording, null);
        File copy = new File(root, UUID.randomUUID().toString());
        copy.mkdirs();
        write(copy, recording, 1);
        recording.setRemoteKey(copy.getName());
        if (done != null) {
            done.onAction();
        }
    }

    @Override
    public void updateRecording(Recording recording) throws CloudException {
        File copy = new File(root, recording.getRemoteKey());
        if (recording.getRemoteKey().isEmpty() || !copy.isDirectory()) {
            throw new CloudException("No copy of " + recording.getName());
        }
        checkNameFree(recording, copy.getName());
        try {
            Properties meta = readMeta(copy);
            // The audio keeps its content under the new name; write replaces it from a local file.
            audioFile(copy, meta).renameTo(new File(copy, recording.getName() + "." + recording.getExtension()));
            write(copy, recording, Integer.parseInt(meta.getProperty("revision")) + 1);
        } catch (IOException e) {
            throw new CloudException("Cannot update " + copy + ": " + e);
        }
    }

    @Override
    public void deleteRecording(Recording recording) throws CloudException {
        File copy = new File(root, recording.getRemoteKey());
        File[] files = copy.listFiles();
        if (recording.getRemoteKey().isEmpty() || files == null) {
            throw new CloudException("No copy of " + recording.getName());
        }
        for (File file : files) {
            file.delete();
        }
        if (!copy.delete()) {
            throw new CloudException("Cannot delete " + copy);
        }
        log("Deleted %s", recording.getName());
    }

    private void checkNameFree(Recording recording, String ownKey) throws CloudException {
        File[] copies = root.listFiles(File::isDirectory);
        for (File copy : copies == null ? new File[0] : copies) {
            try {
                if (!copy.getName().equals(ownKey) && recording.getName().equals(readMeta(copy).getProperty("name"))) {
                    throw new CloudConflictException(recording.getName() + " is taken");
                }
            } catch (IOException e) {
                // A copy that cannot be read holds no name.
            }
        }
    }

    /**
     * Writes the audio file (when it is on this device) and the meta data, and gives the recording
     * its new path and version.
     */
    private void write(File copy, Recording recording, int revision) throws CloudException {
        Properties meta = new Properties();
        meta.setProperty("name", recording.getName());
        meta.setProperty("ext", recording.getExtension());
        meta.setProperty("revision", String.valueOf(revision));
        meta.setProperty("modified", String.valueOf(recording.getDate()));
        File audio = audioFile(copy, meta);
        try (FileOutputStream out = new FileOutputStream(new File(copy, "meta.properties"))) {
            if (new File(recording.getFilePath()).exists()) {
                Files.copy(new File(recording.getFilePath()).toPath(), audio.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            meta.store(out, null);
        } catch (IOException e) {
            throw new CloudException("Cannot write " + copy + ": " + e);
        }
        recording.setRemotePath(audio.getPath());
        recording.setRemoteVersion(String.valueOf(revision), recording.getDate());
        log("Wrote %s revision %d", recording.getName(), revision);
    }

    private static Properties readMeta(File copy) throws IOException {
        Properties meta = new Properties();
        try (FileInputStream in = new FileInputStream(new File(copy, "meta.properties"))) {
            meta.load(in);
        }
        return meta;
    }

    private static File audioFile(File copy, Properties meta) {
        return new File(copy, meta.getProperty("name") + "." + meta.getProperty("ext"));
    }

    private void log(String format, Object... args) {
        if (debug) {
            Log.d(TAG, String.format(format, args));
        }
    }
}
