package f4;

import android.widget.AutoCompleteTextView;

/**
 * material's drop-down end icon (DropdownMenuEndIconDelegate, package-private) under its R8 name:
 * t opens the field's drop-down, or closes it when it is showing.
 */
public final class k_2 {
    public final AutoCompleteTextView field;

    public k_2(AutoCompleteTextView field) {
        this.field = field;
    }

    /** showHideDropdown */
    public void t() {
        if (field.isPopupShowing()) {
            field.dismissDropDown();
        } else {
            field.requestFocus();
            field.showDropDown();
        }
    }
}
