package model;

import android.graphics.Bitmap;

/**
 * An item that the player can play: its file and what the notification shows of it.
 */
public interface MediaDescriptionSource {
    String getFilePath();

    String getTitle();

    String getSubtitle();

    Bitmap getIcon();
}
