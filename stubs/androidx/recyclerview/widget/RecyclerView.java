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
 * per item of its Adapter in the orientation of its LinearLayoutManager, and binds them again, in
 * the holders they have, when the adapter reports a change. As in the real one, that happens in
 * the next layout pass, not during the call.
 */
public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter<?> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        rows.setOrientation(layoutManager.orientation);
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter<?> adapter) {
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
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) {
            rows.removeView(holders.remove(holders.size() - 1).itemView);
        }
        for (int i = 0; i < count; i++) {
            if (i == holders.size()) {
                // Every row gets view type 0 and keeps its own holder; unlike the real
                // RecyclerView, rows are never recycled as they scroll, so all items have views at
                // once.
                holders.add(adapter.onCreateViewHolder(rows, 0));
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

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView view;

        public abstract int getItemCount();

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract VH onCreateViewHolder(android.view.ViewGroup parent, int viewType);

        @SuppressWarnings("unchecked")
        void bind(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }

        public final void notifyDataSetChanged() {
            if (view != null) {
                view.post(view::layoutRows);
            }
        }

        public final void notifyItemChanged(int position) {
            if (view != null) {
                RecyclerView list = view;
                list.post(() -> list.bindRow(position));
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
