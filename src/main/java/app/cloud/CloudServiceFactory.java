package app.cloud;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Creates the cloud service of the linked account. Without one ("gdrive-authenticated" off) there
 * is none and the app works local-only.
 */
public class CloudServiceFactory {
    private final Context context;

    public CloudServiceFactory(Context context) {
        this.context = context;
    }

    public CloudService create() {
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("gdrive-authenticated", false)) {
            return null;
        }
        return new FolderCloudService(context);
    }
}
