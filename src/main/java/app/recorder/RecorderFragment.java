/*
 * Shows the recorder screen and drives the activity's RecorderService. The record and stop buttons
 * call the service. The fragment registers itself as the service callback from onActivityCreated
 * or onResume until onPause, and mirrors each state and elapsed time on the RecorderView. When the
 * state turns to 2 with a Recording as data, showRecordingFinished stores the recording and a
 * cloud flag in dialogArgs. It then either shows RecordingFinishedDialog or uploads at once, and
 * the dialog uploads when dismissed unless onPause has cleared its cloudUpload flag and taken over
 * the upload.
 */
package app.recorder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solsalia.audiorecorder.R;
import com.solsalia.audiorecorder.RecorderMainActivity;
import com.solsalia.audiorecorder.views.RecorderView;

import app.cloud.CloudService;
import app.cloud.CloudServiceFactory;

/**
 * Navigation is disabled in states 0 and 1 and enabled in state 2, both from handleState and from
 * the callbacks posted by onStateChanged.
 */
public class RecorderFragment extends Fragment implements RecorderCallback {
    /**
     * Shown after a recording ends. setArguments must be given the "recording" and "cloud"
     * arguments before onCreateDialog builds the view, because onCreateDialog reads both fields.
     */
    public static class RecordingFinishedDialog extends DialogFragment {
        /**
         * Set only through setArguments; when it is null the title stays empty and onDismiss never
         * uploads.
         */
        private Recording recording;
        /**
         * Whether cloud was enabled when the arguments were built; onPause sets it false so that
         * onDismiss leaves the upload to the fragment.
         */
        private boolean cloudUpload;
        /**
         * Read by saveRecordingName in onDismiss, so it holds the field that onCreateDialog found.
         */
        private EditText titleEdit;

        /**
         * Returns false when getActivity() returns null, so a detached dialog never auto-uploads.
         */
        private boolean shouldAutoUpload() {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
                return sharedPref.getBoolean("auto_upload_to_cloud", false);
            }
            return false;
        }

