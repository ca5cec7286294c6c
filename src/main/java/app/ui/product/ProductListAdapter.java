/*
 * Binds product rows into list items: the name, a subtitle of brand, SKU and variant count, a
 * single price or a price range, a status line, and a sync badge. Items are diffed with a shared
 * ListDiffCallback. Each tap goes to a ClickHandler that holds this adapter and the bound row.
 */
package app.ui.product;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldavo.android.R;

import app.util3.ProductRow;
import app.receipt.ReceiptBuilder;
import app.refund.SettingsHolder;
import app.ui.handlers.ClickHandler;
import app.ui.handlers.ListDiffCallback;
import format.ErrorMessages;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

public final class ProductListAdapter extends ListAdapter {
    public static final ListDiffCallback DIFF_CALLBACK = new ListDiffCallback(2);
    public final ProductsRefreshListener host;
    /**
     * Supplies the column setting and formatting used for both prices. It is not final, so a new
     * value applies from the next bind.
     */
    public ReceiptBuilder currencyConfig;
    /**
     * When false, active products show no stock line. Inactive products still show their status.
     */
    public boolean stockVisible = true;

    public ProductListAdapter(ProductsRefreshListener host, ReceiptBuilder receiptBuilder) {
        super(DIFF_CALLBACK);
        this.host = host;
        this.currencyConfig = receiptBuilder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder productHolder = (ProductViewHolder) holder;
        ProductRow item = (ProductRow) getItem(position);
        View view = productHolder.itemView;
        Context context = view.getContext();
        SettingsHolder settingsHolder = productHolder.binding;
        TextView nameView = (TextView) settingsHolder.listener;
        TextView badgeView = (TextView) settingsHolder.data;
        TextView statusView = (TextView) settingsHolder.clock;
        nameView.setText(item.name);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(item.brand);
        // Example: brand "Tea" and sku "T1" give "Tea · T1". An empty sku leaves just "Tea".
        stringBuilder.append(item.sku.isEmpty() ? "" : " · ".concat(item.sku));
        String subtitle = stringBuilder.toString();
        int outOfStock = 1;
        // The variant count is appended only for two or more variants, using a plural resource.
        if (item.variantCount > 1) {
            Resources resources = context.getResources();
            Integer valueOf = Integer.valueOf(item.variantCount);
            subtitle = subtitle + " · " + resources.getQuantityString(R.plurals.product_variants, item.variantCount, valueOf);
        }
        TextView subtitleView = (TextView) settingsHolder.extra;
        subtitleView.setText(subtitle);
        ReceiptBuilder receiptBuilder = this.currencyConfig;
        String formatMoney = ErrorMessages.formatAmount(item.minPrice, receiptBuilder.columns, receiptBuilder);
        long priceMax = item.maxPrice;
        // Example: a min of 500 and a max of 900 show both formatted amounts in the range string.
        // Equal values show a single amount.
        if (priceMax != item.minPrice) {
            formatMoney = context.getString(R.string.product_price_range, formatMoney, ErrorMessages.formatAmount(priceMax, receiptBuilder.columns, receiptBuilder));
        }
        ((TextView) settingsHolder.values).setText(formatMoney);
        boolean equals = "active".equals(item.status);
        int stockColor = R.color.status_offline;
        if (!equals) {
            statusView.setText(context.getString(R.string.product_inactive, item.status));
            statusView.setTextColor(context.getColor(R.color.status_offline));
            statusView.setVisibility(View.VISIBLE);
        } else if (this.stockVisible) {
            // Stock of zero or below counts as out of stock and uses the offline colour. Positive
            // stock shows the count in the online colour.
            if (item.stock > 0) {
                outOfStock = 0;
            }
            statusView.setText(outOfStock != 0 ? context.getString(R.string.product_out_of_stock) : context.getString(R.string.product_stock, Long.valueOf(item.stock)));
            if (outOfStock == 0) {
                stockColor = R.color.status_online;
            }
            statusView.setTextColor(context.getColor(stockColor));
            statusView.setVisibility(View.VISIBLE);
        } else {
            // The status line is hidden only for active products with stock display off.
            statusView.setVisibility(View.GONE);
        }
        boolean conflict = "CONFLICT".equals(item.syncState);
        // The badge checks CONFLICT first, then FAILED, then PENDING, and hides for any other sync
        // state. Only PENDING gets the pending colour, and a null syncError is shown as empty
        // text.
        int badgeColor = "PENDING".equals(item.syncState) ? R.color.status_pending : R.color.status_offline;
        String string = conflict ? context.getString(R.string.product_badge_conflict, item.syncError != null ? item.syncError : "") : "FAILED".equals(item.syncState) ? context.getString(R.string.product_badge_failed, item.syncError != null ? item.syncError : "") : "PENDING".equals(item.syncState) ? context.getString(R.string.product_badge_pending) : null;
        badgeView.setVisibility(string != null ? 0 : 8);
        if (string != null) {
            badgeView.setText(string);
            badgeView.setTextColor(context.getColor(badgeColor));
        }
        view.setOnClickListener(new ClickHandler(4, this, item));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each new holder gets its own binding, inflated into the parent without sharing views.
        return new ProductViewHolder(SettingsHolder.inflateProductView(LayoutInflater.from(viewGroup.getContext()), viewGroup));
    }
}
