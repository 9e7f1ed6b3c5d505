package com.melderio.cameraapp.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags a list's rows up and down to reorder them, once a long press has enabled it, and hands
 * the moves to the list.
 */
public class RecycleItemTouchHelper extends ItemTouchHelper.Callback {

    /** The list that moves or deletes its rows. */
    public interface ItemTouchHelperCallback {
        void onMove(int srcPosition, int targetPosition);

        void onItemDelete(int position);
    }

    private final ItemTouchHelperCallback helperCallback;
    private boolean longEnabled;

    public RecycleItemTouchHelper(ItemTouchHelperCallback helperCallback) {
        this.helperCallback = helperCallback;
    }

    public void setLongEnabled(boolean longEnabled) {
        this.longEnabled = longEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longEnabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        helperCallback.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        helperCallback.onItemDelete(viewHolder.getAdapterPosition());
    }
}
