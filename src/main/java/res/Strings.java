/*
 * Names the browser root string resource id for player code.
 */
package res;

import com.solsalia.audiorecorder.R;

/**
 * The player's strings.
 */
public final class Strings {
    public static final int browserRootId = R.string.browser_root_id;

    private Strings() {
    }
}
