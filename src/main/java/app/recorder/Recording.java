package app.recorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * One row of the recordings table. The file lies at FileDirPath/FileName.FileExt; a new name is
 * kept in Rename, so the file keeps its original name. The Cloud* columns hold the remote copy:
 * its key, path, revision and modified time.
 */
public class Recording implements Serializable {
	private long id;
	private String cloudId = UUID.randomUUID().toString();
	private String dirPath;
	private String fileName;
	private String fileExt;
	private String rename = "";
	private boolean renamed;
	private long date;
	private long duration = -1;
	/** State: 1 deleted here and in the cloud, 2 deleted here only */
	private int syncStatus;
	private boolean local = true;
	private boolean uploaded;
	private boolean needsSync;
	private boolean deleted;
	private boolean modified;
	private boolean dirty;
	private String remotePath = "";
	private String remoteKey = "";
	private String revision = "";
	private long remoteModified;
	/** RecordingFileLocation: 0 where old versions kept the file, 1 in the default folder */
	private Integer status = 1;
	private transient boolean busy;
	private transient ArrayList<Bookmark> bookmarks;

	public Recording(String dirPath, String fileName, String fileExt, long date) {
		this.dirPath = dirPath;
		this.fileName = fileName;
		this.fileExt = fileExt;
		this.date = date;
	}

	Recording(Cursor c) {
		id = c.getLong(c.getColumnIndexOrThrow("Id"));
		cloudId = c.getString(c.getColumnIndexOrThrow("uuid"));
		dirPath = c.getString(c.getColumnIndexOrThrow("FileDirPath"));
		fileName = c.getString(c.getColumnIndexOrThrow("FileName"));
		fileExt = c.getString(c.getColumnIndexOrThrow("FileExt"));
		rename = c.getString(c.getColumnIndexOrThrow("Rename"));
		renamed = c.getInt(c.getColumnIndexOrThrow("Renamed")) == 1;
		date = c.getLong(c.getColumnIndexOrThrow("Date"));
		duration = c.getLong(c.getColumnIndexOrThrow("Duration"));
		syncStatus = c.getInt(c.getColumnIndexOrThrow("State"));
		local = c.getInt(c.getColumnIndexOrThrow("Local")) == 1;
		uploaded = c.getInt(c.getColumnIndexOrThrow("Cloud")) == 1;
		needsSync = c.getInt(c.getColumnIndexOrThrow("PendingUpload")) == 1;
		deleted = c.getInt(c.getColumnIndexOrThrow("PendingDelete")) == 1;
		modified = c.getInt(c.getColumnIndexOrThrow("PendingUpdate")) == 1;
		dirty = c.getInt(c.getColumnIndexOrThrow("PendingMetaUpdate")) == 1;
		remotePath = c.getString(c.getColumnIndexOrThrow("CloudPath"));
		remoteKey = c.getString(c.getColumnIndexOrThrow("CloudMetaPath"));
		revision = c.getString(c.getColumnIndexOrThrow("CloudRevision"));
		remoteModified = c.getLong(c.getColumnIndexOrThrow("CloudModifiedDate"));
		status = c.getInt(c.getColumnIndexOrThrow("RecordingFileLocation"));
	}

	ContentValues toValues() {
		ContentValues v = new ContentValues();
		v.put("uuid", cloudId);
		v.put("FileDirPath", dirPath);
		v.put("FileName", fileName);
		v.put("FileExt", fileExt);
		v.put("Rename", rename);
		v.put("Renamed", renamed ? 1 : 0);
		v.put("Date", date);
		v.put("Duration", duration);
		v.put("State", syncStatus);
		v.put("Local", local ? 1 : 0);
		v.put("Cloud", uploaded ? 1 : 0);
		v.put("PendingUpload", needsSync ? 1 : 0);
		v.put("PendingDelete", deleted ? 1 : 0);
		v.put("PendingUpdate", modified ? 1 : 0);
		v.put("PendingMetaUpdate", dirty ? 1 : 0);
		v.put("CloudPath", remotePath);
		v.put("CloudMetaPath", remoteKey);
		v.put("CloudRevision", revision);
		v.put("CloudModifiedDate", remoteModified);
		v.put("RecordingFileLocation", status);
		return v;
	}

