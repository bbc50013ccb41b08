/*
 * Writes a WAV file in three steps: start reserves a 44-byte header and launches a thread that
 * copies AudioRecord buffers to the file, pause stops and releases that thread and AudioRecord but
 * keeps the file open, and stop writes the real header over the reserved bytes and inserts the
 * recording into the store. The volatile state is shared between the caller's thread and the
 * recording thread, which loops while it is RECORDING. dataBytes, kept across pauses, drives the
 * time updates, the stored duration and the header's size fields.
 */
package app.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.audio.AudioConfig;

/**
 * Records PCM from AudioRecord into a WAV file in the recordings folder, with the rate, channels
 * and sample size of its AudioConfig. The callback hears state 1 (recording), 0 (paused) and 2
 * (stopped, with the Recording that the store now holds), and the time while it records.
 */
public class WavRecorder {
	public static final int PAUSED = 0;
	public static final int RECORDING = 1;
	public static final int STOPPED = 2;
	private static final String TAG = "WavRecorder";

	private final Context context;
	private final AudioConfig config;
	private RecorderCallback callback;
	/**
	 * Volatile because the recording thread polls it while start, pause and stop change it from
	 * the caller's thread.
	 */
	private volatile int state = STOPPED;
	private AudioRecord audioRecord;
	private Thread thread;
	private RandomAccessFile out;
	private File file;
	private long date;
	/**
	 * Counts only PCM bytes after the header; reset only when a new file starts, so pauses do not
	 * lose it.
	 */
	private long dataBytes;

	public WavRecorder(Context context, AudioConfig config) {
		this.context = context;
		this.config = config;
	}

	public void setCallback(RecorderCallback callback) {
		this.callback = callback;
	}

	public boolean isRecording() {
		return state == RECORDING;
	}

	public boolean isPaused() {
		return state == PAUSED;
	}

	/**
	 * Starts a new file, or after pause goes on with the same one.
	 */
	public void start() throws IOException {
		if (state == RECORDING) {
			return;
		}
		// Only a stop leads to a new file; after a pause the open file and dataBytes carry on, so
		// resumed audio is appended.
		if (state == STOPPED) {
			date = System.currentTimeMillis();
			File folder = new File(Recording.getDefaultPath(context));
			folder.mkdirs();
			// Named by the start time to the second; setLength(0) then empties any file already
			// there under that name.
			String name = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.US).format(new Date(date));
			file = new File(folder, name + ".wav");
			out = new RandomAccessFile(file, "rw");
			out.setLength(0);
			// Zero bytes hold the header's place until stop knows the data size.
			out.write(new byte[44]);
			dataBytes = 0;
		}
		// Any channel count other than 1 is taken as stereo, any sample size other than 8 bits as
		// 16.
		int channelMask = config.getChannelCount() == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
		int encoding = config.getBitsPerSample() == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		// At least the platform minimum and at least a tenth of a second of audio: 44100 Hz, 2
		// channels and 16 bits give 176400 bytes per second, so 17640.
		int size = Math.max(AudioRecord.getMinBufferSize(config.getWavSampleRate(), channelMask, encoding), bytesPerSecond() / 10);
		audioRecord = new AudioRecord(config.getAudioSource(), config.getWavSampleRate(), channelMask, encoding, size);
		audioRecord.startRecording();
		state = RECORDING;
		// Each start, resumes included, gets a new AudioRecord and thread, since halt released the
		// previous ones.
		thread = new Thread(() -> record(size), "recorder");
		thread.start();
		notifyState(RECORDING, null);
	}

	private void record(int size) {
		byte[] buffer = new byte[size];
		try {
			// The loop ends once the state leaves RECORDING; a read under way finishes first.
			while (state == RECORDING) {
				int read = audioRecord.read(buffer, 0, size);
				if (read > 0) {
					out.write(buffer, 0, read);
					dataBytes += read;
					if (callback != null) {
						// Elapsed milliseconds from bytes written: 352800 bytes at 176400 bytes
						// per second give 2000; called on the recording thread.
						callback.onTimeUpdate(dataBytes * 1000 / bytesPerSecond());
					}
				}
			}
		} catch (IOException e) {
			// A write failure logs and ends this thread.
			Log.e(TAG, "Cannot write " + file, e);
		}
	}

	public void pause() {
		if (state == RECORDING) {
			halt(PAUSED);
			notifyState(PAUSED, null);
		}
	}

	/**
	 * Ends the file and stores it as a new recording.
	 */
	public void stop() throws IOException {
		if (state == STOPPED) {
			return;
		}
		// halt joins the recording thread first, so no buffer write can follow the header written
		// at offset 0.
		halt(STOPPED);
		out.seek(0);
		out.write(header());
		out.close();
		// Drops the four characters of ".wav" to get the name.
		String name = file.getName().substring(0, file.getName().length() - 4);
		Recording recording = new Recording(file.getParent(), name, "wav", date);
		recording.setDuration(dataBytes * 1000 / bytesPerSecond());
		// A store opened for this one insert and closed in finally, even when the insert throws.
		RecordingStore store = new RecordingStore();
		try {
			store.open(context);
			store.addRecording(recording);
		} finally {
			store.close();
		}
		// Notified only after the insert, so the recording handed on carries its row Id.
		notifyState(STOPPED, recording);
	}

	/**
	 * Ends the reading of a recording under way; a paused one has none.
	 */
	private void halt(int newState) {
		// A paused recorder has already released its thread and AudioRecord, so only the state
		// changes.
		boolean reading = state == RECORDING;
		state = newState;
		if (!reading) {
			return;
		}
		try {
			// Waits until the loop sees the new state; an interrupt restores the flag and the
			// AudioRecord is still stopped.
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		audioRecord.stop();
		audioRecord.release();
	}

	private int bytesPerSecond() {
		// For example 44100 Hz, 1 channel and 16 bits give 88200.
		return config.getWavSampleRate() * config.getChannelCount() * config.getBitsPerSample() / 8;
	}

	private byte[] header() {
		// Bytes per frame, one sample for each channel.
		int blockAlign = config.getChannelCount() * config.getBitsPerSample() / 8;
		// The RIFF size is 36 + data bytes, the file length less the 8 bytes of "RIFF" and the
		// size field; the fmt chunk is 16 bytes with format 1, plain PCM. Sizes are cast to 32-bit
		// ints as the format stores them.
		return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
				.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVE".getBytes())
				.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) config.getChannelCount())
				.putInt(config.getWavSampleRate()).putInt(bytesPerSecond()).putShort((short) blockAlign)
				.putShort((short) config.getBitsPerSample())
				.put("data".getBytes()).putInt((int) dataBytes).array();
	}

	/**
	 * Runs on the caller's thread; a null callback drops the notice.
	 */
	private void notifyState(int newState, Recording recording) {
		if (callback != null) {
			callback.onStateChanged(newState, recording);
		}
	}
}
