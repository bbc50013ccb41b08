/*
 * Runs a caller's action only after checking connectivity and a stored preference.
 * checkNetworkAndRun saves the action in onAllowed, then decides what to do. It shows a warning
 * dialog when the "cloud_mobile_net_warn" preference is true (its default) and mobile data is
 * connected. It shows a no-connection dialog when neither mobile nor Wi-Fi is connected, and
 * otherwise runs the action at once. Both dialogs are built once in the constructor and reused;
 * the warning's positive button runs the saved action and its checkbox rewrites the preference.
 */
package app.recorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;

public class CloudNetworkWarning {
	private MessageDialog cloudDialog;
	private SharedPreferences preferences;
	private Resources resources = null;
	private AlertDialog noConnectionDialog;
	/**
	 * Last action passed to checkNetworkAndRun; it is replaced on each call, so the warning's
	 * positive button runs the most recent one.
	 */
	private Runnable onAllowed;
	private Context context;
	private ConnectivityManager connectivityManager;

	public CloudNetworkWarning(Context context) {
		this.context = context;
		this.resources = context.getResources();
		this.connectivityManager = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		cloudDialog = new MessageDialog(context);
		cloudDialog.setCheckBoxText(resources.getString(R.string.allow_always));
		cloudDialog.setMessage(resources
				.getString(R.string.cloud_network_warning));
		cloudDialog.setTitle(resources.getString(R.string.warning));
		cloudDialog.setPositiveButton(
				resources.getString(R.string.use_anyway),
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onAllowed.run();
					}
				});
		cloudDialog.setNegativeButton(resources.getString(R.string.cancel),
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// do nothing
					}
				});

		cloudDialog.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean isChecked) {
				preferences = PreferenceManager
						.getDefaultSharedPreferences(CloudNetworkWarning.this.context);
				SharedPreferences.Editor editor = preferences.edit();
				// Stores the inverse of the checkbox, so ticking it sets the flag to false and
				// later calls skip the warning.
				editor.putBoolean("cloud_mobile_net_warn", !isChecked);
				editor.commit();
			}
		});

		// warning when no mobile or wifi connection
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(resources.getString(R.string.no_connection) + "!");
		builder.setPositiveButton(resources.getString(R.string._ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
				});
		this.noConnectionDialog = builder.create();

	}

	public boolean isMobileConnected() {
		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A null NetworkInfo, returned when the device lacks that network type, counts as not
		// connected.
		return info != null && info.isConnected();
	}

	public boolean isWifiConnected() {
		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	public void checkNetworkAndRun(Runnable action) {
		this.preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean checkWarning = this.preferences.getBoolean("cloud_mobile_net_warn", true);
		onAllowed = action;
		if (checkWarning && isMobileConnected()) {
			cloudDialog.show();
		} else {
			// Reached when the warning is off or mobile is down; for example, with the warning off
			// and only mobile connected, this test fails and the action runs directly.
			if (!isMobileConnected() && !isWifiConnected()) {
				noConnectionDialog.show();
			} else {
				action.run();
			}
		}
	}

}
