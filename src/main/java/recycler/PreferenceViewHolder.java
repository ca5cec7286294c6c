package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** androidx.preference's PreferenceViewHolder base: a RecyclerView holder of one preference row. */
public abstract class PreferenceViewHolder extends RecyclerView.ViewHolder {

    public PreferenceViewHolder(View itemView) {
        super(itemView);
    }
}
