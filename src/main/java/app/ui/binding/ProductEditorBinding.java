/*
 * Gives the product editor its views as named final fields for the product fields, the variant
 * container and the buttons. The constructor stores each argument under a field name that
 * sometimes differs from the parameter's name, so a view's layout name and its field name do not
 * always agree.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of fragment_product_editor: the product fields (the subcategory field is the
 * "unit", the description the notes), the sync problem note, the variant rows' container and the
 * add-variant and save buttons.
 */
public final class ProductEditorBinding {
    public final ScrollView root;
    public final Button addVariant;
    public final TextInputEditText barcodeInput;
    public final TextInputLayout barcodeLayout;
    public final MaterialAutoCompleteTextView brandInput;
    public final MaterialAutoCompleteTextView categoryInput;
    public final TextInputLayout categoryLayout;
    /**
     * Filled from the constructor's description parameter.
     */
    public final TextInputEditText notesInput;
    public final TextInputEditText nameInput;
    public final TextInputLayout nameLayout;
    public final TextView noteView;
    /**
     * The save button, used alongside addVariant, which is a separate button.
     */
    public final Button saveButton;
    public final TextInputEditText skuInput;
    public final TextInputLayout skuLayout;
    /**
     * Filled from the constructor's subcategory parameter, so the unit is edited in the view the
     * layout calls subcategory.
     */
    public final MaterialAutoCompleteTextView unitInput;
    /**
     * The rows for individual variants go inside this layout, and variantsTitle is its heading.
     */
    public final LinearLayout variantContainer;
    public final TextView variantsTitle;

    /**
     * Parameter names follow the layout, but five of them are stored under other field names:
     * barcode becomes barcodeInput, description becomes notesInput, problem becomes noteView,
     * subcategory becomes unitInput and variants becomes variantContainer. Keep these pairs
     * together when reordering parameters.
     */
    public ProductEditorBinding(ScrollView root, Button addVariant, TextInputEditText barcode,
            TextInputLayout barcodeLayout, MaterialAutoCompleteTextView brand, MaterialAutoCompleteTextView category,
            TextInputLayout categoryLayout, TextInputEditText description, TextInputEditText name,
            TextInputLayout nameLayout, TextView problem, Button save, TextInputEditText sku,
            TextInputLayout skuLayout, MaterialAutoCompleteTextView subcategory, LinearLayout variants,
            TextView variantsTitle) {
        this.root = root;
        this.addVariant = addVariant;
        this.barcodeInput = barcode;
        this.barcodeLayout = barcodeLayout;
        this.brandInput = brand;
        this.categoryInput = category;
        this.categoryLayout = categoryLayout;
        this.notesInput = description;
        this.nameInput = name;
        this.nameLayout = nameLayout;
        // The problem view is exposed as noteView.
        this.noteView = problem;
        this.saveButton = save;
        this.skuInput = sku;
        this.skuLayout = skuLayout;
        this.unitInput = subcategory;
        this.variantContainer = variants;
        this.variantsTitle = variantsTitle;
    }
}
