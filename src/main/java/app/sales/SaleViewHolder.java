/*
 * View holder for one sale row; its item view is the binding's `owner`, which must be a
 * `LinearLayout`.
 */
package app.sales;

import android.widget.LinearLayout;

import app.recycler.BaseViewHolder;
import app.refund.SettingsHolder;

public final class SaleViewHolder extends BaseViewHolder {
    public final SettingsHolder binding;

    public SaleViewHolder(final SettingsHolder b) {
        super((LinearLayout) b.owner);
        binding = b;
    }
}
