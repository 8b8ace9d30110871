/*
 * A RecyclerView subclass that keeps an empty view in step with its adapter's item count.
 * setAdapter moves one shared observer from the old adapter to the new one. Every change that can
 * alter the result (a new adapter, a new empty view, the first-start flag, a change in item count)
 * ends in checkIfEmpty, which shows exactly one of the two views.
 */
package com.calvoria.helpers.customs;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that swaps itself for an empty view when its adapter has no items. While the
 * first load runs (until setFirstStart(false)) the list is shown even when empty.
 */
public class AITSRecyclerView extends RecyclerView {

    private View emptyView;
    private boolean firstStart = true;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public AITSRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        // Unregistered so that the old adapter no longer drives this view's visibility.
        if (old != null) old.unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (emptyView == null) return;
        // Without an empty view nothing is toggled. Example: with firstStart false and 0 items,
        // the empty view shows and the list is hidden; with 3 items, or with firstStart still
        // true, it is the reverse.
        boolean empty = !firstStart && (getAdapter() == null || getAdapter().getItemCount() == 0);
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
