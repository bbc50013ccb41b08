/*
 * Names the app's play, pause and stop drawable ids in one holder that cannot be instantiated.
 */
package res;

import com.solsalia.audiorecorder.R;

/**
 * The player notification's icons.
 */
public final class Drawables {
    public static final int icPlay = R.drawable.ic_play;
    public static final int icPause = R.drawable.ic_pause;
    public static final int icStop = R.drawable.ic_stop;

    private Drawables() {
    }
}
