/*
 * Drives CloudNetworkWarning.checkNetworkAndRun against faked connectivity states and counts how
 * often the action it is given actually runs. network() sets the shadowed state for one connection
 * type at a time. check() runs the warning on a fresh CloudNetworkWarning, lets the main looper
 * finish its posted work, and hands back the dialog only if one is still open. The run counter is
 * shared by every check within a test, so the expected counts add up across steps.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CloudNetworkWarningTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A one-element array lets the lambda in check() increment a count that the test can then
     * read.
     */
    private final int[] runs = {0};

    private void network(int type, boolean connected) {
        // The connected flag sets both the detailed state and the isConnected argument, so the
        // network info for a type is consistently up or down.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(type,
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
    }

    private Dialog check() {
        new CloudNetworkWarning(activity).checkNetworkAndRun(() -> runs[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // A dismissed earlier dialog is still the latest one, so only one that is showing counts
        // as a warning; otherwise the result is null.
        return shown != null && shown.isShowing() ? shown : null;
    }

    @Test
    public void warnsOnMobileDataUntilAllowedAlwaysAndRunsOnWifi() {
        network(ConnectivityManager.TYPE_MOBILE, true);
        Dialog warning = check();
        assertEquals(0, runs[0]);
        // The checkbox is ticked before the negative button is pressed, and the test relies on
        // that choice lasting: the next check, on a new instance, shows nothing and runs the
        // action.
        warning.findViewById(R.id.btn_messages).performClick();
        warning.findViewById(R.id.button_negative).performClick();
        assertEquals(0, runs[0]);
        assertFalse(warning.isShowing());

        assertEquals(null, check());
        assertEquals(1, runs[0]);

        // Both types are set so that only wifi ends up connected.
        network(ConnectivityManager.TYPE_MOBILE, false);
        network(ConnectivityManager.TYPE_WIFI, true);
        assertEquals(null, check());
        assertEquals(2, runs[0]);
    }

    @Test
    public void withoutAnyConnectionTellsSoAndRunsNothing() {
        network(ConnectivityManager.TYPE_MOBILE, false);
        network(ConnectivityManager.TYPE_WIFI, false);
        AlertDialog notice = (AlertDialog) check();
        // The notice text is the no_connection string with "!" appended, and the action is not
        // run.
        assertEquals(activity.getString(R.string.no_connection) + "!", shadowOf(notice).getMessage().toString());
        assertEquals(0, runs[0]);
        assertTrue(notice.isShowing());
    }
}
