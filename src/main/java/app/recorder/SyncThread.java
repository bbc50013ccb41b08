/*
 * Runs cloud sync work on its own looper thread. Callers post an action code (message 14 with the
 * action in arg1) or quit (message 15). handleMessage deals with a few codes itself and sends the
 * rest to runSync, which, depending on the code, pushes local changes, pulls the cloud list,
 * applies deletions or renames, or runs a periodic full sync limited by a 24-hour timestamp kept
 * in shared preferences. Results reach the SyncHost through onBusy, onFinished, onIdle and
 * refreshList. Setting active to false from another thread stops a running sync at its next
 * checkActive.
 */
package app.recorder;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solsalia.audiorecorder.cloud.SyncService;

import java.util.ArrayList;
import java.util.Date;

import app.cloud.CloudConflictException;
import app.cloud.CloudException;
import app.cloud.CloudListException;
import app.cloud.CloudService;
import app.cloud.CloudServiceFactory;
import app.cloud.SyncHost;

public class SyncThread extends Thread implements Handler.Callback {
    private CloudService cloudService;

    /**
     * Cloud list cache, filled on first use by getCloudRecordings and dropped by clearCloudCache.
     * Within one push it is shared across recordings, and new uploads are added to it.
     */
    private ArrayList<Recording> cloudRecordings;

    /**
     * Overwritten on every getLocalRecordings call; getCloudRecordings passes its current value to
     * loadRecordings.
     */
    private ArrayList<Recording> localRecordings;

    private Service service;

    private SyncHost syncHost;

    private Handler handler;

    /**
     * volatile because setActive writes it from other threads while checkActive reads it on this
     * thread.
     */
    private volatile boolean active = false;

    /**
     * Handed to setDebug on the next initCloud and then cleared, so it reaches one cloud instance
     * only.
     */
    private boolean forceRefresh = false;

    private long lastFullSyncTime;

    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms, which is 24 hours.
     */
    private final long syncIntervalMs = 1000L * 60L * 60L * 24L;

    /**
     * Holds one action only: a second post before the handler exists replaces the first one
     * together with its data.
     */
    private Integer pendingAction = null;

    private Bundle pendingData;

