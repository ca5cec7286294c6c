package f4;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * material's clear-text end icon (ClearTextEndIconDelegate, package-private) under its R8 name:
 * i the field, p redraws the layout's end icon.
 */
public final class c_2 {
    public final TextInputLayout layout;
    public final EditText i;

    public c_2(TextInputLayout layout) {
        this.layout = layout;
        this.i = layout.getEditText();
    }

    /** refreshIconState */
    public void p() {
        layout.refreshEndIconDrawableState();
    }
}
