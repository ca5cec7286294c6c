/*
 * Routes DiffUtil's two comparisons to the abstract methods b and a; both overrides are final, so
 * subclasses supply only those, and DiffUtil asks a only about pairs for which b returned true.
 */
package r1;

import androidx.recyclerview.widget.DiffUtil;

/**
 * DiffUtil.ItemCallback under its R8 member names: b areItemsTheSame, a areContentsTheSame.
 */
public abstract class b_2 extends DiffUtil.ItemCallback<Object> {

    public abstract boolean b(Object oldItem, Object newItem);

    public abstract boolean a(Object oldItem, Object newItem);

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        return b(oldItem, newItem);
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        return a(oldItem, newItem);
    }
}
