/*
 * Runs a background sync between a local file database and a cloud service as a WorkManager
 * coroutine job. doWork reads an integer action and passes it to runSync, which creates the cloud
 * service and checks permissions and network. It then dispatches to some mix of syncDeletes,
 * syncLocalDeletions, syncToCloud and mergeRemote. Those steps share the cached localFiles and
 * remoteFiles lists, which loadLocal and fetchRemote fill and which steps clear when they
 * invalidate them. Database access goes through the listener overrides at the end, each of which
 * opens and closes the shared SyncDatabase while holding its lock.
 */
package com.solsalia.audiorecorder.cloud

import cloud.CloudException
import cloud.CloudResultException
import cloud.CloudService
import cloud.CloudServiceFactory
import cloud.FileConflictException
import cloud.SyncAbortException
import cloud.SyncListener
import common.AppDispatchers
import common.NetworkStatus
import common.PermissionChecks
import common.SyncDatabase
import common.SyncFile
import common.SyncScheduler
import android.app.ForegroundServiceStartNotAllowedException
import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

class SyncWorker(private val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), SyncListener {
    companion object {
        private val TAG: String = "SyncWorker"
    }

    /**
     * Null when the factory produced no service; syncToCloud, uploadFile and mergeRemote then
     * return early, and runSync stops before any step.
     */
    private var cloudService: CloudService? = null
    /**
     * Cache of the last local query, replaced by every loadLocal call; null means nothing is
     * cached.
     */
    private var localFiles: ArrayList<SyncFile>? = null
    /**
     * Cached remote listing; fetchRemote only asks the service for a listing while this is null,
     * so clearRemote forces a fresh one.
     */
    private var remoteFiles: ArrayList<SyncFile>? = null
    /**
     * ensureRunning throws SyncAbortException while this is false; runSync sets it to true before
     * any step runs.
     */
    private var running: Boolean = false
    private var firstInit = false
    private val database = SyncDatabase()
    private var scheduler: SyncScheduler
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which still fits in an Int before conversion
     * to Long.
     */
    private val fullSyncInterval = (1000 * 60 * 60 * 24).toLong()
    /**
     * Mirrors the "last-full-sync-timestamp" preference; isFullSyncDue rereads it and
     * setSyncTimestamp writes it.
     */
    private var lastFullSync: Long

    /**
     * A missing preference reads as 0, so the first isFullSyncDue check sees more than a day
     * elapsed.
     */
    init {
        this.scheduler = SyncScheduler(context, this)
        this.lastFullSync = PreferenceManager.getDefaultSharedPreferences(context).getLong(
            "last-full-sync-timestamp",
            0
        )
    }

    /**
     * Called at loop heads and between steps, so an abort takes effect at the next file rather
     * than mid-call.
     */
    private fun ensureRunning() {
        if (!running) {
            throw SyncAbortException()
        }
    }

    @Synchronized
    private fun clearRemote() {
        remoteFiles = null
    }

    @Synchronized
    private fun clearLocal() {
        localFiles = null
    }

    /**
     * Clears the file's sync state in memory, then persists it through markLocal.
     */
    private fun resetAndMark(f: SyncFile) {
        f.reset()
        markLocal(f)
    }

    /**
     * Matching relies on SyncFile equality, not on names or ids; the first equal entry wins, and a
     * null list gives null.
     */
    private fun findMatch(f: SyncFile, list: ArrayList<SyncFile>?): SyncFile? {
        if (list != null) {
            for (f1 in list) {
                if (f1 == f) {
                    return f1
                }
            }
        }

        return null
    }

    /**
     * Used after an upload conflict: it loads fresh local records, fetches the remote listing
     * (cached unless cleared) and renames f so its name is not taken in either list.
     */
    private suspend fun buildLocal(f: SyncFile) {
        val merged = ArrayList<SyncFile>()

        val local = loadLocal()
        merged.addAll(local!!)

        val remote = fetchRemote()

        merged.addAll(remote!!)

        // .. now rename
        renameDuplicates(f, merged)
    }

    /**
     * Starts from the original name and tries "name (1)", "name (2)" and so on until no entry has
     * that name. For example, if "take" and "take (1)" both exist, f ends up as "take (2)".
     */
    private fun renameDuplicates(f: SyncFile, list: ArrayList<SyncFile>) {
        val originalName = f.originalName()
        f.setName(originalName)

        var name = f.currentName()
        var suffix = 1

        while (containsName(name!!, list)) {
            f.setName(String.format("%s (%d)", originalName, suffix))
            name = f.currentName()
            suffix++
        }
    }

