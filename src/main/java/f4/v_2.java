package f4;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * material's password-toggle end icon (PasswordToggleEndIconDelegate, package-private) under its
 * R8 name: f the field, p redraws the layout's end icon.
 */
public final class v_2 {
    public final TextInputLayout layout;
    public final EditText f;

    public v_2(TextInputLayout layout) {
        this.layout = layout;
        this.f = layout.getEditText();
    }

    /** refreshIconState */
    public void p() {
        layout.refreshEndIconDrawableState();
    }
}
