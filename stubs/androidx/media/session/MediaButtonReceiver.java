package androidx.media.session;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import java.util.List;

/**
 * Stand-in for androidx.media.session.MediaButtonReceiver: a media button broadcast goes on to the
 * app's service for ACTION_MEDIA_BUTTON, which hands it to its session (handleIntent).
 * buildMediaButtonPendingIntent builds the broadcast for a playback action.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent query = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        // With zero or several matching services this stub drops the broadcast; the real receiver
        // throws IllegalStateException.
        if (services.size() == 1) {
            intent.setComponent(new ComponentName(context, services.get(0).serviceInfo.name));
            context.startForegroundService(intent);
        }
    }

    public static PendingIntent buildMediaButtonPendingIntent(Context context, long action) {
        // Other actions become play/pause here; the real method also maps skip, rewind and
        // fast-forward actions and returns null for unsupported ones.
        int keyCode = action == PlaybackStateCompat.ACTION_PLAY ? KeyEvent.KEYCODE_MEDIA_PLAY
                : action == PlaybackStateCompat.ACTION_PAUSE ? KeyEvent.KEYCODE_MEDIA_PAUSE
                : action == PlaybackStateCompat.ACTION_STOP ? KeyEvent.KEYCODE_MEDIA_STOP
                : KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(context, MediaButtonReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return PendingIntent.getBroadcast(context, keyCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public static KeyEvent handleIntent(MediaSessionCompat session, Intent intent) {
        if (session == null || intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return null;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent.class);
        if (event != null) {
            session.getController().dispatchMediaButtonEvent(event);
        }
        return event;
    }
}