	/**
	 * The folder that recordings are kept in.
	 */
	public static String getDefaultPath(Context context) {
		return RecordingDatabaseHelper.getRecordingsDirectory();
	}

	public long getId() {
		return id;
	}

	void setId(long id) {
		this.id = id;
	}

	public String getCloudId() {
		return cloudId;
	}

	public void setCloudId(String cloudId) {
		this.cloudId = cloudId;
	}

	public String getName() {
		return rename.isEmpty() ? fileName : rename;
	}

	/**
	 * Renames the recording; its file keeps the original name.
	 */
	public void setName(String name) {
		if (!name.equals(getName())) {
			renamed = true;
		}
		rename = name;
	}

	public String getOriginalName() {
		return fileName;
	}

	public String getTitle() {
		return getName();
	}

	public String getExtension() {
		return fileExt;
	}

	public long getDate() {
		return date;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * The file's path.
	 */
	public String getFilePath() {
		return new File(dirPath, fileName + "." + fileExt).getPath();
	}

	/**
	 * The path that the file would have under the recording's current name.
	 */
	public String getUniqueName() {
		return new File(dirPath, getName() + "." + fileExt).getPath();
	}

	/**
	 * Moves the recording into the given folder.
	 */
	public void setFilePath(String folder) {
		dirPath = folder;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * Until the store is read again the location is unknown, so a relocation runs only once.
	 */
	public void resetStatus() {
		status = null;
	}

	public int getSyncStatus() {
		return syncStatus;
	}

	public boolean isLocal() {
		return local;
	}

	/**
	 * Reads again whether the file is on this device.
	 */
	public void refresh() {
		local = new File(getFilePath()).exists();
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public void setRemoteFlag(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public boolean needsSync() {
		return needsSync;
	}

	public void setNeedsSync(boolean needsSync) {
		this.needsSync = needsSync;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isModified() {
		return modified || dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public String getRemoteKey() {
		return remoteKey;
	}

	public void setRemoteKey(String remoteKey) {
		this.remoteKey = remoteKey;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	/**
	 * Marks the recording as uploaded at the given revision and modified time.
	 */
	public void setRemoteVersion(String revision, long modifiedTime) {
		this.uploaded = true;
		this.revision = revision;
		this.remoteModified = modifiedTime;
		this.modified = false;
		this.dirty = false;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public void setUpdating(boolean updating) {
		this.busy = updating;
	}

	/**
	 * Changed bookmarks make the recording modified, for the cloud copy to follow.
	 */
	public void setBookmarksChanged(boolean changed) {
		if (changed) {
			modified = true;
		}
	}

	public ArrayList<Bookmark> getBookmarks() {
		return bookmarks;
	}

	public void load(RecordingStore store) {
		bookmarks = store.getBookmarks(id);
	}

	/**
	 * Takes the other copy's cloud state: uploaded flag, key, path, revision, modified time and
	 * cloud id. Returns whether anything changed.
	 */
	public boolean mergeFrom(Recording other) {
		boolean changed = uploaded != other.uploaded || !remoteKey.equals(other.remoteKey)
				|| !remotePath.equals(other.remotePath) || !revision.equals(other.revision)
				|| remoteModified != other.remoteModified || !cloudId.equals(other.cloudId);
		uploaded = other.uploaded;
		remoteKey = other.remoteKey;
		remotePath = other.remotePath;
		revision = other.revision;
		remoteModified = other.remoteModified;
		cloudId = other.cloudId;
		return changed;
	}

	/**
	 * Forgets that a copy was uploaded, so the next push uploads it again under its name. The key
	 * stays, for the push to find the copy that was there.
	 */
	public void resetCloudFlags() {
		uploaded = false;
		revision = "";
		remoteModified = 0;
		modified = false;
		dirty = false;
		renamed = false;
	}

	/**
	 * Two copies are one recording when they have the same remote key, or, while one has none,
	 * the same name and date.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Recording)) {
			return false;
		}
		Recording other = (Recording) o;
		if (!remoteKey.isEmpty() && !other.remoteKey.isEmpty()) {
			return remoteKey.equals(other.remoteKey);
		}
		return getName().equals(other.getName()) && date == other.date;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(date);
	}
}
