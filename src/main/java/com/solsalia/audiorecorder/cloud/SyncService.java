/*
 * Runs sync work for the app as a started, foreground service. onCreate starts one SyncThread, and
 * each onStartCommand puts the service in the foreground again and queues the intent's action and
 * extras on that thread. The thread calls back through the SyncHost methods, which reach
 * recordings only through withStore, so each store access holds the service's lock and opens and
 * closes the one shared store. State callbacks become broadcasts limited to this package, and
 * refreshList stops the service by the latest start id once the thread is no longer active.
 */
package com.solsalia.audiorecorder.cloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.solsalia.audiorecorder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Function;

import app.cloud.SyncHost;
import app.recorder.NotificationChannelHelper;
import app.recorder.Recording;
import app.recorder.RecordingStore;
import app.recorder.SyncThread;

/**
 * Runs the sync actions of its intents ("action" extra) on its SyncThread, in the foreground, and
 * gives the thread the recordings of the store. It tells the app of the sync by the broadcast
 * ACTION_SYNC_STATE, whose EXTRA_EVENT is one of the EVENT_ values, and stops once the thread is
 * idle.
 */
public class SyncService extends Service implements SyncHost {
    public static final String ACTION_SYNC_STATE = "com.solsalia.audiorecorder.SYNC_STATE";
    public static final String EXTRA_EVENT = "event";
    /**
     * Values of EXTRA_EVENT; onIdle and onFinished both send EVENT_FINISHED, so a receiver cannot
     * tell them apart.
     */
    public static final int EVENT_STARTED = 0;
    public static final int EVENT_FINISHED = 1;
    public static final int EVENT_LIST_CHANGED = 2;
    private static final String CHANNEL_ID = "sync";
    private static final int NOTIFICATION_ID = 4711;

    public Handler mainHandler;
    private SyncThread syncThread;
    private final RecordingStore store = new RecordingStore();
    /**
     * Kept for stopSelf(int), which stops the service only if no later start has arrived since.
     */
    private int lastStartId;

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        // Started here, and onCreate runs before any onStartCommand, so postSyncAction finds the
        // thread already running.
        syncThread = new SyncThread(this, this);
        syncThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        getSystemService(NotificationManager.class).createNotificationChannel(NotificationChannelHelper
                .createChannel(CHANNEL_ID, getString(R.string.sync_channel), NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_sync)
                .setContentTitle(getString(R.string.syncing))
                .build();
        // Also runs when the intent is null, so every start puts the service in the foreground.
        startForeground(NOTIFICATION_ID, notification);
        if (intent != null) {
            // An intent without an "action" extra posts 7; the whole extras bundle goes to the
            // thread with it.
            syncThread.postSyncAction(intent.getIntExtra("action", 7), intent.getExtras());
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        syncThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Holds the service's lock from open to close, and close runs even when the work throws;
     * callers with nothing to return give null.
     */
    private synchronized <T> T withStore(Function<RecordingStore, T> work) {
        store.open(this);
        try {
            return work.apply(store);
        } finally {
            store.close();
        }
    }

    private void broadcast(int event) {
        sendBroadcast(new Intent(ACTION_SYNC_STATE).setPackage(getPackageName()).putExtra(EXTRA_EVENT, event));
    }

    @Override
    public void updateRecording(Recording recording) {
        withStore(s -> {
            s.update(recording);
            return null;
        });
    }

    @Override
    public void addRecording(Recording recording) {
        withStore(s -> s.addRecording(recording));
    }

    @Override
    public void deleteLocal(Recording recording) {
        // The boolean from delete is ignored, so the record is removed even if the file was
        // already gone.
        new File(recording.getFilePath()).delete();
        deleteRecord(recording);
    }

    @Override
    public void deleteRecord(Recording recording) {
        withStore(s -> {
            s.deleteRecording(recording);
            return null;
        });
    }

    @Override
    public void removeRecording(Recording recording) {
        updateRecording(recording);
    }

    @Override
    public ArrayList<Recording> listLocal() {
        return withStore(s -> s.getRecordings("State=0"));
    }

    @Override
    public ArrayList<Recording> getAllRecordings() {
        return withStore(s -> s.getRecordings(null));
    }

    @Override
    public ArrayList<Recording> getRenamedRecordings() {
        return withStore(s -> s.getRecordings("Renamed=1"));
    }

    @Override
    public void requestSync(long[] ids, boolean runSync) {
        withStore(s -> {
            for (long id : ids) {
                // Each id is looked up with a bound argument, and an id with no row changes
                // nothing; all lookups share one open store.
                for (Recording recording : s.getRecordings("Id=?", String.valueOf(id))) {
                    recording.setNeedsSync(true);
                    s.update(recording);
                }
            }
            return null;
        });
        if (runSync) {
            syncThread.postSyncAction(2);
        }
    }

    @Override
    public boolean hasLocalChanges() {
        return withStore(s -> {
            boolean changed = false;
            for (Recording recording : s.getRecordings(null)) {
                // Compares isLocal before and after refresh and writes back only recordings where
                // it flipped; an empty store gives false.
                boolean wasLocal = recording.isLocal();
                recording.refresh();
                if (wasLocal != recording.isLocal()) {
                    s.update(recording);
                    changed = true;
                }
            }
            return changed;
        });
    }

    @Override
    public void refreshList() {
        broadcast(EVENT_LIST_CHANGED);
        // The broadcast goes out first; the service stops only while the thread is inactive.
        if (!syncThread.isActive()) {
            stopSelf(lastStartId);
        }
    }

    @Override
    public void onBusy() {
        broadcast(EVENT_STARTED);
    }

    @Override
    public void onIdle() {
        broadcast(EVENT_FINISHED);
    }

    @Override
    public void onFinished() {
        broadcast(EVENT_FINISHED);
    }
}
