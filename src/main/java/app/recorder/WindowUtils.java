/*
 * Adds the flag that lets the activity's window draw system bar backgrounds; any exception is
 * logged instead of thrown.
 */
package app.recorder;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

public abstract class WindowUtils {

	public static void setStatusBarFlag(Activity activity) {
		try {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		} catch (Exception ex) {
			Log.e("ActivityUtils", "Unable to set status bar colour", ex);
		}
	}
}
