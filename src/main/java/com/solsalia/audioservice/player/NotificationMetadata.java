/*
 * Carries the file path, title and subtitle fixed at construction and returns them unchanged
 * through MediaDescriptionSource; the context serves only to load the icon.
 */
package com.solsalia.audioservice.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import model.MediaDescriptionSource;
import res.Drawables;

/**
 * A file to play with the title and subtitle that its notification shows, and the play icon as
 * its picture.
 */
public class NotificationMetadata implements MediaDescriptionSource {
    private final String filePath;
    private final String title;
    private final String subtitle;
    private final Context context;

    public NotificationMetadata(String filePath, String title, String subtitle, Context context) {
        this.filePath = filePath;
        this.title = title;
        this.subtitle = subtitle;
        this.context = context;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public Bitmap getIcon() {
        // Decodes the bitmap from resources on every call; nothing is cached, and every item gets
        // the same play icon.
        return BitmapFactory.decodeResource(context.getResources(), Drawables.icPlay);
    }
}
