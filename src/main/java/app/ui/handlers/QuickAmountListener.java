/*
 * Writes the text from CommonUtils.formatDecimal(scale, amount) into the sheet's thirdChip input
 * on each click; amount and scale are fixed when the listener is built.
 */
package app.ui.handlers;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import app.util.CommonUtils;

/** Fills the amount field with a preset amount. */
public final class QuickAmountListener implements View.OnClickListener {

    public final long amount;
    public final int scale;
    public final PaymentSheet fragment;

    public QuickAmountListener(PaymentSheet fragment, long amount, int scale) {
        this.fragment = fragment;
        this.amount = amount;
        this.scale = scale;
    }

    @Override
    public void onClick(View view) {
        PaymentSheet owner = this.fragment;
        TextInputEditText input = (TextInputEditText) owner.binding.thirdChip;
        // setText replaces whatever the field held before.
        input.setText(CommonUtils.formatDecimal(this.scale, this.amount));
    }
}
