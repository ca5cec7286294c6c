/*
 * Enables the confirm button only while the typed text, trimmed and upper-cased, equals the
 * expected text.
 */
package backup.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import java.util.Locale;

public final class ConfirmTextWatcher implements TextWatcher {
    public final Button confirmButton;
    public final String expectedText;

    public ConfirmTextWatcher(Button confirmButton, String expectedText) {
        this.confirmButton = confirmButton;
        this.expectedText = expectedText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Locale.ROOT avoids locale-specific case rules. For example, " delete " becomes "DELETE",
        // which matches an expected "DELETE" but never an expected "Delete".
        String input = editable.toString().trim().toUpperCase(Locale.ROOT);
        boolean enabled = expectedText.equals(input);
        confirmButton.setEnabled(enabled);
    }
}
