package android.support.v4.media;

import android.graphics.Bitmap;
import android.media.MediaDescription;

/**
 * Stand-in for android.support.v4.media.MediaDescriptionCompat over the framework's
 * MediaDescription: title (h), subtitle (g) and icon (e).
 */
public class MediaDescriptionCompat {
    private final MediaDescription description;

    MediaDescriptionCompat(MediaDescription description) {
        this.description = description;
    }

    public CharSequence h() {
        return description.getTitle();
    }

    public CharSequence g() {
        return description.getSubtitle();
    }

    public Bitmap e() {
        return description.getIconBitmap();
    }
}