    public SyncThread(Service service, SyncHost syncHost) {
        super("com.solsalia.voicerecorder.sync");
        this.service = service;
        this.syncHost = syncHost;
        loadSyncTimestamp();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void run() {
        // The looper must be prepared before the Handler is built on this thread. The synchronized
        // block pairs with postSyncAction, so a concurrent post either lands in pendingAction
        // before the handler is set or is sent straight to it.
        Looper.prepare();
        synchronized (this) {
            handler = new Handler(this);
            if (pendingAction != null) {
                // Replays the stored action now that handler is set, so it goes into the queue and
                // runs once loop starts.
                postSyncAction(pendingAction, pendingData);
                pendingAction = null;
            }
        }
        Looper.loop();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run too after this callback.
        switch (msg.what) {
            case 14:
                int action = msg.arg1;
                switch (action) {
                    case 10:
                        // Action 10 ends the active state. The list is refreshed only on API 26
                        // and up, and only when no further sync message is queued.
                        if (!handler.hasMessages(14) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Log.d("Syncer", "End foreground!!!!!");
                            active = false;
                            syncHost.refreshList();
                        } else {
                            active = false;
                        }
                        break;
                    case 11:
                        // Action 11 reports finished only when the host has local changes.
                        if (syncHost.hasLocalChanges()) {
                            syncHost.onFinished();
                        }
                        if (!handler.hasMessages(14) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            syncHost.refreshList();
                        }
                        break;

                    case 9:
                        // Action 9 passes "recs" and "run_sync" to requestSync only with cloud
                        // permissions; a message with no data does nothing.
                        if (PermissionUtils.hasCloudPermissions(service)) {
                            BaseBundle b = msg.getData();
                            if (b != null) {
                                long[] ids = b.getLongArray("recs");
                                boolean runSync = b.getBoolean("run_sync");
                                syncHost.requestSync(ids, runSync);
                            }
                        }
                        break;

                    default:
                        // Every other code goes to runSync, which posts its own refresh on the
                        // main thread; this refresh runs on this thread as well.
                        runSync(action);
                        if (!handler.hasMessages(14) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            syncHost.refreshList();
                        }
                        break;
                }
                break;
            case 15:
                // Quitting the looper makes loop return, which ends run and the thread; messages
                // still queued are dropped.
                handler.getLooper().quit();
                break;
        }
        return false;
    }

    public void postSyncAction(int action) {
        postSyncAction(action, null);
    }

    /**
     * Kept in pendingAction until run() has created the handler. The data (action 9's "recs" and
     * "run_sync") goes with the message.
     */
    public synchronized void postSyncAction(int action, Bundle data) {
        if (this.handler != null) {
            Message m = this.handler.obtainMessage(14);
            m.arg1 = action;
            m.setData(data);
            this.handler.sendMessage(m);
        } else {
            pendingAction = action;
            pendingData = data;
        }
    }

    /**
     * Sends message 15, which ends the looper and the thread.
     */
    public synchronized void quit() {
        // Before run has created the handler, this does nothing.
        if (this.handler != null) {
            this.handler.sendEmptyMessage(15);
        }
    }

    /**
     * Initializes the cloud service and determines whether the given
     * action is allowed to sync now.
     *
     * @return boolean - true if allowed to refresh
     */
    public boolean checkSyncAllowed(int action) {
        // Builds a new cloud service on every call. Only actions 1 and 7 are limited by the
        // timestamp; every other action is allowed.
        initCloud();
        if (action == 1 || action == 7) {
            return isFullSyncAllowed(action);
        }
        return true;
    }

    /**
     * Reloads the timestamp from preferences on every call. If no sync was stored, the value is 0,
     * so the gap is larger than the interval and the result is true. Within 24 hours, only action
     * 7 with no pending changes gives false; action 1, or any other code from runSync's periodic
     * branch, still gives true.
     */
    private boolean isFullSyncAllowed(int action) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
        lastFullSyncTime = prefs.getLong("last-full-sync-timestamp", 0);
        Log.i("Syncer", String.format("Last full sync timestamp %s", lastFullSyncTime));
        long curTime = new Date().getTime();
        if ((curTime - lastFullSyncTime) > syncIntervalMs) {
            // More than 24 hours
            return true;
        } else if (action == 7 && !hasPendingChanges()) {
            return false;
        }
        return true;
    }

    private void notifyFinished() {
        Log.d("Syncer", "Notify finished!!!");
        syncHost.onFinished();
    }

    private void notifySyncing() {
        Log.d("Syncer", "Notify Syncing!!!");
        syncHost.onBusy();
    }

    private void notifyNotSyncing() {
        Log.d("Syncer", "Notify NOT Syncing!!!");
        syncHost.onIdle();
    }

    private void notifyListUpdated() {
        syncHost.refreshList();
    }

    /**
     * Clears the stored full sync timestamp.
     */
    public static void resetLastSyncTime(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last-full-sync-timestamp", 0);
        editor.commit();
    }

    /**
     * Clears both the stored value and the copy kept in memory.
     */
    public void resetSyncTimestamp() {
        resetLastSyncTime(service);
        lastFullSyncTime = 0;
    }

    public void saveSyncTimestamp() {
        Log.d("Syncer", "Set sync timestamp");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
        SharedPreferences.Editor editor = prefs.edit();
        lastFullSyncTime = new Date().getTime();
        editor.putLong("last-full-sync-timestamp", lastFullSyncTime);
        editor.commit();
    }

