/*
 * Holds every view of the stock adjustment form as final fields. StockAdjustFragment builds it
 * only after each required view was found, reads the fields to fill and validate the form, and
 * drops it when its view is destroyed.
 */
package stock;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of dialog_stock_adjust: the variant, the adjustment type (received, removed,
 * count), the quantity, the reason, the note and a line with the stock before and after.
 */
public final class StockAdjustBinding {
    public final View root;
    /**
     * The variant picker's layout. StockAdjustFragment starts it hidden.
     */
    public final TextInputLayout variantLayout;
    public final MaterialAutoCompleteTextView variantDropdown;
    /**
     * Shows the stock before and after. It is hidden while no variants are loaded.
     */
    public final TextView summary;
    /**
     * Holds typeReceived, typeRemoved and typeCount. The checked id decides the category and
     * therefore the reason list.
     */
    public final MaterialButtonToggleGroup typeGroup;
    public final TextInputLayout quantityLayout;
    public final TextInputEditText quantityField;
    public final TextInputLayout reasonLayout;
    /**
     * Filled with the labels of the current type's reason codes, in the same order as those codes.
     */
    public final MaterialAutoCompleteTextView reasonDropdown;
    public final TextInputLayout noteLayout;
    public final TextInputEditText noteField;

    /**
     * StockAdjustFragment calls this only once all eleven views were found, so none of them is
     * null on that path.
     */
    public StockAdjustBinding(View root, TextInputLayout variantLayout, MaterialAutoCompleteTextView variantDropdown,
            TextView summary, MaterialButtonToggleGroup typeGroup, TextInputLayout quantityLayout,
            TextInputEditText quantityField, TextInputLayout reasonLayout, MaterialAutoCompleteTextView reasonDropdown,
            TextInputLayout noteLayout, TextInputEditText noteField) {
        this.root = root;
        this.variantLayout = variantLayout;
        this.variantDropdown = variantDropdown;
        this.summary = summary;
        this.typeGroup = typeGroup;
        this.quantityLayout = quantityLayout;
        this.quantityField = quantityField;
        this.reasonLayout = reasonLayout;
        this.reasonDropdown = reasonDropdown;
        this.noteLayout = noteLayout;
        this.noteField = noteField;
    }
}
