/*
 * Turns cart lines into list rows: e inflates the item_cart_line layout and wraps its six child
 * views in a binding held by a CartLineViewHolder, and d fills that holder from the LineItem at a
 * position. The static DIFF_CALLBACK of type 0 goes to the superclass, so lines are matched by
 * variant and compared on the fields shown. Amounts are formatted through the ReceiptBuilder with
 * its columns value. Each bind attaches fresh LineEditClickListener objects for minus, plus and
 * the whole row with modes 0, 1 and 2, so a reused row acts on the item it now shows.
 */
package app.ui.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.taldavo.android.R;

import money.Money;

import app.databinding.ItemCartLineBinding;

import r1.n1_2;

import format.ErrorMessages;

import app.db.query.CounterDao;
import app.receipt.ReceiptBuilder;
import app.sales2.LineItem;

public final class CartAdapter extends r1.f0_2 {

    public ReceiptBuilder moneyFormat;
    /**
     * Shared by every instance; type 0 selects the LineItem comparisons in ListDiffCallback.
     */
    public final static ListDiffCallback DIFF_CALLBACK = new ListDiffCallback(0);

    public final CounterDao cartStore;

    public CartAdapter(@NonNull CounterDao cartStore, @NonNull ReceiptBuilder moneyFormat) {
        super(DIFF_CALLBACK);
        this.cartStore = cartStore;
        this.moneyFormat = moneyFormat;
    }

    @Override
    public n1_2 e(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_cart_line, parent, false);

        // Tracks the view that is looked up, for the error message when it is missing.
        int missingId = R.id.detail;
        // Each lookup runs only after the previous one succeeded, and missingId is moved just
        // before each lookup, so it always names the first view not found.
        TextView detail = (TextView) app.security.PasswordPolicy.findChildViewById(view, R.id.detail);
        if (detail != null) {
            missingId = R.id.lineTotal;
            TextView lineTotal = (TextView) app.security.PasswordPolicy.findChildViewById(view, R.id.lineTotal);
            if (lineTotal != null) {
                missingId = R.id.minus;
                MaterialButton minus = (MaterialButton) app.security.PasswordPolicy.findChildViewById(view, R.id.minus);
                if (minus != null) {
                    missingId = R.id.plus;
                    MaterialButton plus = (MaterialButton) app.security.PasswordPolicy.findChildViewById(view, R.id.plus);
                    if (plus != null) {
                        missingId = R.id.quantity;
                        TextView quantity = (TextView) app.security.PasswordPolicy.findChildViewById(view, R.id.quantity);
                        if (quantity != null) {
                            missingId = R.id.title;
                            TextView title = (TextView) app.security.PasswordPolicy.findChildViewById(view, R.id.title);
                            if (title != null) {
                                ItemCartLineBinding binding = new ItemCartLineBinding((LinearLayout) view, detail,
                                    lineTotal, minus, plus, quantity, title);
                                return new CartLineViewHolder(binding);
                            }
                        }
                    }
                }
            }
        }
        // For example, with detail and lineTotal found but minus absent, missingId is still
        // R.id.minus and the message reports that resource name.
        throw new NullPointerException(
            "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));

    }

    @Override
    public void d(n1_2 viewHolder, int position) {

        CartLineViewHolder holder = (CartLineViewHolder) viewHolder;
        LineItem item = (LineItem) g(position);
        ItemCartLineBinding binding = holder.binding;

        Context context = ((LinearLayout) binding.root).getContext();
        String formattedUnit = ErrorMessages.formatAmount(item.unitPrice, moneyFormat.columns, moneyFormat);
        // The quantity is clamped to int for the format argument: 5 stays 5, while a quantity
        // above 2147483647 appears in the detail as 2147483647; the quantity view below still
        // prints the full value.
        int qty = (int) Math.min(item.quantity, Integer.MAX_VALUE);

        ((TextView) binding.title).setText(item.displayName());

        // Append discount to the sub-line when the line has one.
        String detail = item.discount > 0
            ? context.getString(R.string.pos_line_detail_discount, formattedUnit, qty,
                ErrorMessages.formatAmount(item.discount, moneyFormat.columns, moneyFormat))
            : context.getString(R.string.pos_line_detail, formattedUnit, qty);
        // A discount of zero or below uses the plain detail string. The total shown next is
        // lineTotal() minus the discount wrapped in Money with the format's columns, so a
        // lineTotal of 1000 with discount 150 formats 850.
        binding.detail.setText(detail);

        ((TextView) binding.lineTotal).setText(moneyFormat.formatAmount(new Money(moneyFormat.columns,item.lineTotal() - item.discount)));
        ((TextView) binding.quantity).setText(String.valueOf(item.quantity));

        ((MaterialButton) binding.minus).setOnClickListener(new LineEditClickListener(this, item, 0));

        ((MaterialButton) binding.plus).setOnClickListener(new LineEditClickListener(this, item, 1));

        ((LinearLayout) binding.root).setOnClickListener(new LineEditClickListener(this, item, 2));

    }

}
