/*
 * Binds product rows to cards in the POS product list. e inflates item_pos_product, wraps its
 * name, price and stock views in a CustomerPickerBinding and puts that binding in a
 * ProductViewHolder. d fills those views from the ProductRow at a position. Prices are formatted
 * with the scale from the currency field, and each card click goes to a ClickHandler built with
 * this adapter and the row. currency and showStock can be changed and are read on every bind.
 */
package app.ui.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.taldavo.android.R;

import app.db.query.CustomerPickerBinding;
import app.receipt.ReceiptBuilder;
import app.util.CommonUtils;
import app.util3.ProductRow;

import format.ErrorMessages;

import r1.f0_2;
import r1.n1_2;

/**
 * Adapter for the POS product list.
 */
public final class ProductListAdapter extends f0_2 {

   public static final ListDiffCallback DIFF_CALLBACK = new ListDiffCallback(1);

   public final ScanResultListener listener;
   /**
    * Its columns value is the decimal scale used for every price formatted in d.
    */
   public ReceiptBuilder currency;
   public boolean showStock = true;

   public ProductListAdapter(ScanResultListener listener, ReceiptBuilder currency) {
      super(DIFF_CALLBACK);
      this.listener = listener;
      this.currency = currency;
   }

   @Override
   public final n1_2 e(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pos_product, parent, false);
      int missingId = R.id.name;
      // missingId moves forward before each lookup, so on failure it names the first of name,
      // price and stock that is absent, and the exception reports that resource's name.
      TextView name = (TextView) app.security.PasswordPolicy.findChildViewById(view, R.id.name);
      if (name != null) {
         missingId = R.id.price;
         TextView price = (TextView) app.security.PasswordPolicy.findChildViewById(view, R.id.price);
         if (price != null) {
            missingId = R.id.stock;
            TextView stock = (TextView) app.security.PasswordPolicy.findChildViewById(view, R.id.stock);
            if (stock != null) {
               ProductViewHolder holder = new ProductViewHolder(
                  new CustomerPickerBinding((MaterialCardView) view, name, price, stock));
               return holder;
            }
         }
      }
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
   }

   @Override
   public final void d(n1_2 holder, int position) {
      ProductViewHolder ph = (ProductViewHolder) holder;
      ProductRow p = (ProductRow) g(position);
      CustomerPickerBinding b = ph.binding;
      Context ctx = ((MaterialCardView) b.root).getContext();
      int scale = currency.columns;

      ((TextView) b.name).setText(p.name);
      String priceText = ErrorMessages.formatAmount(p.minPrice, scale, currency);
      // When the two prices differ the text shows a range built from both formatted amounts; equal
      // prices show one amount.
      if (p.maxPrice != p.minPrice) {
         priceText = ctx.getString(R.string.product_price_range,
            priceText, ErrorMessages.formatAmount(p.maxPrice, scale, currency));
      }
      ((TextView) b.price).setText(priceText);

      TextView stockView = (TextView) b.stock;
      if (showStock) {
         if (p.stock > 0) {
            // Stock above Integer.MAX_VALUE is clamped before formatting, e.g. 3,000,000,000 shows
            // as 2147483647. Zero or negative stock shows the out-of-stock text in the
            // status_offline color.
            stockView.setText(ctx.getString(R.string.product_stock,
               (int) Math.min(p.stock, Integer.MAX_VALUE)));
         } else {
            stockView.setText(ctx.getString(R.string.product_out_of_stock));
         }
         stockView.setTextColor(p.stock > 0
            ? CommonUtils.resolveViewColor(stockView, R.attr.colorOnSurfaceVariant)
            : ctx.getColor(R.color.status_offline));
      } else {
         // With stock hidden, the line shows the variant count only for two or more variants.
         // Otherwise it is blanked, which also clears text left over in a recycled holder.
         stockView.setText(p.variantCount > 1
            ? ctx.getResources().getQuantityString(R.plurals.product_variants, p.variantCount, p.variantCount)
            : "");
      }
      ((MaterialCardView) b.root).setOnClickListener(new ClickHandler(2, this, p));
   }
}
