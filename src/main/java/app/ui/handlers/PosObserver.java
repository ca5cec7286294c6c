/*
 * Pushes observed values into a PaymentSheet, with the kind given at construction deciding how the
 * value is read: 0 takes settings and stores their currency format, 1 takes a CartSnapshot, 2
 * takes the payment method list and rebuilds its chips, and any other kind takes a loading flag.
 * Kinds 0 to 2 usually end in refreshUi so the sheet redraws from the state they changed; the
 * loading branch updates its views directly.
 */
package app.ui.handlers;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.taldavo.android.R;

import java.util.ArrayList;
import java.util.List;

import app.session.StoreRepository;
import model.LocalItem;

public final class PosObserver implements androidx.lifecycle.g0_2 {

    public final PaymentSheet fragment;
    public final int kind;

    public PosObserver(PaymentSheet fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void b(Object e) {
        switch (kind) {
            case 0:
                model.Settings s = (model.Settings) e;
                PaymentSheet fragment = this.fragment;
                fragment.currency = StoreRepository.currencyFormat(s);
                fragment.refreshUi();
                break;
            case 1:
                CartSnapshot snapshot = (CartSnapshot) e;
                PaymentSheet fragment_2 = this.fragment;
                // A null snapshot is ignored; an empty cart calls d0 instead, and otherwise the
                // totals' change becomes dueAmount before the redraw.
                if (snapshot == null) {
                    return;
                } else if (snapshot.cart.isEmpty()) {
                    fragment_2.d0();
                } else {
                    fragment_2.dueAmount = snapshot.totals.change;
                    fragment_2.refreshUi();
                }
                break;
            case 2:
                List<LocalItem> methods = (List<LocalItem>) e;
                PaymentSheet fragment_3 = this.fragment;

                // The items list is replaced before the binding check, so the sheet keeps the
                // latest methods even while it has no views; a null list leaves it empty.
                ArrayList<LocalItem> list = fragment_3.items;
                list.clear();
                if (methods != null)
                    list.addAll(methods);

                var binding = fragment_3.binding;
                if (binding == null)
                    return;

                ChipGroup chipGroup = (ChipGroup) binding.chipGroup;
                chipGroup.removeAllViews();

                if (list.isEmpty()) {
                    binding.titleText.setText(R.string.pay_no_methods);
                    fragment_3.selectedMethod = null;
                    fragment_3.refreshUi();
                } else {

                    // The previous selection's key is kept, the selection cleared, and the loop
                    // reselects the first method with that key, or the first method when nothing
                    // was selected. With methods A, B, C and B chosen before, only B's chip is
                    // checked; if the old key is missing from the list, no chip is checked and
                    // selectedMethod stays null.
                    LocalItem temp = fragment_3.selectedMethod;
                    String selectedId = temp != null ? temp.key : null;
                    fragment_3.selectedMethod = null;
                    for (LocalItem method : list) {

                        Chip chip = new Chip(fragment_3.U(), null);
                        chip.setText(method.name);
                        chip.setCheckable(true);
                        chip.setId(View.generateViewId());
                        chip.setMinHeight(fragment_3.s().getDimensionPixelSize(R.dimen.touch_target));
                        chip.setOnClickListener(new ClickHandler(0, fragment_3,  method));

                        ((ChipGroup) binding.chipGroup).addView(chip);

                        if (fragment_3.selectedMethod == null && (selectedId == null
                            || selectedId.equals(method.key))) {

                            fragment_3.selectedMethod = method;
                            chip.setChecked(true);

                        }
                    }

                    fragment_3.refreshUi();
                }

                break;
            default:
                // A null value counts as not loading. While loading, the progress indicator shows,
                // the button stays disabled even for a valid payment, l0 is set false, and q0_3,
                // when present, is made not cancelable.
                var loading = Boolean.TRUE.equals((Boolean) e);
                fragment = this.fragment;
                binding = fragment.binding;

                ((LinearProgressIndicator) binding.summaryText).setVisibility(loading ? View.VISIBLE : View.GONE);
                ((MaterialButton) binding.firstChip).setEnabled(!loading && fragment.isPaymentValid());
                fragment.l0 = !loading;
                if (fragment.q0_3 != null) {
                    fragment.q0_3.setCancelable(!loading);
                }
                break;
        }
    }

}
