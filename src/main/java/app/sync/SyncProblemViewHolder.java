package app.sync;

import com.google.android.material.card.MaterialCardView;

import app.db.query.ItemSyncProblemBinding;

import app.recycler.ListItemHolder;

/**
 * Holds the views of one item in the sync problems list.
 */
public final class SyncProblemViewHolder extends ListItemHolder {

    public final ItemSyncProblemBinding binding;

    public SyncProblemViewHolder(ItemSyncProblemBinding binding) {
        // The binding root must be a MaterialCardView; that card becomes the holder's item view.
        super((MaterialCardView) binding.root);
        this.binding = binding;
    }
}
