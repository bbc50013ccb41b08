package app.recorder;

import android.app.Application;

/**
 * The app's Application: its start runs ApplicationHelper.
 */
public class RecorderApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new ApplicationHelper().initialize(this);
    }
}
