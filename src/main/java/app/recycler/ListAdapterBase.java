/*
 * Routes row binding to typed overloads. The final onBindViewHolder tests the holder's runtime
 * type against four holder classes in a fixed order and calls the overload for the first match.
 * Subclasses override only the overload for their own holder type.
 */
package app.recycler;

import androidx.recyclerview.widget.DiffUtil;

import app.list.ListViewHolder;
import list.ItemHolderBase;
import r1.f0_2;
import r1.n1_2;

/**
 * RecyclerView ListAdapter under its real member names. The adapters bind their own holder
 * type, so onBindViewHolder hands each holder to the overload of its type.
 */
public abstract class ListAdapterBase extends f0_2 {

    public ListAdapterBase(DiffUtil.ItemCallback diffCallback) {
        super(diffCallback);
    }

    /**
     * The first matching instanceof wins, so a holder that is an instance of more than one listed
     * class is bound only by the earliest overload.
     */
    @Override
    public final void onBindViewHolder(n1_2 holder, int position) {
        if (holder instanceof BaseViewHolder) {
            onBindViewHolder((BaseViewHolder) holder, position);
        } else if (holder instanceof ListItemHolder) {
            onBindViewHolder((ListItemHolder) holder, position);
        } else if (holder instanceof ListViewHolder) {
            onBindViewHolder((ListViewHolder) holder, position);
        } else if (holder instanceof ItemHolderBase) {
            onBindViewHolder((ItemHolderBase) holder, position);
        } else {
            // A holder of none of the four types goes to d with the same arguments.
            d(holder, position);
        }
    }

    /**
     * The empty defaults mean an adapter that does not override its holder's overload leaves the
     * row unbound, with no error.
     */
    public void onBindViewHolder(BaseViewHolder holder, int position) {
    }

    public void onBindViewHolder(ListItemHolder holder, int position) {
    }

    public void onBindViewHolder(ListViewHolder holder, int position) {
    }

    public void onBindViewHolder(ItemHolderBase holder, int position) {
    }
}
