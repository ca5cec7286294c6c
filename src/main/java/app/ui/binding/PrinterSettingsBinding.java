/*
 * Gives the printer settings screen its views as named final fields, so the screen code can read
 * and set each control directly. The constructor only stores its arguments in the matching fields,
 * so a null argument stays null. Each receipt option has its own switch or picker field.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of fragment_printer_settings: printer type and device, paper, characters per line,
 * code page, copies, after-sale printing, cutter and drawer, the receipt's show switches and the
 * find, pair, preview, test and save buttons.
 */
public final class PrinterSettingsBinding {
    public final NestedScrollView root;
    /**
     * Fields typed MaterialAutoCompleteTextView (after-sale printing, characters per line, code
     * page, copies and printer type) are dropdown-style pickers whose chosen entry is read as
     * text.
     */
    public final MaterialAutoCompleteTextView afterSale;
    public final MaterialAutoCompleteTextView chars;
    public final MaterialAutoCompleteTextView codepage;
    public final MaterialAutoCompleteTextView copies;
    /**
     * The cutter and drawer options are on/off switches.
     */
    public final MaterialSwitch cut;
    public final TextView device;
    public final TextView deviceHint;
    /**
     * The device views are grouped in their own layout, separate from the network address field
     * below.
     */
    public final LinearLayout deviceSection;
    public final MaterialSwitch drawer;
    public final MaterialButton find;
    /**
     * The address field is paired with its TextInputLayout so an error or hint can be set on the
     * layout.
     */
    public final TextInputEditText network;
    public final TextInputLayout networkLayout;
    public final MaterialButton pair;
    /**
     * Paper size is a toggle group of buttons, so the checked button decides the choice.
     */
    public final MaterialButtonToggleGroup paper;
    public final MaterialButton preview;
    /**
     * A separate text view, apart from the editable controls.
     */
    public final TextView readOnly;
    public final MaterialButton save;
    /**
     * One switch for each optional receipt line: address, cashier, customer, payment, phone, SKU
     * and tax id.
     */
    public final MaterialSwitch showAddress;
    public final MaterialSwitch showCashier;
    public final MaterialSwitch showCustomer;
    public final MaterialSwitch showPayment;
    public final MaterialSwitch showPhone;
    public final MaterialSwitch showSku;
    public final MaterialSwitch showTaxId;
    public final MaterialButton test;
    public final MaterialAutoCompleteTextView type;

    /**
     * After root, the parameters are in alphabetical order, matching the fields. There are seven
     * MaterialSwitch and five MaterialAutoCompleteTextView parameters, so two of the same type
     * given in swapped order would compile but wire each field to the other control.
     */
    public PrinterSettingsBinding(NestedScrollView root, MaterialAutoCompleteTextView afterSale,
            MaterialAutoCompleteTextView chars, MaterialAutoCompleteTextView codepage,
            MaterialAutoCompleteTextView copies, MaterialSwitch cut, TextView device, TextView deviceHint,
            LinearLayout deviceSection, MaterialSwitch drawer, MaterialButton find, TextInputEditText network,
            TextInputLayout networkLayout, MaterialButton pair, MaterialButtonToggleGroup paper,
            MaterialButton preview, TextView readOnly, MaterialButton save, MaterialSwitch showAddress,
            MaterialSwitch showCashier, MaterialSwitch showCustomer, MaterialSwitch showPayment,
            MaterialSwitch showPhone, MaterialSwitch showSku, MaterialSwitch showTaxId, MaterialButton test,
            MaterialAutoCompleteTextView type) {
        this.root = root;
        this.afterSale = afterSale;
        this.chars = chars;
        this.codepage = codepage;
        this.copies = copies;
        this.cut = cut;
        this.device = device;
        this.deviceHint = deviceHint;
        this.deviceSection = deviceSection;
        this.drawer = drawer;
        this.find = find;
        this.network = network;
        this.networkLayout = networkLayout;
        this.pair = pair;
        this.paper = paper;
        this.preview = preview;
        this.readOnly = readOnly;
        this.save = save;
        this.showAddress = showAddress;
        this.showCashier = showCashier;
        this.showCustomer = showCustomer;
        this.showPayment = showPayment;
        this.showPhone = showPhone;
        this.showSku = showSku;
        this.showTaxId = showTaxId;
        this.test = test;
        this.type = type;
    }
}
