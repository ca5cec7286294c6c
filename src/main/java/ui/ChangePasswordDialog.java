/*
 * Builds a password-change dialog from an inflated layout by binding seven child views, then shows
 * an intro text that depends on whether the change is forced. newInstance stores user and forced
 * in a Bundle passed to Z. When the change is forced, it also writes false into l0 and onto any
 * Dialog already in q0_3. f0 later reads "forced" from the Bundle returned by T() to choose the
 * intro string and to decide whether to add a cancel button. The binding field is set in f0 and
 * cleared in H, so callbacks that arrive afterwards, such as SettingsUpdateTask's kind 0, check it
 * for null before touching views.
 */
package ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sales.DialogShowListener;

import app.parcel.u_2;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import h.d_2;
import androidx.appcompat.app.AlertDialog;

import o3.b_2;

import app.security.PasswordPolicy;

public class ChangePasswordDialog extends u_2 {

    /**
     * Holds the seven looked-up views. It is null before f0 builds it and again after H, and
     * result callbacks test it before updating the form.
     */
    public com.google.android.material.datepicker.d_2 binding;

    /**
     * The same Bundle keys, "user" and "forced", are the ones f0 reads back.
     */
    public static ChangePasswordDialog newInstance(final String user, final boolean forced) {
        final ChangePasswordDialog dialog = new ChangePasswordDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("user", user);
        bundle.putBoolean("forced", forced);
        dialog.Z(bundle);
        // a forced change cannot be dismissed
        final boolean cancelable = dialog.l0 = !forced;
        // q0_3 may still be null at this point; then only the value written to l0 records
        // cancelability.
        final Dialog shown = dialog.q0_3;
        if (shown != null) {
            shown.setCancelable(cancelable);
        }
        return dialog;
    }

    @Override
    public final void H() {
        // super runs first, then the binding is dropped so later callbacks see null and skip view
        // updates.
        super.H();
        binding = null;
    }

    @Override
    public final Dialog f0(final Bundle savedInstanceState) {
        View view = p().inflate(com.taldavo.android.R.layout.dialog_change_password, null, false);
        // missingId always names the lookup about to be tried, so the first null result leaves it
        // pointing at the absent view. For example, if current is missing, the error reports the
        // current ID, not confirm.
        int missingId = com.taldavo.android.R.id.confirm;
        TextInputEditText confirm = (TextInputEditText) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.confirm);
        if (confirm != null) {
            missingId = com.taldavo.android.R.id.confirmLayout;
            TextInputLayout confirmLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.confirmLayout);
            if (confirmLayout != null) {
                missingId = com.taldavo.android.R.id.current;
                TextInputEditText current = (TextInputEditText) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.current);
                if (current != null) {
                    missingId = com.taldavo.android.R.id.currentLayout;
                    TextInputLayout currentLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.currentLayout);
                    if (currentLayout != null) {
                        missingId = com.taldavo.android.R.id.intro;
                        TextView intro = (TextView) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.intro);
                        if (intro != null) {
                            missingId = com.taldavo.android.R.id.newLayout;
                            TextInputLayout newLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.newLayout);
                            if (newLayout != null) {
                                missingId = com.taldavo.android.R.id.newPassword;
                                TextInputEditText newPassword = (TextInputEditText) PasswordPolicy.findChildViewById(view,
                                        com.taldavo.android.R.id.newPassword);
                                if (newPassword != null) {
                                    // Reached only when all seven views exist; the root is cast to
                                    // LinearLayout, so the layout's root must be one.
                                    binding = new com.google.android.material.datepicker.d_2((LinearLayout) view,
                                            confirm, confirmLayout, current, currentLayout, intro, newLayout,
                                            newPassword);
                                    // A forced change gets the forced intro string and, further
                                    // down, no cancel button.
                                    boolean forced = T().getBoolean("forced");
                                    ((TextView) binding.f).setText(forced ? com.taldavo.android.R.string.password_change_forced : com.taldavo.android.R.string.password_change_intro);
                                    b_2 builder = new b_2(U());
                                    builder.n(com.taldavo.android.R.string.password_change_title);
                                    LinearLayout root = (LinearLayout) binding.a;
                                    ((d_2) builder.h_3).t = root;
                                    // Save is added with a null listener, so no click handler is
                                    // set here.
                                    builder.k(com.taldavo.android.R.string.action_save, null);
                                    // Leaving out cancel matches the non-cancelable setting from
                                    // newInstance, so a forced change offers no way out but save.
                                    if (!forced) {
                                        builder.i(com.taldavo.android.R.string.action_cancel, null);
                                    }
                                    AlertDialog dialog = builder.b();
                                    // The show listener receives both this fragment and the built
                                    // dialog, and is run when the dialog is shown.
                                    dialog.setOnShowListener(new DialogShowListener(this, dialog, 1));
                                    return dialog;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of missingId is put into the
        // NullPointerException message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
