/*
 * Holds the views of the sales screen as final fields set once by the constructor: the root, five
 * chips, the empty-state text, the list, the search field and the summary line.
 */
package shared;

import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;

/**
 * View binding of fragment_sales: filter chips, search field, sales list, empty text and the
 * count summary (the "status" line).
 */
public final class FragmentSalesBinding {
    public final CoordinatorLayout root;
    public final Chip clearChip;
    public final Chip dateChip;
    public final Chip paymentChip;
    public final Chip statusChip;
    public final Chip userChip;
    public final TextView emptyText;
    public final RecyclerView list;
    public final TextInputEditText searchInput;
    public final TextView summary;

    /**
     * Each argument is stored as given, in field order. Nothing is checked for null, so a missing
     * view only shows up when its field is first used.
     */
    public FragmentSalesBinding(CoordinatorLayout root, Chip clearChip, Chip dateChip, Chip paymentChip,
            Chip statusChip, Chip userChip, TextView emptyText, RecyclerView list, TextInputEditText searchInput,
            TextView summary) {
        this.root = root;
        this.clearChip = clearChip;
        this.dateChip = dateChip;
        this.paymentChip = paymentChip;
        this.statusChip = statusChip;
        this.userChip = userChip;
        this.emptyText = emptyText;
        this.list = list;
        this.searchInput = searchInput;
        this.summary = summary;
    }
}
