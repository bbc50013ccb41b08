package app.recorder;

import android.os.RemoteException;

/**
 * Recorder control. start, pause, resume and stop declare RemoteException, so callers must handle
 * it.
 */
public interface RecorderService {
	
	void setListener(PlaybackListener playbackListener);

	void release();
	
	void stop() throws RemoteException;

	void start() throws RemoteException;
	
	void pause() throws RemoteException;

	void resume() throws RemoteException;

	boolean isPaused();

	boolean canPause();

	void setOutput(Refreshable refreshable);
	
	void registerCallback(RecorderCallback callback);

	boolean isRecording();
	
	void cancel();

	void setCallback(SyncCallback mCallback);
	
	void setMode(int mode);

}
