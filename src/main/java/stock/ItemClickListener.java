package stock;

import android.view.View;
import android.widget.AdapterView;

/** Field 0: a row of the item list was picked. Any other field: an option was picked, which clears
 *  the input's error. */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int field;
    public final StockAdjustFragment owner;

    public ItemClickListener(StockAdjustFragment owner, int field) {
        this.field = field;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (this.field) {
            case 0: {
                StockAdjustFragment owner = this.owner;
                // The position is stored before notifying, so onSelectionChanged sees the new
                // value.
                owner.selectedIndex = position;
                owner.onSelectionChanged();
                break;
            }
            default: {
                StockAdjustFragment owner = this.owner;
                // position indexes options directly, so the rows shown must match options one to
                // one and in the same order.
                owner.reason = (String) owner.options.get(position);
                owner.binding.reasonLayout.setError(null);
                break;
            }
        }
    }
}
