/*
 * Binds PlayerService on the first openPlayer and keeps that binding until release or a
 * disconnect, so later openPlayer calls replay on the bound service at once. Every state and
 * progress callback from the service is posted to the main looper before it reads the activity's
 * listener. The state field remembers the previous state, so onFinished fires only on a change
 * into state 0.
 */
package app.recorder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.DateFormat;

import androidx.fragment.app.Fragment;

import com.solsalia.audiorecorder.RecorderMainActivity;
import com.solsalia.audioservice.player.NotificationMetadata;
import com.solsalia.audioservice.player.PlayerService;

import model.PlaybackProgress;
import model.PlayerListener;
import model.PlayerProfile;

/**
 * The activity's player, a fragment without a view. openPlayer binds PlayerService and plays the
 * activity's current recording; what the player hears goes, on the main thread, to the
 * activity's PlaybackListener.
 */
public class PlayerFragment extends Fragment implements ServiceConnection, PlayerListener {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private PlayerService service;
	private Recording recording;
	/**
	 * Starts at 0, so a 0 that arrives before any other state does not call onFinished.
	 */
	private int state;

	/**
	 * A player that has stopped counts as closed.
	 */
	public boolean isPlayerOpen() {
		return service != null && service.isReady();
	}

	public void openPlayer() {
		// Read again on each call, so one bound service plays whatever recording is current now.
		recording = ((RecorderMainActivity) getActivity()).getCurrentRecording();
		if (service != null) {
			play();
		} else {
			// Binding is asynchronous; playback starts later in onServiceConnected, with the
			// recording stored above.
			requireContext().bindService(new Intent(requireContext(), PlayerService.class), this, Context.BIND_AUTO_CREATE);
		}
	}

	public void seekTo(int position) {
		if (service != null) {
			service.seekTo(position);
		}
	}

	public void stop() {
		if (service != null) {
			service.stop();
		}
	}

	/**
	 * Stops and closes the player.
	 */
	public void release() {
		if (service != null) {
			service.stop();
			// Cleared before unbinding, so isPlayerOpen turns false and later calls skip the
			// service; a second release does nothing.
			service = null;
			requireContext().unbindService(this);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = ((PlayerService.LocalBinder) binder).getService();
		service.setProfile(new PlayerProfile(true, true));
		service.setListener(this);
		play();
	}

	private void play() {
		// A null current recording leaves the service bound but idle.
		if (recording != null) {
			service.startPlayback(new NotificationMetadata(recording.getFilePath(), recording.getTitle(),
					DateFormat.getDateFormat(requireContext()).format(recording.getDate()), requireContext()));
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}

	@Override
	public void onStateChanged(int newState) {
		mainHandler.post(() -> {
			PlaybackListener listener = ((RecorderMainActivity) getActivity()).getPlaybackListener();
			if (listener != null) {
				// State 1 counts as playing, every other state as not playing.
				listener.onStateChanged(recording, newState == 1);
				// Fires on a change into 0 only: states 1 then 0 call onFinished once, and a
				// repeated 0 does not.
				if (newState == 0 && state != 0) {
					listener.onFinished(recording);
				}
			}
			// Updated inside the posted task, so each comparison sees the state of the task posted
			// before it.
			state = newState;
		});
	}

	@Override
	public boolean wantsProgressUpdates() {
		return true;
	}

	@Override
	public void onProgress(PlaybackProgress progress) {
		mainHandler.post(() -> {
			PlaybackListener listener = ((RecorderMainActivity) getActivity()).getPlaybackListener();
			if (listener != null) {
				// Position and duration are narrowed to int for the listener.
				listener.onProgress((int) progress.getPosition(), (int) progress.getDuration());
			}
		});
	}
}
