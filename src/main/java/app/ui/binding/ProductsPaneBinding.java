package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

/**
 * View binding of the register's products pane (the productsPane include of fragment_pos): the
 * search field, the scan button, the category chips and the product grid with its empty text.
 */
public final class ProductsPaneBinding {
    public final LinearLayout root;
    public final ChipGroup categoryChips;
    public final RecyclerView productGrid;
    public final TextView emptyText;
    public final MaterialButton scanButton;
    public final TextInputEditText search;

    public ProductsPaneBinding(LinearLayout root, ChipGroup categoryChips, RecyclerView productGrid,
            TextView emptyText, MaterialButton scanButton, TextInputEditText search) {
        this.root = root;
        this.categoryChips = categoryChips;
        this.productGrid = productGrid;
        this.emptyText = emptyText;
        this.scanButton = scanButton;
        this.search = search;
    }
}
