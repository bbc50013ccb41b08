package android.support.v4.media;

import android.graphics.Bitmap;
import android.media.MediaMetadata;

/**
 * Stand-in for android.support.v4.media.MediaMetadataCompat over the framework's MediaMetadata:
 * its description (g) and its builder b_2.
 */
public class MediaMetadataCompat {
    public static final String METADATA_KEY_DISPLAY_ICON = MediaMetadata.METADATA_KEY_DISPLAY_ICON;
    public static final String METADATA_KEY_DISPLAY_TITLE = MediaMetadata.METADATA_KEY_DISPLAY_TITLE;
    public static final String METADATA_KEY_DISPLAY_SUBTITLE = MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE;
    public static final String METADATA_KEY_DURATION = MediaMetadata.METADATA_KEY_DURATION;

    public final MediaMetadata metadata;

    public MediaMetadataCompat(MediaMetadata metadata) {
        this.metadata = metadata;
    }

    public MediaDescriptionCompat g() {
        return new MediaDescriptionCompat(metadata.getDescription());
    }

    /** Builder: b puts a bitmap, c a long, d a string, a builds. */
    public static class b_2 {
        private final MediaMetadata.Builder builder = new MediaMetadata.Builder();

        public b_2 b(String key, Bitmap value) {
            builder.putBitmap(key, value);
            return this;
        }

        public b_2 c(String key, long value) {
            builder.putLong(key, value);
            return this;
        }

        public b_2 d(String key, String value) {
            builder.putString(key, value);
            return this;
        }

        public MediaMetadataCompat a() {
            return new MediaMetadataCompat(builder.build());
        }
    }
}