        /**
         * Compares the edited text with recording.getName() and calls renameRecording only when
         * they differ and an activity is attached.
         */
        private void saveRecordingName() {
            RecorderMainActivity activity = (RecorderMainActivity)getActivity();
            String name = titleEdit.getText().toString();
            if (activity != null && name != null && !name.equals(recording.getName())) {
                activity.renameRecording(recording, name);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            android.view.LayoutInflater inflater = getActivity().getLayoutInflater();
            // Inflated without a parent because the AlertDialog builder hosts the view.
            View dialogView = inflater.inflate(R.layout.dialog_recording_finished, null);
            builder.setView(dialogView);

            titleEdit = dialogView.findViewById(R.id.recording_name);
            // selectAll lets the first keystroke replace the suggested title.
            if (recording != null) {
                titleEdit.setText(recording.getTitle());
                titleEdit.selectAll();
            }

            View closeBtn = dialogView.findViewById(R.id.close);
            if (closeBtn != null) {
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecorderMainActivity activity = (RecorderMainActivity)getActivity();
                        // Dismissing afterwards still runs onDismiss, which saves the name and may
                        // auto-upload.
                        activity.finishRecording(recording, false);
                        dismiss();
                    }
                });
            }

            View deleteBtn = dialogView.findViewById(R.id.delete);
            if (deleteBtn != null) {
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finishes the current recording with false and at once starts a new one.
                        // A RemoteException from the restart is logged, and the dialog still
                        // closes.
                        RecorderMainActivity activity = (RecorderMainActivity)getActivity();
                        activity.finishRecording(recording, false);
                        try {
                            activity.startRecording();
                        } catch (RemoteException e) {
                            Log.e("RecorderFragment", "Start failed", e);
                        }
                        dismiss();
                    }
                });
            }

            ImageView uploadButton = dialogView.findViewById(R.id.upload);
            // The manual button is visible only when cloud is on and auto-upload is off: for
            // example, cloud on with the preference on gives GONE, because onDismiss will upload
            // anyway.
            if (cloudUpload) {
                if (shouldAutoUpload()) {
                    uploadButton.setVisibility(View.GONE);
                } else {
                    uploadButton.setVisibility(View.VISIBLE);
                }
            } else {
                uploadButton.setVisibility(View.GONE);
            }
            if (uploadButton != null) {
                uploadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((RecorderMainActivity) getActivity()).uploadRecording(true, recording);
                        dismiss();
                    }
                });
            }

            // This button only dismisses; saving the name and any upload happen in onDismiss.
            builder.setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });

            return builder.create();
        }

        @Override
        public void setArguments(Bundle args) {
            // The fields are filled before super so they are ready for onCreateDialog. A Bundle
            // without "recording" leaves recording null, and one without "cloud" gives false.
            recording = (Recording)args.getSerializable("recording");
            cloudUpload = args.getBoolean("cloud");
            super.setArguments(args);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs on every dismissal: the buttons, the negative button, back press and onPause.
            saveRecordingName();

            // Auto-upload needs four things: a recording, cloud enabled when the dialog was
            // created (onPause clears it, as it uploads itself), the preference on, and the
            // recording not yet uploaded.
            if (recording != null &&
                    cloudUpload &&
                    shouldAutoUpload() &&
                    !recording.isUploaded()) {

                RecorderMainActivity activity = (RecorderMainActivity)getActivity();
                activity.uploadRecording(false, recording);
            }
            super.onDismiss(dialog);
        }
    }

    /**
     * Taken from the activity in onActivityCreated; the buttons and every canPause check go
     * through it.
     */
    private RecorderService recordingService;
    /**
     * Last state given to onStateChanged. The state-2 branch compares against it, so the finished
     * dialog appears once per change into 2 and not on a repeated 2.
     */
    private int recorderState;
    private RecorderMainActivity activity;
    private boolean initialized;
    /**
     * Written before the post, so a later update can replace the value before an earlier Runnable
     * reads it; the view then shows the newest time.
     */
    private long elapsedTime;
    private RecorderView recorderView;
    /**
     * The dialog currently shown, or null when none is open, the dialog preference is off, or
     * onPause has closed it.
     */
    private RecordingFinishedDialog recordingFinishedDialog;
    /**
     * Arguments of the latest finished recording, kept after the dialog closes so that
     * autoUploadRecording can still read them.
     */
    private Bundle dialogArgs;
    private CloudService cloudService;

    private CloudServiceFactory cloudServiceFactory;

    /**
     * Upload path used when no dialog handles it, either because the dialog is switched off or
     * because onPause closed it. It does nothing until showRecordingFinished has set dialogArgs.
     */
    private void autoUploadRecording() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean autoUpload = sharedPref.getBoolean("auto_upload_to_cloud", false);
        // All four conditions must hold; a null dialogArgs means no recording has finished since
        // the fragment was created.
        if (dialogArgs != null && cloudService != null && cloudService.isEnabled() && autoUpload) {
            final Recording recording = (Recording)dialogArgs.getSerializable("recording");
            if (!recording.isUploaded()) {
                RecorderMainActivity activity = (RecorderMainActivity)getActivity();
                activity.uploadRecording(false, recording);
            }
        }
    }

    private void showRecordingFinished(final Recording recording) {
        // A new Bundle each time, so dialogArgs always describes the most recent recording.
        dialogArgs = new Bundle();
        dialogArgs.putSerializable("recording", recording);
        // Records whether cloud is enabled at this moment; the dialog's cloudUpload is fixed from
        // this value and ignores later changes to cloudService.
        dialogArgs.putBoolean("cloud", cloudService != null && cloudService.isEnabled());

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // When the preference has never been set, the dialog is shown.
        boolean showDialog = sharedPref.getBoolean("recording_finished_dialog", true);
        if (showDialog) {
            recordingFinishedDialog = new RecordingFinishedDialog();
            recordingFinishedDialog.setArguments(dialogArgs);
            recordingFinishedDialog.show(getFragmentManager(), "recording-finished");
        } else {
            autoUploadRecording();
        }
    }

    
    /**
     * Private and called only from onActivityCreated with 2, where it enables navigation without
     * touching the view.
     */
    private void handleState(int state) { 
        if (state == 0 || state == 1) {
            updateView(state);
            if (activity != null) {
                activity.setNavigationEnabled(false);
            }
        } else if (state == 2) {            
            if (activity != null) {
                activity.setNavigationEnabled(true);
            }
        }
    }

    /**
     * May run off the UI thread, so every state posts its view work with runOnUiThread.
     * recorderState changes at once, before any posted work runs.
     */
    @Override
    public void onStateChanged(final int state, final Object data) {
        if (state == 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateView(state);
                    if (activity != null) {
                        activity.setNavigationEnabled(false);
                    }
                }
            });
        } else if (state == 1) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recorderView.setState(
                            1,
                            recordingService != null ? recordingService.canPause() : true
                    );
                    if (activity != null) {
                        activity.setNavigationEnabled(false);
                    }
                }
            });
        } else if (state == 2) {
            // For example, 1 then 2 posts the view update and the dialog, while 2 followed by
            // another 2 posts nothing.
            if (recorderState != 2) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recorderView.setState(
                                2,
                                recordingService != null ? recordingService.canPause() : true
                        );
                        if (activity != null) {
                            activity.setNavigationEnabled(true);
                        }

                        // A null data only updates the view and navigation; no dialog or upload
                        // follows.
                        if (data != null) {
                            final Recording recording = (Recording)data;
                            showRecordingFinished(recording);
                        }
                    }
                });
            }
        }
        recorderState = state;
    }

    /**
     * canPause from the service decides whether the view offers pause, and true is used when no
     * service is set.
     */
    public void updateView(final int state) {
        recorderView.setState(
            state,
            recordingService != null ? recordingService.canPause() : true
        );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (RecorderMainActivity) getActivity();

        recordingService = activity.getRecorderService();

        // Starting at 2 means a first report of 2 from the service opens no finished dialog.
        recorderState = 2;
        handleState(2);

        // Register as a recorder callback
        recordingService.registerCallback(this);

        // onResume recreates this too, so cloudService reflects the cloud settings as of the latest
        // onResume call.
        cloudServiceFactory = new CloudServiceFactory(getActivity());
        cloudService = cloudServiceFactory.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onOptionsItemSelected receive menu items; onCreateOptionsMenu adds none itself.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
    
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.fragment_recorder_new, container, false);

        recorderView = view.findViewById(R.id.recorder);
        
        recorderView.setRecordOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {               
                // Without record permission, a tap only starts the permission request and the
                // service is left untouched.
                if (!PermissionUtils.hasRecordPermissions(getActivity())) {
                    PermissionUtils.checkInitialPermissions((AppCompatActivity) getActivity());
                    return;
                }

                // Toggles the service: it starts when not recording, and otherwise pauses only if
                // canPause allows it, so a tap while recording on a service that cannot pause does
                // nothing.
                if (!recordingService.isRecording()) {
                    try {
                        recordingService.start();
                    } catch (RemoteException e) {
                        Log.e("RecorderFragment", "Start failed", e);
                    }
                }
                else {
                    try {
                        if (recordingService.canPause()) {
                            recordingService.pause();
                        }
                    } catch (RemoteException e) {
                        Log.e("RecorderFragment", "Start failed", e);
                    }
                }
            }
        });

        recorderView.setStopOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionUtils.hasRecordPermissions(getActivity())) {
                    // The stop button uses the legacy permission check, unlike the record button.
                    PermissionUtils.checkInitialPermissionsLegacy((AppCompatActivity) getActivity());
                    return;
                }

                try {
                    recordingService.stop();
                } catch (RemoteException e) {
                    Log.e("RecorderFragment", "Stop failed", e);
                }
            }
        });

        return view;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result from super is ignored; only action_more is handled, by switching to tab 1,
        // and any other item returns false.
        super.onOptionsItemSelected(item);
        
        if (item.getItemId() == R.id.action_more) {            
            activity.selectTab(1);
            return true;
        }
        
        return false;
    }    

    /**
     * Closes any open finished dialog, which then only saves the name, and runs
     * autoUploadRecording instead. Clearing the field makes this happen at most once per dialog.
     */
    @Override
    public void onPause() {
        if (recordingFinishedDialog != null) {
            recordingFinishedDialog.cloudUpload = false;
            recordingFinishedDialog.dismiss();
            recordingFinishedDialog = null;
            autoUploadRecording();
        }
        // A fragment that is paused, replaced or gone hears nothing more; onResume registers it
        // again.
        recordingService.registerCallback(null);
        super.onPause();
    }

    @Override
    public void onProgress(int position) {
        // Do nothing
    }

    @Override
    public void onTimeUpdate(long time) {
        elapsedTime = time;

        // The view update is posted because the time callback may arrive off the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recorderView.setTime(elapsedTime);
            }
        });
    }

    @Override 
    public void onResume()
    {
        super.onResume();

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();          
        actionBar.setTitle(R.string.recorder_title);

        initialized = true;
        // Registers the callback again after onPause cleared it.
        recordingService.registerCallback(this);

        cloudServiceFactory = new CloudServiceFactory(getActivity());
        cloudService = cloudServiceFactory.create();
    }
}
