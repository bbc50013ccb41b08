/*
 * The activity holds one WavRecorder and one view-less PlayerFragment and serves them to the
 * fragments through the RecorderService methods. A broadcast receiver passes the sync service's
 * events on: a list change goes to the current output, other events to the registered sync
 * listeners. selectTab swaps the fragment in the layout and drops the old fragment's output and
 * playback listener, so the new fragment registers its own. currentRecording, set by
 * finishRecording, is what the bookmarks tab and the player show, and showCurrentRecording reloads
 * it from the store.
 */
package com.solsalia.audiorecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsalia.audiorecorder.cloud.SyncService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.cloud.CloudServiceFactory;
import app.recorder.BookmarksFragment;
import app.recorder.CloudNetworkWarning;
import app.recorder.IdConstants;
import app.recorder.PlaybackListener;
import app.recorder.PlayerFragment;
import app.recorder.RecorderCallback;
import app.recorder.RecorderFragment;
import app.recorder.RecorderService;
import app.recorder.RecorderSettings;
import app.recorder.Recording;
import app.recorder.RecordingStore;
import app.recorder.Refreshable;
import app.recorder.SyncCallback;
import app.recorder.SyncStateListener;
import app.recorder.SyncThread;
import app.recorder.WavRecorder;

/**
 * The launcher: tab 0 records (RecorderFragment), tab 1 shows the bookmarks of the current
 * recording (BookmarksFragment). It is the fragments' RecorderService: the recorder, the player
 * (PlayerFragment) and the sync's listeners.
 */