    /**
     * When a service exists and nothing is cached, it first hands the current localFiles to
     * syncLocal (possibly null), then lists remote files on the IO dispatcher. Otherwise it
     * returns the cache, which is null without a service.
     */
    private suspend fun fetchRemote(): ArrayList<SyncFile>? {
        val service = cloudService
        if (service != null && remoteFiles == null) {
            service.syncLocal(localFiles)
            withContext(Dispatchers.IO) {
                remoteFiles = service.listRemote()
            }
        }

        return remoteFiles
    }

    /**
     * Always queries the database again and replaces the cache, so callers see changes made by
     * earlier steps.
     */
    private fun loadLocal(): ArrayList<SyncFile>? {
        localFiles = queryAll()

        return localFiles
    }

    /**
     * The factory may return null; init receives firstInit, which is then cleared.
     */
    private fun initCloud() {
        Log.d(TAG, "Init Cloud")

        val factory = CloudServiceFactory(context)
        cloudService = factory.create()

        if (cloudService != null) {
            cloudService!!.init(firstInit)
            firstInit = false
        }
    }

    /**
     * The timestamp is reread on every call so that a reset written by resetSyncTimestamp takes
     * effect. The result is true when more than a day has passed, when the action is anything but
     * 7, or when changes are pending. With action 7, a sync two hours ago and nothing pending, it
     * returns false. hasPendingChanges, which reloads localFiles, runs only when the first two
     * tests fail.
     */
    private fun isFullSyncDue(action: Int): Boolean {
        lastFullSync = PreferenceManager.getDefaultSharedPreferences(context).getLong(
            "last-full-sync-timestamp",
            0
        )

        Log.i(TAG, "Last full sync timestamp %s".format(lastFullSync))

        return (Date().getTime() - lastFullSync) > fullSyncInterval || action != 7
                || hasPendingChanges()
    }

    private fun containsName(name: String, list: ArrayList<SyncFile>): Boolean {
        for (f in list) {
            if (f.getName() == name) {
                return true
            }
        }

        return false
    }

    /**
     * A file counts only if needsSync is set, except that a cloud-linked file that is neither
     * pending update nor renamed is ignored. As a side effect, this replaces the localFiles cache.
     */
    private fun hasPendingChanges(): Boolean {
        val files = loadLocal()
        if (files != null) {
            for (f in files) {
                if (f.needsSync()) {
                    if (f.isCloud() && (!f.isPendingUpdate() && !f.isRenamed())) {
                        continue
                    }

                    return true
                }
            }
        }
        return false
    }

    /**
     * Records from queryLocal are handled by state code. For code 1, a cloud-linked file is
     * deleted remotely and then its record is removed; with skipCloud or no service, the record
     * stays for a later run. A CloudException is logged and also leaves the record. For code 2,
     * cloud-linked files are removed through deleteLocal, and only these set the returned flag.
     */
    private fun syncDeletes(skipCloud: Boolean): Boolean {
        Log.d(TAG, "Sync Delete")

        var modified = false
        val deleteList = queryLocal()
        if (deleteList != null) {
            for (f in deleteList) {
                ensureRunning()

                var code = f.stateCode()
                if (code != null && code == 1) {
                    if (f.isCloud()) {
                        // this local file was found on the cloud
                        if (cloudService != null && !skipCloud) {
                            try {
                                cloudService!!.delete(f)

                                deleteRecord(f)
                            } catch (ex: CloudException) {
                                Log.e(TAG, "Failed to delete from dropbox", ex)
                            }
                        }
                    } else {
                        deleteRecord(f)
                    }
                } else if (code != null && code == 2) {
                    if (f.isCloud()) {
                        deleteLocal(f)
                        modified = true
                    }
                }
            }
        }

        return modified
    }

