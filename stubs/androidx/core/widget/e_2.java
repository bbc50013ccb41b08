package androidx.core.widget;

import android.content.res.ColorStateList;
import android.widget.ImageView;

/**
 * Stand-in for androidx.core.widget.ImageViewCompat: the image tint (c).
 */
public final class e_2 {
    private e_2() {
    }

    public static void c(ImageView view, ColorStateList tint) {
        view.setImageTintList(tint);
    }
}
