/*
 * Handles item picks in drop-down lists, chosen by kind. Kinds 0 and 1 turn a position picked on
 * the refund screen into a reason or method code. They read each code from the fragment's list at
 * that same position, so the list must stay in the order its labels were built. The default kind
 * stores the picked string as the users view model's selection and reapplies the loaded form
 * state.
 */
package app.sales;

import android.view.View;
import android.widget.AdapterView;

import app.users.RoleFormState;
import app.users.UsersViewModel;
import app.parcel.c0_2;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.ui.sales.RefundFragment;
import com.taldavo.android.ui.users.UserEditorFragment;
import model.Item;

import java.util.ArrayList;

public final class SelectionListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final c0_2 target;

    public SelectionListener(int roleKind, c0_2 fragment) {
        kind = roleKind;
        target = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (kind) {
            case 0:
                RefundFragment refund = (RefundFragment) target;

                // position indexes reasons in the order RefundObserver built the labels; picking
                // "other" shows a hint that details are needed.
                refund.reason = ((Item) refund.reasons.get(position)).code;
                // Picking a reason clears the "required" error from RefundButtonListener. The
                // details hint is removed for any reason except "other".
                refund.binding.reasonLayout.setError(null);
                refund.binding.detailsLayout
                        .setHelperText("other".equals(refund.reason)
                                ? refund.t(R.string.refund_details_needed) : null);
                break;
            case 1:
                refund = (RefundFragment) target;

                // position indexes methods in the order RefundObserver built the labels.
                refund.method = ((Item) refund.methods.get(position)).code;
                // Picking a method clears the error that RefundButtonListener sets when no method
                // was chosen.
                refund.binding.methodLayout.setError(null);
                break;
            default:
                UserEditorFragment instance = (UserEditorFragment) target;

                UsersViewModel userViewModel = instance.viewModel;
                ArrayList items = instance.items;
                // A position past the end of items gives a null selection instead of an
                // IndexOutOfBoundsException.
                String item = position < items.size() ? (String) items.get(position) : null;
                // selectionChanged is set even when the same item is picked again.
                userViewModel.selectionChanged = true;
                userViewModel.selection = item;
                RoleFormState loadResult = instance.loadResult;
                // applyState runs only once loadResult exists; before that the new selection is
                // only stored in the view model.
                if (loadResult != null) {
                    instance.applyState(loadResult);
                }
        }
    }
}
