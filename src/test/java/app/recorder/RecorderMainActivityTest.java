/*
 * Runs RecorderMainActivity end to end. A fake microphone supplies the audio, the activity is
 * launched through the manifest, and the record and stop buttons are clicked by their position in
 * the recorder view. Results are read from the store through SyncServiceTest.stored and from the
 * WAV file's header. Preferences written before launch select the finished dialog, automatic
 * upload and cloud authentication. Uploads are observed as recorded SyncService starts whose
 * "action" extra is 9; launch with authentication first starts one with 7. The static helpers
 * launch, grantRecording and record are package-visible for use outside this class.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsalia.audiorecorder.RecorderMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecorderMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written before launch so the activity reads these choices when it starts.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void microphone() {
        // A microphone that gives 100 ms of bytes 7 every 10 ms.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each read fills up to 6,400 bytes with 7. At 16,000 Hz, 2 channels and 16 bits
                // that is 64,000 bytes/s, so each read is 100 ms of audio.
                int bytes = Math.min(size, 6400);
                Arrays.fill(data, offset, offset + bytes, (byte) 7);
                try {
                    // The sleep paces the reads; on interruption the flag is restored so the
                    // recording thread can notice and stop.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return bytes;
            }
        });
    }

    /** The app's start: its launcher activity, from the manifest's launcher intent. */
    static RecorderMainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails if the manifest's launcher is any other activity.
        assertEquals(RecorderMainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(RecorderMainActivity.class, launcher).setup().get();
    }

    static void grantRecording(Application app) {
        // Microphone, media and accounts are granted, but not notifications.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.GET_ACCOUNTS);
    }

    private static Button control(RecorderMainActivity activity, int index) {
        // Relies on layout order: the recorder's child 0 is the time text, and child 1 is the
        // button row, with record/pause/resume at 0 and stop at 1.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recorder)).getChildAt(1);
        return (Button) buttons.getChildAt(index);
    }

    private static TextView time(RecorderMainActivity activity) {
        return (TextView) ((ViewGroup) activity.findViewById(R.id.recorder)).getChildAt(0);
    }

    private static void waitFor(long ms) throws InterruptedException {
        // A real sleep lets the recording thread collect audio, then idling runs the UI updates it
        // posted.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records a while with the record button and stops with the stop button. */
    static Recording record(RecorderMainActivity activity) throws Exception {
        control(activity, 0).performClick();
        waitFor(100);
        control(activity, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Recording> stored = SyncServiceTest.stored(RuntimeEnvironment.getApplication());
        // The newest recording is taken as the last entry in the stored list.
        return stored.get(stored.size() - 1);
    }

    /** The next start of SyncService with the action, skipping other starts. */
    private Intent startedSync(int action) {
        Intent intent;
        // getNextStartedService consumes each start, so skipped ones are gone for later calls;
        // null means none remain.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().endsWith("SyncService") && intent.getIntExtra("action", 0) == action) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void startCreatesTheRecordingsFolderAndShowsTheRecorder() {
        RecorderMainActivity activity = launch();
        // The recordings folder exists after launch, even with no permissions granted.
        assertTrue(new File(RecordingDatabaseHelper.getRecordingsDirectory()).isDirectory());
        assertEquals(activity.getString(R.string.recorder_title), activity.getActionBar().getTitle());
        assertEquals("00:00", time(activity).getText().toString());
        assertEquals(activity.getString(R.string.record), control(activity, 0).getText().toString());
        // Stop is disabled until a recording is in progress.
        assertFalse(control(activity, 1).isEnabled());
    }

    @Test
    public void recordsPausesResumesAndStopsIntoAWavFileAndTheStore() throws Exception {
        grantRecording(app);
        RecorderMainActivity activity = launch();
        Button record = control(activity, 0);
        record.performClick();
        waitFor(300);
        assertNotEquals("00:00", time(activity).getText().toString());
        // Opening the overflow menu mid-recording must leave the recorder view in place.
        shadowOf(activity).clickMenuItem(R.id.action_more);
        assertTrue(activity.findViewById(R.id.recorder) != null);
        record.performClick();
        assertEquals(activity.getString(R.string.resume), record.getText().toString());
        // The file size while paused is kept to show later that resuming appended more data.
        long pausedSize = new File(RecordingDatabaseHelper.getRecordingsDirectory()).listFiles()[0].length();
        waitFor(100);
        record.performClick();
        assertEquals(activity.getString(R.string.pause), record.getText().toString());
        waitFor(100);
        control(activity, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Recording> stored = SyncServiceTest.stored(app);
        assertEquals(1, stored.size());
        byte[] wav = Files.readAllBytes(new File(stored.get(0).getFilePath()).toPath());
        assertTrue(wav.length > pausedSize);
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4));
        // The RIFF size counts everything after its first 8 bytes.
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8));
        // The format fields are PCM (1), 2 channels, 16,000 Hz, byte rate 16,000 × 2 × 2 = 64,000,
        // and 16 bits per sample.
        assertEquals(1, header.getShort(20));
        assertEquals(2, header.getShort(22));
        assertEquals(16000, header.getInt(24));
        assertEquals(16000 * 2 * 2, header.getInt(28));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(wav, 36, 4));
        // The data size is the file length minus the 44-byte header, and the first sample byte is
        // the microphone's 7.
        assertEquals(wav.length - 44, header.getInt(40));
        assertEquals(7, wav[44]);
        // Duration in ms is data bytes × 1000 / 64,000; for example, 19,200 bytes give 300 ms.
        assertEquals((wav.length - 44) * 1000L / 64000, stored.get(0).getDuration());
        assertEquals(activity.getString(R.string.record), record.getText().toString());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(stored.get(0).getName(), ((EditText) dialog.findViewById(R.id.recording_name)).getText().toString());
        // Without the gdrive-authenticated preference the finished dialog hides its upload button.
        assertEquals(View.GONE, dialog.findViewById(R.id.upload).getVisibility());
    }

    @Test
    public void stopWhilePausedEndsTheRecording() throws Exception {
        grantRecording(app);
        RecorderMainActivity activity = launch();
        control(activity, 0).performClick();
        waitFor(100);
        control(activity, 0).performClick();
        // Stop right after pause still stores exactly one recording and returns the button to
        // record.
        control(activity, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, SyncServiceTest.stored(app).size());
        assertEquals(activity.getString(R.string.record), control(activity, 0).getText().toString());
    }

    @Test
    public void withoutTheRecordPermissionATapAsksForItAndRecordsNothing() {
        RecorderMainActivity activity = launch();
        control(activity, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permissions), shadowOf(dialog).getTitle().toString());
        // A refused tap opens the permissions dialog and writes no file.
        assertEquals(0, new File(RecordingDatabaseHelper.getRecordingsDirectory()).list().length);
        assertEquals(activity.getString(R.string.record), control(activity, 0).getText().toString());
    }

    @Test
    public void aNameTypedInTheFinishedDialogIsStoredOnDismiss() throws Exception {
        grantRecording(app);
        RecorderMainActivity activity = launch();
        record(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.recording_name)).setText("Interview");
        // The negative button dismisses the dialog, and the typed name is what ends up in the
        // store.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("Interview", SyncServiceTest.stored(app).get(0).getName());
    }

    @Test
    public void uploadWarnsOnMobileDataThenSyncsTheRecording() throws Exception {
        grantRecording(app);
        // Authenticated with sync allowed off wifi, the upload first goes through the cloud
        // network warning.
        prefs.edit().putBoolean("gdrive-authenticated", true).putBoolean("sync_cloud_wifi_only", false).commit();
        RecorderMainActivity activity = launch();
        // Peeks without consuming, so the launch's action 7 start stays queued ahead of later
        // starts.
        assertEquals(7, shadowOf(app).peekNextStartedService().getIntExtra("action", 0));
        Recording recording = record(activity);
        Dialog finished = ShadowDialog.getLatestDialog();
        View upload = finished.findViewById(R.id.upload);
        assertEquals(View.VISIBLE, upload.getVisibility());
        upload.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // No upload start exists before the warning is accepted; this call also consumes the
        // starts queued so far.
        assertNull(startedSync(9));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.cloud_network_warning),
                ((TextView) warning.findViewById(R.id.message)).getText().toString());
        warning.findViewById(R.id.button_positive).performClick();
        Intent sync = startedSync(9);
        // The "recs" extra carries recording ids, and the first one is the new recording.
        assertEquals(recording.getId(), sync.getLongArrayExtra("recs")[0]);

        // Runs the sync intent through SyncServiceTest, after which the store marks the recording
        // uploaded.
        SyncServiceTest.sync(app, sync);
        assertTrue(SyncServiceTest.stored(app).get(0).isUploaded());
    }

    @Test
    public void withoutTheDialogAutoUploadStartsTheSync() throws Exception {
        grantRecording(app);
        // With the finished dialog off and auto upload on, stopping starts the sync directly.
        prefs.edit().putBoolean("gdrive-authenticated", true).putBoolean("recording_finished_dialog", false)
                .putBoolean("auto_upload_to_cloud", true).commit();
        RecorderMainActivity activity = launch();
        Recording recording = record(activity);

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(recording.getId(), startedSync(9).getLongArrayExtra("recs")[0]);
    }

    @Test
    public void pausingWithTheFinishedDialogOpenUploadsOnce() throws Exception {
        grantRecording(app);
        prefs.edit().putBoolean("gdrive-authenticated", true).putBoolean("auto_upload_to_cloud", true).commit();
        // Built without the launcher intent, and the controller is kept so the activity can be
        // paused.
        ActivityController<RecorderMainActivity> controller = Robolectric.buildActivity(RecorderMainActivity.class).setup();
        Recording recording = record(controller.get());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(recording.getId(), startedSync(9).getLongArrayExtra("recs")[0]);
        // Pausing closes the open finished dialog, yet exactly one upload start results.
        assertNull(startedSync(9));
    }

    @Test
    public void aPauseReportedOffTheMainThreadIsShownOnIt() throws Exception {
        RecorderMainActivity activity = launch();
        // Relies on fragment order: the second fragment is the one implementing RecorderCallback.
        RecorderCallback fragment = (RecorderCallback) activity.getSupportFragmentManager().getFragments().get(1);
        Throwable[] failure = new Throwable[1];
        Thread service = new Thread(() -> {
            try {
                // Reports state 0 from a plain thread; the activity must move the UI change onto
                // the main thread without throwing.
                fragment.onStateChanged(0, null);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        service.start();
        service.join();
        shadowOf(Looper.getMainLooper()).idle();

        // Any throwable from the other thread is captured here, since it would otherwise be lost;
        // after idling, the record button must read resume.
        assertNull(failure[0]);
        assertEquals(activity.getString(R.string.resume), control(activity, 0).getText().toString());
    }
}
