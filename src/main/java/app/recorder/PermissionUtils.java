/*
 * Checks and requests Android runtime permissions in fixed groups whose members depend on the SDK
 * level: above 32 they use READ_MEDIA_AUDIO and POST_NOTIFICATIONS, at 32 or below the external
 * storage pair. Each check method tests a group with hasAll. If something is missing, it builds
 * readable text via appendMissing and either shows a non-cancelable PermissionDialogFragment
 * carrying a request code, or requests the group directly when nothing was described. The dialog's
 * OK button maps that code back to a request method, and ActivityCompat reports results to the
 * activity with the code used.
 */
package app.recorder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

public abstract class PermissionUtils {

	private static final int REQUEST_RECORD_AUDIO = 47;
	/**
	 * Shares the value 44 with REQUEST_CLOUD_AUDIO, so a dialog created with either code takes the
	 * REQUEST_MEDIA branch in the dialog's switch.
	 */
	private static final int REQUEST_MEDIA = 44;
	private static final int REQUEST_ACCOUNTS = 43;
	/**
	 * The SDK_INT test runs once when the class loads, so every array is fixed for the process;
	 * SDK_INT above 32 means API 33 and later.
	 */
	private static final String[] initialPermissions = Build.VERSION.SDK_INT > 32 ? new String[] {
			Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO,
			Manifest.permission.POST_NOTIFICATIONS }
			: new String[] {
			Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Used for direct initial requests and for the dialog created by
	 * checkInitialPermissionsLegacy.
	 */
	private static final int REQUEST_RECORD_AUDIO_RETRY = 45;
	private static final String[] recordPermissions = Build.VERSION.SDK_INT > 32 ? new String[] {
			Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO }
			: new String[] {
			Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private static final String[] mediaPermissions = Build.VERSION.SDK_INT > 32 ? new String[] {
			Manifest.permission.READ_MEDIA_AUDIO }
			: new String[] {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private static final String[] accountPermissions = Build.VERSION.SDK_INT > 32 ? new String[] {
			Manifest.permission.READ_MEDIA_AUDIO,
			Manifest.permission.GET_ACCOUNTS }
			: new String[] {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.GET_ACCOUNTS };

	/**
	 * Handled in the dialog like REQUEST_MEDIA, so it requests the media group.
	 */
	private static final int REQUEST_REC_AUDIO = 46;
	private static final int REQUEST_CLOUD_AUDIO = 44;

	/**
	 * Describes the missing members of the media group into sb and returns true if any was
	 * described.
	 */
	private static boolean collectMediaMissing(Activity activity, StringBuilder sb) {
		return Build.VERSION.SDK_INT > 32 ? appendMissing(activity, sb, Manifest.permission.READ_MEDIA_AUDIO)
				: appendMissing(activity, sb,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private static boolean collectAccountMissing(Activity activity, StringBuilder sb) {
		return Build.VERSION.SDK_INT > 32 ? appendMissing(activity, sb,
				Manifest.permission.READ_MEDIA_AUDIO,
				Manifest.permission.GET_ACCOUNTS)
				: appendMissing(activity, sb,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.GET_ACCOUNTS);
	}

	/**
	 * READ_PHONE_STATE and READ_CONTACTS are checked here but have no case in appendMissing, so
	 * when missing they add no text and do not make the result true.
	 */
	private static boolean collectInitialMissing(Activity activity, StringBuilder sb) {
		return Build.VERSION.SDK_INT > 32 ? appendMissing(activity, sb,
				Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_MEDIA_AUDIO,
				Manifest.permission.READ_CONTACTS,
				Manifest.permission.POST_NOTIFICATIONS)
				: appendMissing(activity, sb, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_CONTACTS);
	}

	/**
	 * Appends a description of each missing permission; the storage/media
	 * description is appended only once. Permissions without a description
	 * are skipped.
	 */
	private static boolean appendMissing(Activity activity, StringBuilder sb,
	                                     String... permissions) {
		// Becomes true when any described permission is missing. Callers use it to decide between
		// the dialog and a direct request.
		boolean described = false;
		// Shared by the media and storage cases so one paragraph covers them; for example, at API
		// 32 with READ and WRITE both denied, storage_permission is appended once.
		boolean storageAppended = false;
		for (String perm : permissions) {
			if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
				// Permissions without a case pass through the switch untouched; each described one
				// ends with a blank line to separate paragraphs.
				switch (perm) {
					case Manifest.permission.RECORD_AUDIO:
						sb.append(activity.getString(R.string.microphone_permission));
						sb.append("\n");
						sb.append("\n");
						described = true;
						break;
					case Manifest.permission.READ_MEDIA_AUDIO:
						if (!storageAppended) {
							sb.append(activity
									.getString(R.string.media_permission));
							sb.append("\n");
							sb.append("\n");
							storageAppended = true;
						}
						described = true;
						break;
					case Manifest.permission.READ_EXTERNAL_STORAGE:
					case Manifest.permission.WRITE_EXTERNAL_STORAGE:
						if (!storageAppended) {
							sb.append(activity
									.getString(R.string.storage_permission));
							sb.append("\n");
							sb.append("\n");
							storageAppended = true;
						}
						described = true;
						break;
					case Manifest.permission.POST_NOTIFICATIONS:
						sb.append(activity
								.getString(R.string.notifications_permission));
						sb.append("\n");
						sb.append("\n");
						described = true;
						break;
					case Manifest.permission.GET_ACCOUNTS:
						sb.append(activity
								.getString(R.string.accounts_permission));
						sb.append("\n");
						sb.append("\n");
						described = true;
						break;
				}
			}
		}
		return described;
	}

	static boolean hasAll(Context context, String[] perms) {
		// Starts true, so an empty array counts as fully granted; the && short-circuit stops
		// calling checkSelfPermission after the first denial.
		boolean hasAll = true;
		for (String perm : perms) {
			hasAll = hasAll && ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
		}
		return hasAll;
	}

	public static boolean isGranted(Context ctx, int permissionType) {
		// Type 1 means the account group; every other value, including 0 or negatives, falls to
		// the media group via hasCloudPermissions.
		switch (permissionType) {
			case 1:
				return hasAccountPermissions(ctx.getApplicationContext());
			default:
				return hasCloudPermissions(ctx.getApplicationContext());
		}
	}
	/**
	 * Checks whether the user has granted permissions to record audio
	 */
	public static boolean hasRecordPermissions(Context ctx) {
		return hasAll(ctx, recordPermissions);
	}

	/**
	 * checks whether media permissions have been granted
	 */
	public static boolean hasCloudPermissions(Context ctx) {
		return hasMediaPermissions(ctx);
	}

	/**
	 * @return whether accounts permissions have been granted
	 */
	public static boolean hasAccountPermissions(Context ctx) {
		return hasAll(ctx, accountPermissions);
	}

	/**
	 * checks whether the initial permissions have been granted
	 */
	public static boolean hasInitialPermissions(Context ctx) {
		return hasAll(ctx, initialPermissions);
	}

	/**
	 * Checks whether the user has granted permissions to access files
	 */
	public static boolean hasMediaPermissions(Context ctx) {
		return hasAll(ctx, mediaPermissions);
	}

	/***
	 * Requests the initial permissions
	 */
	private static void requestInitialPermissions(Activity ac) {
        // Uses REQUEST_RECORD_AUDIO (47), the code the dialog maps back to this method.
        ActivityCompat.requestPermissions(ac, initialPermissions, REQUEST_RECORD_AUDIO);
	}

	public static void requestAccountPermissions(Activity ac) {
		ActivityCompat.requestPermissions(ac, accountPermissions, REQUEST_ACCOUNTS);
	}

	/**
	 * Repeated permission requests
	 */
	private static void requestInitialPermissionsRetry(Activity ac) {
		ActivityCompat.requestPermissions(ac, initialPermissions, REQUEST_RECORD_AUDIO_RETRY);
	}

	public static void requestMediaPermissions(Activity ac) {
        ActivityCompat.requestPermissions(ac, mediaPermissions, REQUEST_MEDIA);
	}

	public static void requestByType(AppCompatActivity activity, int requestType) {
		// Uses the same mapping as isGranted: 1 for accounts, anything else for media.
		switch (requestType) {
			case 1:
				checkAccountPermissions(activity);
				break;
			default:
				checkCloudPermissions(activity);
		}
	}
	/***
	 * If permissions are missing, shows a dialog describing them, or requests
	 * them directly when there is nothing to describe.
	 */

	public static void checkInitialPermissions(AppCompatActivity activity) {
		if (!hasInitialPermissions(activity)) {
			StringBuilder sb = new StringBuilder();
			boolean described = collectInitialMissing(activity, sb);
			// With described text the user sees the dialog first, and its OK sends the request
			// with code 47; otherwise the request goes out at once with the retry code 45.
			if (described) {
				PermissionDialogFragment.newInstance(REQUEST_RECORD_AUDIO, sb.toString())
						.show(activity.getSupportFragmentManager(), "initial-permisions");
			} else {
				requestInitialPermissionsRetry(activity);
			}
		}
	}

	/**
	 * Same flow as checkInitialPermissions for the media group; the dialog carries
	 * REQUEST_CLOUD_AUDIO, which equals REQUEST_MEDIA.
	 */
	public static void checkCloudPermissions(AppCompatActivity activity) {
		if (!hasCloudPermissions(activity)) {
			StringBuilder sbp = new StringBuilder();
			boolean described = collectMediaMissing(activity, sbp);
			if (described) {
				PermissionDialogFragment.newInstance(REQUEST_CLOUD_AUDIO,
						sbp.toString()).show(activity.getSupportFragmentManager(),
						"cloud-permisions");
			} else {
				requestMediaPermissions(activity);
			}
		}
	}

	/**
	 * Same flow for the account group; its dialog reuses the "cloud-permisions" tag of the media
	 * dialog.
	 */
	public static void checkAccountPermissions(AppCompatActivity activity) {
		if (!hasAccountPermissions(activity)) {
			StringBuilder sbp = new StringBuilder();
			boolean described = collectAccountMissing(activity, sbp);
			if (described) {
				PermissionDialogFragment.newInstance(REQUEST_ACCOUNTS,
						sbp.toString()).show(activity.getSupportFragmentManager(),
						"cloud-permisions");
			} else {
				requestAccountPermissions(activity);
			}
		}
	}

	/**
	 * Differs from checkInitialPermissions only in the dialog code, so both the dialog path and
	 * the direct path request with REQUEST_RECORD_AUDIO_RETRY.
	 */
	public static void checkInitialPermissionsLegacy(AppCompatActivity activity) {
		if (!hasInitialPermissions(activity)) {
			StringBuilder sb = new StringBuilder();
			boolean described = collectInitialMissing(activity, sb);
			if (described) {
				PermissionDialogFragment.newInstance(REQUEST_RECORD_AUDIO_RETRY, sb.toString())
						.show(activity.getSupportFragmentManager(), "initial-permisions");
			} else {
				requestInitialPermissionsRetry(activity);
			}
		}
	}

	/**
	 * Confirmation dialog that shows the collected text and, on OK, sends the request matching its
	 * stored type.
	 */
	public static class PermissionDialogFragment extends DialogFragment {

		private int permissionType;
		private String message;

		public static PermissionDialogFragment newInstance(int permissionType, String message) {
			// Type and message go into the arguments Bundle so they are restored when the fragment
			// is recreated, and they are read back in onCreateDialog.
			Bundle args = new Bundle();
			args.putInt("type", permissionType);
			args.putString("msg", message);
			PermissionDialogFragment fragment = new PermissionDialogFragment();
			// Non-cancelable, so the dialog closes only through OK, which always runs the switch
			// below.
			fragment.setCancelable(false);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			permissionType = getArguments().getInt("type");
			message = getArguments().getString("msg");
			return new AlertDialog.Builder(getActivity()).setTitle(R.string.permissions)
					.setMessage(message)
					.setPositiveButton(R.string._ok,
							(dialog, id) -> {

								// A type with no matching case just closes the dialog without
								// requesting anything.
								switch (permissionType) {
									case PermissionUtils.REQUEST_RECORD_AUDIO:
										PermissionUtils
												.requestInitialPermissions(getActivity());
										break;
									case PermissionUtils.REQUEST_MEDIA:
									case PermissionUtils.REQUEST_REC_AUDIO:
										PermissionUtils
												.requestMediaPermissions(getActivity());
										break;
									case PermissionUtils.REQUEST_ACCOUNTS:
										PermissionUtils.requestAccountPermissions(getActivity());
										break;
									case PermissionUtils.REQUEST_RECORD_AUDIO_RETRY:
										PermissionUtils.requestInitialPermissionsRetry(getActivity());
								}
							}).create();

		}
	}
}