public class RecorderMainActivity extends AppCompatActivity implements RecorderService {
    /**
     * Filled by registerListener; an entry is removed only when selectTab replaces it as the
     * output.
     */
    private final List<SyncStateListener> syncListeners = new ArrayList<>();
    private final PlayerFragment playerFragment = new PlayerFragment();
    private WavRecorder recorder;
    private PlaybackListener playbackListener;
    private Refreshable output;
    private SyncCallback syncCallback;
    /**
     * May turn null when showCurrentRecording finds the row gone.
     */
    private Recording currentRecording;
    private boolean navigationEnabled = true;
    /**
     * -1 so the first selectTab(0) is not skipped as the same tab.
     */
    private int tab = -1;

    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any event other than list-changed and started is delivered as finished.
            int event = intent.getIntExtra(SyncService.EXTRA_EVENT, -1);
            if (event == SyncService.EVENT_LIST_CHANGED) {
                if (output != null) {
                    output.onRefresh();
                }
                return;
            }
            // Iterates over a copy, so a listener that registers another during the callback does
            // not disturb the loop.
            for (SyncStateListener listener : new ArrayList<>(syncListeners)) {
                if (event == SyncService.EVENT_STARTED) {
                    listener.onSyncStarted();
                } else {
                    listener.onSyncFinished();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recorder = new WavRecorder(this, new RecorderSettings(this));
        // Not exported, so only broadcasts from this app reach it; unregistered in onDestroy.
        ContextCompat.registerReceiver(this, syncReceiver, new IntentFilter(SyncService.ACTION_SYNC_STATE),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // Added by tag, without a container, since the fragment has no view.
        getSupportFragmentManager().beginTransaction().add(playerFragment, "player").commit();
        selectTab(0);
        // The periodic sync: a full one at most once a day, unless changes are pending.
        if (new CloudServiceFactory(this).create() != null) {
            // create returns null without a linked account, so then no periodic sync is started.
            SyncThread.startSyncService(this, 7);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(syncReceiver);
        // Unbinds the player service when it is bound.
        playerFragment.release();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // From the bookmarks, back returns to the recorder instead of leaving.
        if (tab == 1) {
            selectTab(0);
        } else {
            super.onBackPressed();
        }
    }

    public RecorderService getRecorderService() {
        return this;
    }

    public PlayerFragment getPlayerFragment() {
        return playerFragment;
    }

    public Recording getCurrentRecording() {
        return currentRecording;
    }

    public PlaybackListener getPlaybackListener() {
        return playbackListener;
    }

    /**
     * Shows tab 0 (the recorder) or 1 (the bookmarks); not while navigation is off.
     */
    public void selectTab(int newTab) {
        if (!navigationEnabled || newTab == tab) {
            return;
        }
        tab = newTab;
        if (output != null) {
            output.onSelectionChanged();
            // The bookmarks fragment that is replaced hears nothing more; the next registers itself.
            syncListeners.remove(output);
            // Cleared so the old fragment hears no more playback; the new one calls setListener
            // and setOutput itself.
            playbackListener = null;
            output = null;
        }
        // The bookmarks fragment gets currentRecording as it is now, possibly null.
        getSupportFragmentManager().beginTransaction()
                .replace(IdConstants.layoutId, tab == 0 ? new RecorderFragment() : new BookmarksFragment(currentRecording))
                .commit();
    }

    public void setNavigationEnabled(boolean enabled) {
        navigationEnabled = enabled;
    }

    public void registerListener(SyncStateListener listener) {
        syncListeners.add(listener);
    }

    public void renameRecording(Recording recording, String name) {
        recording.setName(name);
        RecordingStore store = new RecordingStore();
        try {
            store.open(this);
            // Only the new name goes in, as Rename; the file keeps its name.
            store.update(recording);
        } finally {
            store.close();
        }
        // Only a recording already in the cloud starts the sync service here.
        if (recording.isUploaded()) {
            SyncThread.startSyncService(this, 6);
        }
    }

    /**
     * Makes the recording the current one, with its bookmarks shown when showBookmarks is set.
     */
    public void finishRecording(Recording recording, boolean showBookmarks) {
        currentRecording = recording;
        if (showBookmarks) {
            selectTab(1);
        }
    }

    public void startRecording() throws RemoteException {
        start();
    }

    /**
     * Has the sync upload the recording (action 9); a manual upload checks the network first.
     */
    public void uploadRecording(boolean manual, Recording recording) {
        // Built as a Runnable so the same steps run at once or after the network check.
        Runnable upload = () -> {
            startForegroundService(new Intent(this, SyncService.class)
                    .setAction("com.solsalia.audiorecorder.sync")
                    .putExtra("action", 9)
                    .putExtra("recs", new long[] {recording.getId()})
                    .putExtra("run_sync", true));
            // Told once the service start is requested, not when the upload ends.
            if (syncCallback != null) {
                syncCallback.onSyncRequested();
            }
        };
        if (manual) {
            new CloudNetworkWarning(this).checkNetworkAndRun(upload);
        } else {
            upload.run();
        }
    }

    @Override
    public void setListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public void release() {
        playerFragment.release();
    }

    /**
     * Stops the recording under way, else the playback.
     */
    @Override
    public void stop() throws RemoteException {
        // A paused recording counts too, so stop ends its file; playback is then left alone.
        if (recorder.isRecording() || recorder.isPaused()) {
            try {
                recorder.stop();
            } catch (IOException e) {
                // Only the exception's text goes on in the RemoteException.
                throw new RemoteException(e.toString());
            }
        } else {
            playerFragment.stop();
        }
    }

    /**
     * Starts a recording, or resumes the paused one.
     */
    @Override
    public void start() throws RemoteException {
        try {
            // Does nothing while recording and resumes a paused recording into its file.
            recorder.start();
        } catch (IOException e) {
            throw new RemoteException(e.toString());
        }
    }

    @Override
    public void pause() {
        recorder.pause();
    }

    @Override
    public void resume() throws RemoteException {
        start();
    }

    @Override
    public boolean isPaused() {
        return recorder.isPaused();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public void setOutput(Refreshable refreshable) {
        output = refreshable;
    }

    @Override
    public void registerCallback(RecorderCallback callback) {
        // Replaces any callback set before on the recorder.
        recorder.setCallback(callback);
    }

    @Override
    public boolean isRecording() {
        return recorder.isRecording();
    }

    /**
     * After a change to the current recording (its bookmarks), shows it afresh.
     */
    @Override
    public void cancel() {
        showCurrentRecording();
    }

    @Override
    public void setCallback(SyncCallback callback) {
        syncCallback = callback;
    }

    /**
     * Mode 2, the recorder's stopped state (as after a sync), shows the current recording afresh.
     */
    @Override
    public void setMode(int mode) {
        if (mode == 2) {
            showCurrentRecording();
        }
    }

    /**
     * Reads the current recording again from the store and hands it to the playback listener's
     * onFinished, which shows it.
     */
    private void showCurrentRecording() {
        // Without a current recording or a playback listener nothing is reloaded or shown.
        if (currentRecording == null || playbackListener == null) {
            return;
        }
        RecordingStore store = new RecordingStore();
        try {
            store.open(this);
            List<Recording> found = store.getRecordings("Id=?", String.valueOf(currentRecording.getId()));
            // A deleted row leaves currentRecording null, and onFinished then receives null.
            currentRecording = found.isEmpty() ? null : found.get(0);
        } finally {
            // The store is closed before the listener runs.
            store.close();
        }
        playbackListener.onFinished(currentRecording);
    }
}
