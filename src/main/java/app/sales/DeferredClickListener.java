/*
 * Handles a click in one of two ways, chosen by kind, and casts its three untyped slots to the
 * types that kind needs. Kind 0 gives an ActionTask of kind 7 for an id to the background executor
 * of an AppContainer. Any other kind clears both errors of a password dialog, runs a BooleanTask
 * and closes the AlertDialog only when that task returns true.
 */
package app.sales;

import android.content.Context;
import android.view.View;

import app.db.query.UserPasswordDialogBinding;
import core.AppContainer;
import app.dispatch.ActionTask;
import app.users.BooleanTask;
import com.google.android.material.textfield.TextInputLayout;
import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.ExecutorService;

public final class DeferredClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object input;
    public final Object extra;

    public DeferredClickListener(Object dependency, Object file, Object context, int iteration) {
        kind = iteration;
        target = dependency;
        input = file;
        extra = context;
    }

    @Override
    public void onClick(View view) {
        // The slots must hold the types each branch casts to, or the click fails with
        // ClassCastException.
        switch (kind) {
            case 0:
                AppContainer components = (AppContainer) target;
                String sale = (String) input;
                Context appCtx = (Context) extra;

                ((ExecutorService) components.executors.background)
                        .execute(new ActionTask(components, sale, appCtx, 7));
                break;
            default:
                UserPasswordDialogBinding dialogView = (UserPasswordDialogBinding) target;
                BooleanTask commitAction = (BooleanTask) input;
                AlertDialog alertDialog = (AlertDialog) extra;

                // Clear errors left from a previous attempt.
                ((TextInputLayout) dialogView.passwordLayout).setError(null);
                ((TextInputLayout) dialogView.confirmLayout).setError(null);

                // A false result leaves the dialog open so the user can try again.
                if (commitAction.run()) {
                    alertDialog.dismiss();
                }
        }
    }
}