    /**
     * Reconciles a remote listing with a fresh local list: remote entries with no local match are
     * removed, matched locals are updated, and cloud-linked locals missing remotely are deleted.
     */
    @Throws(CloudResultException::class)
    private suspend fun mergeRemote(remoteList: ArrayList<SyncFile>?): Boolean {
        var modified = false

        if (cloudService == null) {
            return modified
        }

        val deleteList: ArrayList<SyncFile>?

        deleteList = loadLocal()

        var remote: ArrayList<SyncFile>?
        try {
            // A listing passed in by periodicSync is used as is; otherwise the cached or freshly
            // fetched listing is used.
            if (remoteList != null) {
                remote = remoteList
            } else {
                remote = fetchRemote()
            }
        } catch (ex: CloudResultException) {
            // A failed listing that still carries a result is merged anyway; without one, the
            // exception propagates to the caller.
            if (ex.hasResult()) {
                remote = ex.result()
            } else {
                throw ex
            }
        }

        for (f in remote!!) {
            ensureRunning()

            val local = findMatch(f, deleteList)
            if (local == null) {
                removeRecord(f)
                modified = true
                continue
            }

            // The remote entry takes the local id, and the local record is locked while updateFrom
            // copies remote state; it is only written back when updateFrom reports a change.
            f.setRemoteId(local.getId())
            local.setLocked(true)
            if (local.updateFrom(f)) {
                updateRecord(local)
                modified = true
            }
            local.setLocked(false)
        }

        // check for remote deletions
        for (loc in deleteList!!) {
            ensureRunning()

            if (loc.isCloud()) {
                val remoteFile = findMatch(loc, remote)

                // if cant find remote file, delete local
                if (remoteFile == null) {
                    // The deleted record is still in deleteList, so iteration goes on, but the
                    // shared cache is dropped so that the next loadLocal requeries.
                    deleteRecord(loc)
                    clearLocal()
                    modified = true
                }
            }
        }

        return modified
    }

    /**
     * Every record returned by queryPending is reset and re-marked; callers clear the localFiles
     * cache afterwards because those records changed.
     */
    private fun syncLocalDeletions(): Boolean {
        var modified = false

        val files = queryPending()
        if (files != null) {
            for (f in files) {
                resetAndMark(f)
                modified = true
            }
        }

        return modified
    }

    /**
     * Each file that needs a sync gets up to three attempts. On a FileConflictException the file
     * is renamed, reset and retried, and the retry counter drops. The remote cache is cleared once
     * the counter is below 2: after conflicts 3→2 nothing is cleared, but after 2→1 and 1→0 the
     * next buildLocal fetches a fresh listing. After the third conflict the file is left reset.
     */
    private suspend fun syncToCloud(): Boolean {
        Log.d(TAG, "Sync to cloud")

        var modified = false
        if (cloudService == null || !hasPendingChanges()) {
            return modified
        }

        val local = loadLocal()
        val remote = fetchRemote()

        var retries: Int

        if (local == null) {
            return modified
        }

        for (f in local) {
            if (!f.needsSync()) {
                continue
            }

            ensureRunning()

            retries = 3

            while (retries > 0) {
                ensureRunning()

                try {
                    val match = findMatch(f, remote)

                    val wasCloud = f.isCloud()

                    // The file is not linked yet but its name matches a remote entry. So it takes
                    // the remote size and modified time, is flagged renamed and pending update,
                    // and is persisted before upload.
                    if (!wasCloud && match != null) {
                        // a matching remote file exists but this one is not linked to it yet:
                        // mark as renamed and pending update
                        f.setLocked(true)
                        f.setRenamed(true)
                        f.setPendingUpdate(true)
                        f.setSize(match.size())
                        f.setModified(match.modified())
                        f.setPendingUpdate(true)
                        updateRecord(f)
                        f.setLocked(false)
                        modified = true
                    }

                    val wasCloud2 = f.isCloud()
                    modified = uploadFile(f) || modified

                    if (match != null) {
                        match.updateFrom(f)
                    }

                    // A file that this upload newly linked is added to the cached listing, so
                    // later files in the loop match against it.
                    if (f.isCloud() && !wasCloud2) {
                        if (remote != null) {
                            remote.add(f)
                        }
                    }
                    break
                } catch (ex: FileConflictException) {
                    buildLocal(f)

                    retries--
                    resetAndMark(f)
                    modified = true

                    if (retries < 2) {
                        clearRemote()
                    }
                }
            }
        }

        return modified
    }

