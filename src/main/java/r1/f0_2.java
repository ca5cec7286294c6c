package r1;

import java.util.List;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;

/**
 * RecyclerView ListAdapter under its R8 member names: g getItem, h submitList; the list is
 * diffed off the main thread by an AsyncListDiffer.
 */
public abstract class f0_2 extends o0_2 {
    public final AsyncListDiffer<Object> differ;

    public f0_2(DiffUtil.ItemCallback<Object> diffCallback) {
        differ = new AsyncListDiffer<>(this, diffCallback);
    }

    public final Object g(int position) {
        return differ.getCurrentList().get(position);
    }

    public final void h(List list) {
        differ.submitList(list);
    }

    public final void submitList(List list) {
        differ.submitList(list);
    }

    public final Object getItem(int position) {
        return g(position);
    }

    public final List getCurrentList() {
        return differ.getCurrentList();
    }

    @Override
    public int a() {
        return differ.getCurrentList().size();
    }
}
