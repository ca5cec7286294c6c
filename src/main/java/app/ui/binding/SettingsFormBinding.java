/*
 * Holds a settings form's views: a toggle group, name and email inputs, country and city dropdowns
 * each paired with its TextInputLayout, and a hint text. The constructor stores every argument in
 * the field of the same name, and all eleven fields are final.
 */
package app.ui.binding;

import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class SettingsFormBinding {
    public final ScrollView scrollView;
    public final MaterialButtonToggleGroup toggleGroup;
    public final TextInputEditText nameInput;
    public final TextInputLayout nameLayout;
    public final TextInputEditText emailInput;
    public final TextInputLayout emailLayout;
    /**
     * This is a MaterialAutoCompleteTextView, so the chosen entry is shown as text in the field,
     * and the list it offers comes from the adapter the caller sets on it.
     */
    public final MaterialAutoCompleteTextView countryDropdown;
    public final TextInputLayout countryLayout;
    public final TextView hintText;
    public final MaterialAutoCompleteTextView cityDropdown;
    public final TextInputLayout cityLayout;

    /**
     * Many neighbouring parameters share a type, so passing them in the wrong order would still
     * compile.
     */
    public SettingsFormBinding(ScrollView scrollView, MaterialButtonToggleGroup toggleGroup, TextInputEditText nameInput, TextInputLayout nameLayout, TextInputEditText emailInput, TextInputLayout emailLayout, MaterialAutoCompleteTextView countryDropdown, TextInputLayout countryLayout, TextView hintText, MaterialAutoCompleteTextView cityDropdown, TextInputLayout cityLayout) {
        this.scrollView = scrollView;
        this.toggleGroup = toggleGroup;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.emailInput = emailInput;
        this.emailLayout = emailLayout;
        this.countryDropdown = countryDropdown;
        this.countryLayout = countryLayout;
        this.hintText = hintText;
        this.cityDropdown = cityDropdown;
        this.cityLayout = cityLayout;
    }
}