    /**
     * Locks f for the cloud calls and unlocks it on both exits; a CloudException unlocks and is
     * rethrown. An unlinked file is uploaded and persisted only if the upload linked it. If the
     * file is still unlinked, or is pending update or renamed, update is called and the record
     * saved. The result is true if any cloud call was made.
     */
    @Throws(FileConflictException::class)
    private fun uploadFile(f: SyncFile): Boolean {
        var mod = false

        if (!f.needsSync()) {
            return false
        }

        if (cloudService == null) {
            return false
        }

        f.setLocked(true)

        try {
            if (!f.isCloud()) {
                Log.d(TAG, "Upload...")

                cloudService!!.upload(f, null)
                if (f.isCloud()) {
                    updateRecord(f)
                }

                mod = true
            }

            if (!f.isCloud()) {
                Log.d(TAG, "Update...")

                cloudService!!.update(f)

                updateRecord(f)
                mod = true
            } else if (f.isPendingUpdate()) {
                Log.d(TAG, "Update...")

                cloudService!!.update(f)

                updateRecord(f)
                mod = true
            } else if (f.isRenamed()) {
                Log.d(TAG, "Update...")

                cloudService!!.update(f)

                updateRecord(f)
                mod = true
            }
        } catch (ex: CloudException) {
            f.setLocked(false)

            throw ex
        }

        f.setLocked(false)

        return mod
    }

    /**
     * Deletes always run first; skipCloud or a full sync that is not due ends the run there. Then
     * come local-deletion resets, upload and merge. If syncToCloud throws CloudResultException,
     * its partial listing goes to mergeRemote and the timestamp is not advanced.
     */
    @Throws(CloudResultException::class)
    suspend fun periodicSync(mod: Boolean, skipCloud: Boolean, action: Int): Boolean {
        Log.d(TAG, "SYNC periodic")

        var modified = syncDeletes(skipCloud) || mod
        if (skipCloud) {
            return modified
        }

        if (!isFullSyncDue(action)) {
            Log.d(TAG, "periodic sync NOT allowed")
            return modified
        }

        Log.i(TAG, "Full sync allowed")

        val reset = syncLocalDeletions()
        modified = reset || modified
        ensureRunning()

        // Reset records make the cached local list stale, so it is dropped before uploading.
        if (reset) {
            clearLocal()
        }

        var failed: Boolean = false
        var remote: ArrayList<SyncFile>? = null
        try {
            modified = syncToCloud() || modified
            ensureRunning()
        } catch (ex: CloudResultException) {
            remote = ex.result()
            failed = true
        }

        val res = mergeRemote(remote)

        modified = res || modified
        ensureRunning()

        if (!failed) {
            setSyncTimestamp()
        }

        return modified
    }

    /**
     * Writing 0 makes the next isFullSyncDue see more than a day elapsed; commit writes
     * synchronously.
     */
    fun resetSyncTimestamp() {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val edit = pref.edit()
        edit.putLong("last-full-sync-timestamp", 0)
        edit.commit()
    }

    fun notifyChanged() {
    }

    // SyncListener methods
    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    /**
     * Runs on the background dispatcher and returns early without a service or without permission;
     * missing permission with action 1 or 8 also resets the timestamp. Both caches are cleared so
     * each run starts from fresh data. Action values not listed in the when do nothing. Cloud,
     * abort and other exceptions from the steps are logged here, not rethrown.
     */
    suspend fun runSync(action: Int) {
        withContext(AppDispatchers.background()) {
            running = true

            Log.d(TAG, "Running sync")

            onStart()

            initCloud()

            if (cloudService == null) {
                Log.d(TAG, "No cloud service")
                return@withContext
            }

            if (!PermissionChecks.hasAccess(context, cloudService!!.type)) {
                Log.d(TAG, "No permissions")

                if (action == 1 || action == 8) {
                    resetSyncTimestamp()
                }

                return@withContext
            }

            clearRemote()
            clearLocal()

            val skipCloud: Boolean
            val wifiOnly = SyncScheduler.isWifiOnly(context)

            if (wifiOnly) {
                Log.d(TAG, "Sync WiFi only!!!!")
            }

            val status = NetworkStatus(context)
            // skipCloud is true when Wi-Fi-only is set and the device is not on Wi-Fi; otherwise
            // it follows isBusy. For example, Wi-Fi-only on mobile data gives true even if the
            // service is idle.
            skipCloud = if (!wifiOnly || status.isWifi) cloudService!!.isBusy() else true

            var result = false

            try {
                when (action) {
                    1, 7 -> result =
                        periodicSync(result, skipCloud, action)

                    2 -> if (!skipCloud) {
                        result = syncToCloud() || result
                    }

                    3 -> {
                        Log.d(TAG, "SYNC from cloud")

                        if (!skipCloud) {
                            result = mergeRemote(null) || result
                        }
                    }

                    4 -> {
                        Log.d(TAG, "SYNC delete")

                        result = syncDeletes(skipCloud) || result
                    }

                    6 -> {
                        Log.d(TAG, "SYNC rename")

                        result = syncLocalDeletions() || result
                        ensureRunning()

                        clearLocal()

                        if (!skipCloud) {
                            result = syncToCloud() || result
                        }
                    }
                }
            } catch (ex: CloudException) {
                Log.e(TAG, "Cloud operation failed", ex)
            } catch (ex: SyncAbortException) {
                Log.i(TAG, "Abort Sync")
            } catch (ex: java.lang.Exception) {
                Log.e(TAG, "Unexpected Exception", ex)
            }
        }
    }

