package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for androidx.recyclerview.widget.LinearLayoutManager: rows one under another.
 */
public class LinearLayoutManager {
    final int orientation = LinearLayout.VERTICAL;

    public LinearLayoutManager(Context context) {
    }
}
