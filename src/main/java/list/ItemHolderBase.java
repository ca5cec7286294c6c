package list;

import android.view.View;

import r1.n1_2;

/** A list row's RecyclerView.ViewHolder (r1.n1_2) under the name its adapters use. */
public class ItemHolderBase extends n1_2 {

    public ItemHolderBase(View itemView) {
        super(itemView);
    }
}
