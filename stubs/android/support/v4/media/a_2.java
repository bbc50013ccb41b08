package android.support.v4.media;

/**
 * Stand-in for the media library's registration of a session handler (a). It keeps the handler
 * instance that PlayerService makes from its handler class, when it has one.
 */
public final class a_2 {
    static Object handler;

    private a_2() {
    }

    public static void a(Object sessionHandler) {
        handler = sessionHandler;
    }
}
