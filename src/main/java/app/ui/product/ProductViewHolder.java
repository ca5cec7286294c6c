/*
 * Holds the inflated product row binding and passes its root LinearLayout to RecyclerView as the
 * item view.
 */
package app.ui.product;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.refund.SettingsHolder;

public final class ProductViewHolder extends RecyclerView.ViewHolder {
    public final SettingsHolder binding;

    public ProductViewHolder(SettingsHolder settingsHolder) {
        super((LinearLayout) settingsHolder.owner);
        this.binding = settingsHolder;
    }
}
