/*
 * Holds the already-inflated views of the store form as public final fields, so screen code can
 * read and set them directly without looking anything up. The constructor stores each view it is
 * given as it is and does no inflation, lookup or null check, so whatever builds the binding
 * decides which views are present. Apart from these references the class holds no state.
 */
package app.ui.binding;

import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of the store form (the "form" include of fragment_setup_store): store name and
 * contacts, currency, VAT, tax id and receipt texts, and the note shown when the backend owns the
 * store details.
 */
public final class StoreFormBinding {
    /**
     * A plain TextView, and the only view here that is not a Material input or input layout.
     */
    public final TextView backendOwnedNote;
    public final TextInputEditText decimalsInput;
    public final TextInputLayout decimalsLayout;
    public final TextInputEditText currencyInput;
    public final TextInputLayout currencyLayout;
    /**
     * Receipt footer, receipt header and tax id come with only an input; decimals, currency,
     * address, email, name, phone and VAT are the seven fields that also have a TextInputLayout
     * for layout-level errors or hints.
     */
    public final TextInputEditText receiptFooterInput;
    public final TextInputEditText receiptHeaderInput;
    public final TextInputEditText addressInput;
    public final TextInputLayout addressLayout;
    public final TextInputEditText emailInput;
    public final TextInputLayout emailLayout;
    public final TextInputEditText nameInput;
    public final TextInputLayout nameLayout;
    public final TextInputEditText phoneInput;
    public final TextInputLayout phoneLayout;
    public final TextInputEditText taxIdInput;
    public final TextInputEditText vatInput;
    public final TextInputLayout vatLayout;

    /**
     * Each argument goes to the field of the same name, with no checks; many arguments share a
     * type, so swapping two still compiles and binds the wrong view.
     */
    public StoreFormBinding(TextView backendOwnedNote, TextInputEditText decimalsInput,
            TextInputLayout decimalsLayout, TextInputEditText currencyInput, TextInputLayout currencyLayout,
            TextInputEditText receiptFooterInput, TextInputEditText receiptHeaderInput, TextInputEditText addressInput,
            TextInputLayout addressLayout, TextInputEditText emailInput, TextInputLayout emailLayout,
            TextInputEditText nameInput, TextInputLayout nameLayout, TextInputEditText phoneInput,
            TextInputLayout phoneLayout, TextInputEditText taxIdInput, TextInputEditText vatInput,
            TextInputLayout vatLayout) {
        this.backendOwnedNote = backendOwnedNote;
        this.decimalsInput = decimalsInput;
        this.decimalsLayout = decimalsLayout;
        this.currencyInput = currencyInput;
        this.currencyLayout = currencyLayout;
        this.receiptFooterInput = receiptFooterInput;
        this.receiptHeaderInput = receiptHeaderInput;
        this.addressInput = addressInput;
        this.addressLayout = addressLayout;
        this.emailInput = emailInput;
        this.emailLayout = emailLayout;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.phoneInput = phoneInput;
        this.phoneLayout = phoneLayout;
        this.taxIdInput = taxIdInput;
        this.vatInput = vatInput;
        this.vatLayout = vatLayout;
    }
}
