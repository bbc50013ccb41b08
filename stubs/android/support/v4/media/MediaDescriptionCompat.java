package android.support.v4.media;

import android.graphics.Bitmap;
import android.media.MediaDescription;

/**
 * Stand-in for android.support.v4.media.MediaDescriptionCompat over the framework's
 * MediaDescription: its title, subtitle and icon.
 */
public class MediaDescriptionCompat {
    private final MediaDescription description;

    MediaDescriptionCompat(MediaDescription description) {
        this.description = description;
    }

    /**
     * Only title, subtitle and icon here; the library class has more getters.
     */
    public CharSequence getTitle() {
        return description.getTitle();
    }

    public CharSequence getSubtitle() {
        return description.getSubtitle();
    }

    public Bitmap getIconBitmap() {
        return description.getIconBitmap();
    }
}
