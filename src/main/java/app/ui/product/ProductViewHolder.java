package app.ui.product;

import android.widget.LinearLayout;

import app.list.ListViewHolder;

import app.refund.SettingsHolder;

public final class ProductViewHolder extends ListViewHolder {
    public final SettingsHolder binding;

    public ProductViewHolder(SettingsHolder settingsHolder) {
        // The binding root must be a LinearLayout; any other root type fails this cast.
        super((LinearLayout) settingsHolder.root);
        this.binding = settingsHolder;
    }
}
