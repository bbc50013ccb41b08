package android.support.v4.media;

import android.graphics.Bitmap;
import android.media.MediaMetadata;

/**
 * Stand-in for android.support.v4.media.MediaMetadataCompat over the framework's MediaMetadata:
 * its description and its Builder.
 */
public class MediaMetadataCompat {
    public static final String METADATA_KEY_DISPLAY_ICON = MediaMetadata.METADATA_KEY_DISPLAY_ICON;
    public static final String METADATA_KEY_DISPLAY_TITLE = MediaMetadata.METADATA_KEY_DISPLAY_TITLE;
    public static final String METADATA_KEY_DISPLAY_SUBTITLE = MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE;
    public static final String METADATA_KEY_DURATION = MediaMetadata.METADATA_KEY_DURATION;

    public final MediaMetadata metadata;

    /**
     * A public constructor over a framework MediaMetadata, which the library class lacks; it
     * converts with fromMediaMetadata instead.
     */
    public MediaMetadataCompat(MediaMetadata metadata) {
        this.metadata = metadata;
    }

    public MediaDescriptionCompat getDescription() {
        return new MediaDescriptionCompat(metadata.getDescription());
    }

    public static class Builder {
        private final MediaMetadata.Builder builder = new MediaMetadata.Builder();

        public Builder putBitmap(String key, Bitmap value) {
            builder.putBitmap(key, value);
            return this;
        }

        public Builder putLong(String key, long value) {
            builder.putLong(key, value);
            return this;
        }

        public Builder putString(String key, String value) {
            builder.putString(key, value);
            return this;
        }

        public MediaMetadataCompat build() {
            return new MediaMetadataCompat(builder.build());
        }
    }
}
