package androidx.media;

import android.app.Service;
import android.os.Bundle;

import java.util.List;

/**
 * Stand-in for androidx.media.MediaBrowserServiceCompat: a Service that keeps its media session's
 * token and answers browsers with a root and children.
 */
public abstract class MediaBrowserServiceCompat extends Service {
    private android.media.session.MediaSession.Token sessionToken;

    public abstract BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints);

    public abstract void onLoadChildren(String parentId, Result result);

    public void setSessionToken(android.media.session.MediaSession.Token token) {
        sessionToken = token;
    }

    public static class BrowserRoot {
        public final String rootId;
        public final Bundle extras;

        public BrowserRoot(String rootId, Bundle extras) {
            this.rootId = rootId;
            this.extras = extras;
        }
    }

    /** Where onLoadChildren sends the children. */
    public static class Result {
        public List<?> children;

        public void sendResult(List<?> children) {
            this.children = children;
        }
    }
}
