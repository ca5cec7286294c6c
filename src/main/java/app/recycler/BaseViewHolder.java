package app.recycler;

import android.view.View;

import r1.n1_2;

/** A list row's RecyclerView.ViewHolder (r1.n1_2) under the name its adapters use. */
public class BaseViewHolder extends n1_2 {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
