/*
 * Tests PermissionUtils' request flow on a fresh AppCompatActivity. When permissions are missing,
 * an AlertDialog first explains them, and only its positive button triggers the actual request,
 * with a request code per kind. Tests grant permissions through the application shadow to shape
 * what counts as missing. They idle the main looper after each call so the dialog, or the request,
 * has been posted before it is inspected.
 */
package app.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    /**
     * Each test builds its own activity, so dialogs and recorded requests never carry over from
     * another test.
     */
    private AppCompatActivity start() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void describesTheMissingPermissionsThenRequestsThemOnOk() {
        AppCompatActivity activity = start();
        PermissionUtils.checkInitialPermissions(activity);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message.contains(activity.getString(R.string.microphone_permission)));
        // The message must list microphone, media and notifications, but not the storage entry.
        assertFalse(message.contains(activity.getString(R.string.storage_permission)));
        assertTrue(message.contains(activity.getString(R.string.media_permission)));
        assertTrue(message.contains(activity.getString(R.string.notifications_permission)));
        // No request exists yet: asking only happens after the explanation is accepted.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The initial check uses code 47 and asks for exactly these three permissions in this
        // order.
        assertEquals(47, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS},
                request.requestedPermissions);
    }

    @Test
    public void accountCheckAsksForAccountsWithItsOwnCode() {
        AppCompatActivity activity = start();
        // With media audio already granted, type 1 leaves only the accounts permission to explain.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        PermissionUtils.requestByType(activity, 1);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each entry in the message is followed by a blank line, as the exact "\n\n" suffix shows.
        assertEquals(activity.getString(R.string.accounts_permission) + "\n\n",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The accounts request uses code 43, distinct from the 47 of the initial set.
        assertEquals(43, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withEverythingGrantedNothingIsShownOrRequested() {
        AppCompatActivity activity = start();
        // With these three granted, neither the initial check nor the cloud check shows a dialog
        // or requests anything.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        PermissionUtils.checkInitialPermissions(activity);
        PermissionUtils.checkCloudPermissions(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowAlertDialog.getLatestDialog());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
