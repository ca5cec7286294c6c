/*
 * Dismiss listener that hands the password and confirmation fields of its binding to
 * CommonUtils.clearTexts each time the dialog it is attached to closes.
 */
package app.users;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;

import app.db.query.UserPasswordDialogBinding;
import app.util.CommonUtils;

public final class PasswordClearListener implements DialogInterface.OnDismissListener {
    public final UserPasswordDialogBinding binding;

    public PasswordClearListener(@NonNull UserPasswordDialogBinding binding) {
        this.binding = binding;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Both fields are cast to TextInputEditText, so the binding must hold edit texts in these
        // two slots.
        CommonUtils.clearTexts((TextInputEditText) binding.password,
                (TextInputEditText) binding.confirmInput);
    }
}