    /**
     * Updates the field and the preference together so both reflect the same completed full sync.
     */
    fun setSyncTimestamp() {
        Log.d(TAG, "Set sync timestamp")

        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val edit = pref.edit()
        lastFullSync = Date().getTime()

        edit.putLong("last-full-sync-timestamp", lastFullSync)
        edit.commit()
    }

    /**
     * An action that canSchedule refuses is replaced with 10 instead of being dropped; either way
     * the scheduler is marked pending and the job is enqueued.
     */
    fun scheduleSync(action: Int) {
        var action = action
        if (!scheduler.canSchedule(action)) {
            Log.d(TAG, "Skip this sync!")
            action = 10
        }

        scheduler.setPending(true)
        scheduler.enqueue(action)
    }

    // Database methods
    override fun deleteLocal(f: SyncFile) {
        Log.d(TAG, "Deleting  local %s".format(f.displayName()))

        synchronized(database) {
            try {
                database.open(context)

                database.removeFile(f)

                f.setLocked(true)
                f.setStatus(0)
                database.updateFile(f)
                f.setLocked(false)
            } finally {
                database.close()
            }
        }
    }

    /**
     * The lock stays held through notifyChanged and scheduling; with isSync, action 2 is enqueued.
     */
    override fun deleteByIds(idList: LongArray, isSync: Boolean) {
        synchronized(database) {
            try {
                database.open(context)
                database.deleteByIds(idList)
            } finally {
                database.close()
            }

            notifyChanged()

            if (isSync) {
                scheduleSync(2)
            }
        }
    }

    override fun markLocal(f: SyncFile) {
        synchronized(database) {
            try {
                database.open(context)
                database.markLocalChange(f)
            } finally {
                database.close()
            }
        }
    }

    /**
     * Removes the row by id and then the record itself, inside one open/close.
     */
    override fun deleteRecord(f: SyncFile) {
        Log.d(TAG, "Deleting %s".format(f.displayName()))

        synchronized(database) {
            try {
                database.open(context)
                val id = f.getId()
                database.deleteById(id)
                database.deleteRecord(f)
            } finally {
                database.close()
            }
        }
    }

    override fun updateRecord(f: SyncFile) {
        synchronized(database) {
            try {
                database.open(context)
                database.updateFile(f)
            } finally {
                database.close()
            }
        }
    }

    /**
     * The list is read under the lock and returned after close; a null from the database passes
     * straight through.
     */
    override fun queryLocal(): ArrayList<SyncFile>? {
        var list: ArrayList<SyncFile>?
        synchronized(database) {
            try {
                database.open(context)
                list = database.findLocal()
            } finally {
                database.close()
            }
        }
        return list
    }

    override fun queryPending(): ArrayList<SyncFile>? {
        var list: ArrayList<SyncFile>?
        synchronized(database) {
            try {
                database.open(context)
                list = database.findPending()
            } finally {
                database.close()
            }
        }
        return list
    }

    override fun removeRecord(f: SyncFile) {
        synchronized(database) {
            try {
                database.open(context)
                database.remove(f)
            } finally {
                database.close()
            }
        }
    }

    override val isSupported: Boolean
        get() {
            TODO("Not yet implemented")
        }

    override fun queryAll(): ArrayList<SyncFile>? {
        var list: ArrayList<SyncFile>?
        synchronized(database) {
            try {
                database.open(context)
                list = database.findAll()
            } finally {
                database.close()
            }
        }
        return list
    }

    /**
     * Missing input defaults to action 7. A refused foreground service start leads to retry; any
     * other exception that reaches here is logged and reported as failure.
     */
    override suspend fun doWork(): Result {
        Log.d(TAG, "doWork")

        val action = inputData.getInt("action", 7)

        try {
            runSync(action)
            return Result.success()
        } catch (ex: ForegroundServiceStartNotAllowedException) {
            Log.e(TAG, "Cant start sync service - not allowed")

            return Result.retry()
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "Failed: ", e)
        }

        return Result.failure()
    }
}
