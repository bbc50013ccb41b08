import android.app.Service;
import android.os.Bundle;

import java.util.List;

/**
 * Stand-in for androidx.media.MediaBrowserServiceCompat, which the app names J.b_2: a Service that
 * keeps its media session's token (q) and answers browsers with a root (e) and children (f).
 */
public final class J {
    private J() {
    }

    public abstract static class b_2 extends Service {
        private android.media.session.MediaSession.Token sessionToken;

        /** onGetRoot */
        public abstract e_2 e(String clientPackageName, int clientUid, Bundle rootHints);

        /** onLoadChildren */
        public abstract void f(String parentId, l_2 result);

        /** setSessionToken */
        public void q(android.media.session.MediaSession.Token token) {
            sessionToken = token;
        }

        /** BrowserRoot */
        public static class e_2 {
            public final String rootId;
            public final Bundle extras;

            public e_2(String rootId, Bundle extras) {
                this.rootId = rootId;
                this.extras = extras;
            }
        }

        /** Result: f sends the children */
        public static class l_2 {
            public List<?> children;

            public void f(List<?> children) {
                this.children = children;
            }
        }
    }
}