    public void loadSyncTimestamp() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
        lastFullSyncTime = prefs.getLong("last-full-sync-timestamp", 0);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Runs one action on this thread. It checks permissions and network, runs the branch for the
     * action, and reports to the host. It then either leaves active set, when more sync messages
     * are queued, or clears it and posts a list refresh.
     */
    public void runSync(int action) {
        boolean needsRefresh = false;
        // Set first so the checkActive calls pass until someone calls setActive(false).
        active = true;
        boolean dirty = false;
        boolean localOnly = false;
        boolean fullCheck = false;
        ArrayList<Recording> deleteForceList = null;

        Log.d("Syncer", "Running sync");
        notifySyncing();
        initCloud();
        // Without the cloud permissions, nothing is synced. Actions 1 and 8 clear the timestamp so
        // the next permitted run does a full sync. With no cloud service at all, this test is
        // skipped and the run goes on in local-only mode.
        if (cloudService != null && !PermissionUtils.hasAll(service, cloudService.getRequiredPermissions())) {
            Log.d("Syncer", "No permissions");
            if (action == 1 || action == 8) {
                resetSyncTimestamp();
            }
        } else {
            // Both caches are dropped so this run lists everything afresh.
            clearCloudCache();
            clearLocalCache();
            boolean wifiOnly = isWifiOnly(service);
            if (wifiOnly) {
                Log.d("Syncer", "Sync WiFi only!!!!");
            }
            CloudNetworkWarning warn = new CloudNetworkWarning(service);
            // Local-only means Wi-Fi is required but not connected, or there is no cloud service
            // or it is unavailable. Push and pull are then skipped, while deletions and renames
            // still run locally.
            if ((wifiOnly && !warn.isWifiConnected()) || cloudService == null || !cloudService.isAvailable()) {
                localOnly = true;
                Log.d("Syncer", "Local only!!!!");
            }

            try {
                if (action == 2) {
                    Log.d("Syncer", "SYNC to cloud");
                    if (!localOnly && syncToCloud()) {
                        needsRefresh = true;
                    }
                } else if (action == 3) {
                    Log.d("Syncer", "SYNC from cloud");
                    if (!localOnly && syncFromCloud(null)) {
                        needsRefresh = true;
                    }
                } else if (action == 4) {
                    Log.d("Syncer", "SYNC delete");
                    if (syncDeletions(localOnly)) {
                        needsRefresh = true;
                    }
                } else if (action == 6) {
                    Log.d("Syncer", "SYNC rename");
                    // Renamed recordings lose their cloud flags first. The local list is then
                    // dropped so the push lists them again as not yet uploaded.
                    dirty = applyRenames();
                    checkActive();
                    clearLocalCache();

                    if (localOnly) {
                        if (dirty) {
                            needsRefresh = true;
                        }
                    } else {
                        if (syncToCloud() || dirty) {
                            needsRefresh = true;
                        }
                    }
                } else if (action == 8) {
                    resetSyncTimestamp();
                } else if (action == 11) {
                    dirty = syncHost.hasLocalChanges();
                } else {
                    // Other actions only perform the full sync if allowed
                    Log.d("Syncer", "SYNC periodic");

                    syncHost.hasLocalChanges();

                    // Deletions run on every periodic action, before the 24-hour check.
                    dirty = syncDeletions(localOnly);
                    if (localOnly) {
                        if (dirty) {
                            needsRefresh = true;
                        }
                    } else {
                        if (!isFullSyncAllowed(action)) {
                            Log.d("Syncer", "periodic sync NOT allowed");
                        } else {
                            Log.i("Syncer", "Full sync allowed");
                            // A full sync runs renames, then the push, then the pull, checking
                            // between steps whether the sync is still active.
                            boolean renamed = applyRenames();
                            if (renamed || dirty) {
                                dirty = true;
                            }

                            checkActive();
                            if (renamed) {
                                clearLocalCache();
                            }

                            try {
                                if (syncToCloud() || dirty) {
                                    dirty = true;
                                }
                                checkActive();
                                fullCheck = true;
                            } catch (CloudListException le) {
                                // Continue with the partial cloud list, but don't record a full
                                // sync. Any other list error ends the sync, as in the pull.
                                if (!le.isPartial()) {
                                    throw le;
                                }
                                deleteForceList = le.getRecordings();
                            }
                            // deleteForceList is null unless the push hit a partial list error. In
                            // that case the pull uses that list instead of fetching, and uploaded
                            // local recordings missing from it are deleted locally.
                            if (syncFromCloud(deleteForceList) || dirty) {
                                needsRefresh = true;
                            }

                            checkActive();
                            // The timestamp is saved only after a push that finished without a
                            // list error, so a partial list leaves the next run free to do a full
                            // sync again.
                            if (fullCheck) {
                                saveSyncTimestamp();
                            }
                        }
                    }
                }
            } catch (CloudException ce) {
                Log.e("Syncer", "Cloud operation failed", ce);
            } catch (SyncInactiveException ia) {
                Log.i("Syncer", "Abort Sync");
            } catch (Exception ex) {
                Log.e("Syncer", "Unexpected Exception", ex);
            }

            // onFinished is sent only when something changed.
            if (needsRefresh || dirty) {
                Log.d("Syncer", "Dirty - notify finished");
                notifyFinished();
            }
        }

        notifyNotSyncing();
        // Dropped so the next run builds a new cloud service through initCloud.
        cloudService = null;
        // When more sync messages are queued, active stays true and no refresh is sent. Otherwise
        // the refresh is posted to the service's main handler, which requires the service to be a
        // SyncService.
        if (!handler.hasMessages(14)) {
            Log.d("Syncer", "End foreground!!!!!");
            active = false;
            ((SyncService) service).mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListUpdated();
                }
            });
        }
    }

    /**
     * Prompt service to synchronize with Cloud
     */
    public static void startSyncService(Context context, int action) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra("action", action);
        intent.setAction("com.solsalia.audiorecorder.sync");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public boolean isCloudAvailable() {
        // Builds the service only if none exists yet; when the factory returns null, the method
        // reports false.
        if (cloudService == null) {
            initCloud();
        }
        return cloudService != null && cloudService.isAvailable();
    }

    //
    // Private methods
    //

    private void initCloud() {
        Log.d("Syncer", "Init Cloud");
        cloudService = new CloudServiceFactory(service).create();
        if (cloudService != null) {
            cloudService.setDebug(forceRefresh);
            forceRefresh = false;
        }
    }

    private synchronized void clearCloudCache() {
        cloudRecordings = null;
    }

    private synchronized void clearLocalCache() {
        localRecordings = null;
    }

    /**
     * Pending means needsSync is set and the recording is new, modified or deleted. Each call
     * relists the local recordings, which also replaces the localRecordings field.
     */
    private boolean hasPendingChanges() {
        for (Recording r : getLocalRecordings()) {
            if (r.needsSync()) {
                if (!r.isUploaded() || r.isModified() || r.isDeleted()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pushes each recording that needs sync, with up to three tries. A new local recording that
     * already has a cloud twin takes over the twin's key and path, so the upload becomes an
     * update. After a CloudConflictException, the name is made unique, the recording's cloud state
     * is reset and the loop tries again. Trace: retries goes 3→2 on the first try, 2→1 on the
     * second and 1→0 on the third; the cache is cleared only after conflicts on the second and
     * third tries, and a fourth check of 0 ends the loop.
     */
    private boolean syncToCloud() throws SyncInactiveException, CloudException {
        boolean dirty = false;
        if (cloudService != null && hasPendingChanges()) {
            ArrayList<Recording> localCopy = getLocalRecordings();
            ArrayList<Recording> cloudCopy = getCloudRecordings();
            for (Recording rec : localCopy) {
                if (rec.needsSync()) {
                    checkActive();

                    int retries = 3;
                    while (retries-- > 0) {
                        checkActive();
                        try {
                            boolean isNew = false;
                            Recording cloudRec = findMatching(rec, cloudCopy);
                            if (!rec.isUploaded() && cloudRec != null) {
                                rec.setBusy(true);
                                rec.setRemoteFlag(true);
                                rec.setDirty(true);
                                rec.setRemoteKey(cloudRec.getRemoteKey());
                                rec.setRemotePath(cloudRec.getRemotePath());
                                rec.setDirty(true);
                                syncHost.updateRecording(rec);
                                rec.setBusy(false);
                                dirty = true;
                            }

                            if (!rec.isUploaded()) {
                                isNew = true;
                            }

                            if (uploadRecording(rec) || dirty) {
                                dirty = true;
                            }
                            if (cloudRec != null) {
                                // Keeps the cached cloud entry in step with the state just pushed,
                                // so later matches see it.
                                cloudRec.mergeFrom(rec);
                            }
                            if (rec.isUploaded() && isNew) {
                                // Adds newly uploaded recordings to the cloud list so later
                                // recordings in this loop match against them.
                                cloudCopy.add(rec);
                            }
                        } catch (CloudConflictException ce) {
                            ensureUniqueName(rec);
                            removeRecording(rec);
                            if (retries < 2) {
                                clearCloudCache();
                            }
                            dirty = true;
                            continue;
                        }
                        break;
                    }
                }
            }
        }
        return dirty;
    }

    /**
     * Pulls the cloud list, or uses the list passed in, and then reconciles it with the local one.
     * A partial fetch error falls back to the recordings it did return. Unmatched cloud entries
     * are added locally. Matched ones get the local cloud id and are merged, and the host is
     * updated only when mergeFrom reports a change.
     */
    private boolean syncFromCloud(ArrayList<Recording> cloudList) throws SyncInactiveException, CloudException {
        boolean dirty = false;
        if (cloudService != null) {
            ArrayList<Recording> localList = getLocalRecordings();
            if (cloudList == null) {
                try {
                    cloudList = getCloudRecordings();
                } catch (CloudListException ex) {
                    if (ex.isPartial()) {
                        cloudList = ex.getRecordings();
                    } else {
                        throw ex;
                    }
                }
            }

            for (Recording crec : cloudList) {
                checkActive();
                Recording lrec = findMatching(crec, localList);
                if (lrec == null) {
                    syncHost.addRecording(crec);
                    dirty = true;
                } else {
                    crec.setCloudId(lrec.getCloudId());
                    lrec.setBusy(true);
                    if (lrec.mergeFrom(crec)) {
                        syncHost.updateRecording(lrec);
                        dirty = true;
                    }
                    lrec.setBusy(false);
                }
            }
            // Remove uploaded local recordings that are no longer in the cloud
            for (Recording lrec : localList) {
                checkActive();
                if (lrec.isUploaded()) {
                    Recording crec = findMatching(lrec, cloudList);
                    if (crec == null) {
                        syncHost.deleteLocal(lrec);
                        // Only the field is cleared; the loop keeps iterating the localList it
                        // already holds.
                        clearLocalCache();
                        dirty = true;
                    }
                }
            }
        }
        return dirty;
    }

    /**
     * Sync status 1: an uploaded recording is deleted in the cloud and then locally, but only when
     * the cloud is reachable, and a cloud failure keeps the local record. A recording that was
     * never uploaded is deleted locally only. Status 2 on an uploaded recording calls
     * deleteRecord. Only status 2 marks the result dirty; other statuses are skipped.
     */
    private boolean syncDeletions(boolean localOnly) throws SyncInactiveException {
        boolean dirty = false;
        Log.d("Syncer", "Sync Delete");
        for (Recording rec : syncHost.getAllRecordings()) {
            checkActive();
            switch (rec.getSyncStatus()) {
                case 1:
                    if (rec.isUploaded()) {
                        // Delete the Cloud copy
                        if (cloudService != null && !localOnly) {
                            try {
                                cloudService.deleteRecording(rec);
                                syncHost.deleteLocal(rec);
                            } catch (CloudException ce) {
                                Log.e("Syncer", "Failed to delete from dropbox", ce);
                            }
                        }
                    } else {
                        syncHost.deleteLocal(rec);
                    }

                    break;
                case 2:
                    if (rec.isUploaded()) {
                        syncHost.deleteRecord(rec);
                        dirty = true;
                    }
                    break;
            }
        }
        return dirty;
    }

    /**
     * Resets the cloud flags of each renamed recording and removes it through the host; returns
     * true if at least one recording was found.
     */
    private boolean applyRenames() {
        boolean renamed = false;
        for (Recording rec : syncHost.getRenamedRecordings()) {
            removeRecording(rec);
            renamed = true;
        }
        return renamed;
    }

    /**
     * Returns false when the recording needs no sync. Otherwise it uploads the recording if it is
     * new, then sends an update if it is still not uploaded, modified or deleted. Example: an
     * uploaded, unmodified and undeleted recording skips both calls, so dirty becomes uploaded,
     * which is false. The busy flag is cleared on both the success path and the error path.
     */
    private boolean uploadRecording(Recording rec) throws CloudException {
        boolean dirty = false;
        if (!rec.needsSync()) {
            return dirty;
        }

        if (cloudService != null) {
            dirty = true;
            rec.setBusy(true);
            try {
                boolean uploaded = false;
                if (!rec.isUploaded()) {
                    Log.d("Syncer", "Upload...");
                    cloudService.uploadRecording(rec, null);
                    if (rec.isUploaded()) {
                        syncHost.updateRecording(rec);
                    }
                    uploaded = true;
                }

                if (!rec.isUploaded() || rec.isModified() || rec.isDeleted()) {
                    Log.d("Syncer", "Update...");
                    cloudService.updateRecording(rec);
                    syncHost.updateRecording(rec);
                } else {
                    dirty = uploaded;
                }

            } catch (CloudException ce) {
                rec.setBusy(false);
                throw ce;
            }

            rec.setBusy(false);
        }
        return dirty;
    }

    private ArrayList<Recording> getLocalRecordings() {
        localRecordings = syncHost.listLocal();
        return localRecordings;
    }

    /**
     * The cloud is fetched only when the cache is empty; a CloudListException from the load leaves
     * the cache empty.
     */
    private ArrayList<Recording> getCloudRecordings()
            throws CloudException {
        if (cloudRecordings == null) {
            cloudService.loadRecordings(localRecordings);
            cloudRecordings = cloudService.getRecordings();
        }
        return cloudRecordings;
    }

    private boolean nameExists(String name, ArrayList<Recording> candidates) {
        for (Recording rec : candidates) {
            // Compares each candidate's file path with the unique name being tested.
            if (rec.getFilePath().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts again from the original name and appends " (1)", " (2)" and so on until the unique
     * name matches no path. Example: if "Memo" and "Memo (1)" are both taken, the result is "Memo
     * (2)".
     */
    private void makeNameUnique(Recording rec, ArrayList<Recording> candidates) {
        String name = rec.getOriginalName();
        rec.setName(name);
        String candidate = rec.getUniqueName();
        int i = 1;
        while (nameExists(candidate, candidates)) {
            rec.setName(String.format("%s (%d)", name, i));
            candidate = rec.getUniqueName();
            i++;
        }
    }

    private void ensureUniqueName(Recording rec) throws CloudException {
        // Checks the name against both the local list and the cloud list, so the new name is free
        // in both.
        ArrayList<Recording> combined = new ArrayList<>();
        combined.addAll(getLocalRecordings());
        combined.addAll(getCloudRecordings());
        makeNameUnique(rec, combined);
    }

    private void removeRecording(Recording rec) {
        rec.resetCloudFlags();
        syncHost.removeRecording(rec);
    }

    private Recording findMatching(Recording rec, ArrayList<Recording> candidates) {
        for (Recording candidate : candidates) {
            // Matching relies on Recording.equals, and the first match in list order wins.
            if (candidate.equals(rec)) {
                return candidate;
            }
        }
        return null;
    }

    private void checkActive() throws SyncInactiveException {
        // Throwing here unwinds a running sync right up to runSync's catch, which ends it without
        // error handling.
        if (!active) {
            throw new SyncInactiveException();
        }
    }

    public static boolean isWifiOnly(Context context) {
        // Wi-Fi-only is assumed when the preference has never been set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sync_cloud_wifi_only", true);
    }

    private class SyncInactiveException extends Exception {

    }
}
