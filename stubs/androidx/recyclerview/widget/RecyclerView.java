package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx.recyclerview.widget.RecyclerView: a scrolling list that lays out one row
 * per item of its adapter (h_2) in the orientation of its LinearLayoutManager, and binds them
 * again, in the holders they have, when the adapter reports a change (k all, l one). As in the
 * real one, that happens in the next layout pass, not during the call.
 */
public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final List<D_2> holders = new ArrayList<>();
    private h_2<?> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        rows.setOrientation(layoutManager.orientation);
    }

    public h_2<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(h_2<?> adapter) {
        if (this.adapter != null) {
            this.adapter.view = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.view = this;
        }
        rows.removeAllViews();
        holders.clear();
        post(this::layoutRows);
    }

    private void layoutRows() {
        int count = adapter == null ? 0 : adapter.f();
        while (holders.size() > count) {
            rows.removeView(holders.remove(holders.size() - 1).itemView);
        }
        for (int i = 0; i < count; i++) {
            if (i == holders.size()) {
                holders.add(adapter.q(rows, 0));
                rows.addView(holders.get(i).itemView);
            }
            adapter.bind(holders.get(i), i);
        }
    }

    private void bindRow(int position) {
        if (position < holders.size() && adapter != null) {
            adapter.bind(holders.get(position), position);
        }
    }

    /** Adapter: count (f), bind (o), create holder (q); k and l tell of changes. */
    public abstract static class h_2<VH extends D_2> {
        RecyclerView view;

        public abstract int f();

        public abstract void o(VH holder, int position);

        public abstract VH q(android.view.ViewGroup parent, int viewType);

        @SuppressWarnings("unchecked")
        void bind(D_2 holder, int position) {
            o((VH) holder, position);
        }

        /** notifyDataSetChanged */
        public final void k() {
            if (view != null) {
                view.post(view::layoutRows);
            }
        }

        /** notifyItemChanged */
        public final void l(int position) {
            if (view != null) {
                RecyclerView list = view;
                list.post(() -> list.bindRow(position));
            }
        }
    }

    /** ViewHolder */
    public abstract static class D_2 {
        public final View itemView;

        public D_2(View itemView) {
            this.itemView = itemView;
        }
    }
}
