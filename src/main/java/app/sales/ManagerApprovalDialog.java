/*
 * Inflates the approval layout and binds its views, and fails with a named error if any required
 * view is absent. It then shows the intro passed in the fragment arguments. It builds an
 * AlertDialog whose approve button is taken over on show by DialogShowListener kind 0, and so by
 * ClickHandler kind 8. binding is filled in f0 and set to null again in H.
 */
package app.sales;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.parcel.BaseFragment;
import app.parcel.u_2;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;

import h.d_2;
import androidx.appcompat.app.AlertDialog;
import o3.b_2;
import app.security.PasswordPolicy;
import w2.i;

/**
 * Asks for a manager's username and password so that an action can be approved.
 */
public class ManagerApprovalDialog extends u_2 {
    public i binding;
    /** The screen that asked for the approval; it goes on once a manager approves. */
    public BaseFragment caller;

    @Override
    public final void H() {
        super.H();
        // binding is null from here until f0 runs again, so code that reads it after this point
        // sees no views.
        binding = null;
    }

    @Override
    public final Dialog f0(Bundle savedInstanceState) {
        View view = p().inflate(R.layout.dialog_manager_approval, null, false);
        // Before each lookup, missingId is set to the view about to be looked up. A null result
        // therefore leaves that view's id for the exception below.
        int missingId = R.id.intro;
        TextView intro = (TextView) PasswordPolicy.findChildViewById(view, R.id.intro);
        if (intro != null) {
            missingId = R.id.password;
            TextInputEditText password = (TextInputEditText) PasswordPolicy.findChildViewById(view, R.id.password);
            if (password != null) {
                missingId = R.id.passwordLayout;
                TextInputLayout passwordLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, R.id.passwordLayout);
                if (passwordLayout != null) {
                    missingId = R.id.username;
                    TextInputEditText username = (TextInputEditText) PasswordPolicy.findChildViewById(view, R.id.username);
                    if (username != null) {
                        missingId = R.id.usernameLayout;
                        // usernameLayout is only checked to exist; it is not passed into binding.
                        if ((TextInputLayout) PasswordPolicy.findChildViewById(view, R.id.usernameLayout) != null) {
                            binding = new i((LinearLayout) view, intro, password, passwordLayout, username);
                            // Bundle.getString gives null when the caller put no "intro" argument.
                            intro.setText(T().getString("intro"));

                            b_2 builder = new b_2(U());
                            builder.n(R.string.approval_title);
                            LinearLayout root = (LinearLayout) binding.a_3;
                            ((d_2) builder.h_3).t = root;
                            builder.k(R.string.approval_approve, null);
                            builder.i(R.string.action_cancel, null);
                            AlertDialog dialog = builder.b();
                            // Only this listener attaches the approve handler, since the button
                            // exists only once the dialog is shown.
                            dialog.setOnShowListener(new DialogShowListener(this, dialog, 0));
                            return dialog;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns missingId into its full
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
