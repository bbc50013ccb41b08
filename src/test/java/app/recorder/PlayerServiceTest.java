/*
 * Tests PlayerService from the audioservice library through its start intent, notification
 * actions, media session callback, audio focus and the noisy broadcast. @Before registers two
 * hours of fake media and builds the service with a start action carrying path, title and
 * subtitle. It then installs a listener that records every state and the latest position, and only
 * after that delivers the start command. The listener can be called away from the test thread, so
 * states is synchronized and position is volatile. Tests therefore poll with await, which sleeps
 * and idles the main looper. The tests read state 1 after playing starts, 2 after a pause and 0
 * after stop or completion.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.os.Looper;

import com.solsalia.audioservice.player.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import model.PlaybackProgress;
import model.PlayerListener;
import model.PlayerProfile;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> states = new ArrayList<>();
    /**
     * -1 means no progress has been reported yet; tests wait for a value of 0 or more.
     */
    private volatile long position = -1;
    private ServiceController<PlayerService> controller;
    private PlayerService service;

    /** Media of two hours at the path. */
    static void media(String path) {
        // The duration is 7,200,000 ms, which is 2 h, with no preparation delay, so prepare
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(7200000, 0));
    }

    /** Waits, with the main looper running, until the player's work meets the condition. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 5 s; the final assert fails the test if the condition still does not
        // hold.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Idling after each sleep lets callbacks the player posted to the main looper run,
            // which may be what changes the condition.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void startPlaying() {
        media("/rec/Memo.wav");
        Intent intent = new Intent(app, PlayerService.class).setAction("recorderservice.playback.start")
                .putExtra("filePath", "/rec/Memo.wav").putExtra("title", "Memo").putExtra("subtitle", "today");
        // Only create() runs here; the start command is delivered after the profile and listener
        // are set, so the first state change is not missed.
        controller = Robolectric.buildService(PlayerService.class, intent).create();
        service = controller.get();
        service.setProfile(new PlayerProfile(true, true));
        service.setListener(new PlayerListener() {
            @Override
            public void onStateChanged(int state) {
                synchronized (states) {
                    states.add(state);
                }
            }

            @Override
            public boolean wantsProgressUpdates() {
                return true;
            }

            @Override
            public void onProgress(PlaybackProgress progress) {
                position = progress.getPosition();
            }
        });
        controller.startCommand(0, 1);
    }

    private List<String> actions() {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : shadowOf(service).getLastForegroundNotification().actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    private boolean heard(int state) {
        synchronized (states) {
            // Only the latest state counts, so a state that was passed through earlier does not
            // satisfy a wait.
            return !states.isEmpty() && states.get(states.size() - 1) == state;
        }
    }

    /** Runs the media session's callback, as a controller of the session does. */
    private void session(String control, Object... args) throws Exception {
        // Reads the private sessionCallback field by name, so a rename of that field breaks these
        // tests.
        Field field = PlayerService.class.getDeclaredField("sessionCallback");
        field.setAccessible(true);
        Object callback = field.get(service);
        // Every public Callback method with that name is invoked with the same args, so an
        // overload whose parameters do not match would throw.
        for (Method method : MediaSessionCompat.Callback.class.getMethods()) {
            if (method.getName().equals(control)) {
                method.invoke(callback, args);
            }
        }
    }

    @Test
    public void playsTheItemOfTheStartActionWithItsNotificationAndProgress() throws Exception {
        await(() -> heard(1) && position >= 0);
        // While playing, the notification offers Pause and then stop.
        assertEquals(List.of("Pause", "stop"), actions());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Memo", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void thePauseActionOfTheNotificationPausesAndOffersPlayAndStop() throws Exception {
        await(() -> heard(1));
        shadowOf(app).clearStartedServices();
        // Action 0 is Pause. Its PendingIntent only records a service start, so the test fetches
        // that intent and delivers it itself as start id 2; clearing first makes it the next one
        // returned.
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        await(() -> heard(2));
        assertTrue(service.isPaused());
        assertEquals(List.of("Play", "stop"), actions());
    }

    @Test
    public void theSessionControlsPlayPauseSeekAndStop() throws Exception {
        await(() -> heard(1));
        session("onPause");
        await(() -> heard(2));
        // Seeks to 30,000 ms while paused; after play, the reported position must reach at least
        // that point.
        session("onSeekTo", 30000L);
        session("onPlay");
        await(() -> heard(1) && position >= 30000);
        session("onStop");
        await(() -> heard(0));
        assertFalse(service.isReady());
        assertTrue(shadowOf(service).isForegroundStopped());
        // Stop leaves the player not ready, drops the foreground notification and stops the
        // service itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void completionReturnsToStoppedAndRemovesTheNotification() throws Exception {
        await(() -> heard(1));
        // Advancing the looper clock by 2 h, the full media length, lets the shadow player reach
        // completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        await(() -> heard(0));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void losingAudioFocusForAWhilePauses() throws Exception {
        await(() -> heard(1));
        // Calls the listener from the service's last focus request with a transient loss, which
        // must pause.
        shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        await(() -> heard(2));
        assertTrue(service.isPaused());
    }

    @Test
    public void outputBecomingNoisyPauses() throws Exception {
        await(() -> heard(1));
        // The service reacts to the system noisy-output broadcast by pausing.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        await(() -> heard(2));
    }
}
