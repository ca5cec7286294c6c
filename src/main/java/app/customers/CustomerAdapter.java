/*
 * Shows customers in a RecyclerView list. onCreateViewHolder inflates a row and checks that its
 * four text views exist. onBindViewHolder fills those views from the Customer at that position and
 * gives the row a ClickHandler carrying this adapter and the customer. Items come from the
 * ListAdapterBase list and are compared by DIFF_CALLBACK. The listener passed at construction may
 * be null.
 */
package app.customers;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.recycler.BaseViewHolder;
import app.recycler.ListAdapterBase;
import app.security.PasswordPolicy;
import app.support.CursorUtil;
import app.ui.binding.UserItemBinding;
import app.ui.handlers.ClickHandler;
import app.ui.handlers.ListDiffCallback;

import com.taldavo.android.R;

import java.util.ArrayList;
import java.util.List;

import model.Customer;

public final class CustomerAdapter extends ListAdapterBase {

    public static final ListDiffCallback DIFF_CALLBACK = new ListDiffCallback(8);

    @Nullable public final CustomerSelectListener listener;

    public CustomerAdapter(@Nullable CustomerSelectListener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer, parent, false);
        // missingId always holds the id of the view about to be checked, so the exception below
        // names the first view that is absent.
        int missingId = R.id.badge;
        TextView badge = (TextView) PasswordPolicy.findChildView(view, R.id.badge);
        if (badge != null) {
            missingId = R.id.detail;
            TextView detail = (TextView) PasswordPolicy.findChildView(view, R.id.detail);
            if (detail != null) {
                missingId = R.id.name;
                TextView name = (TextView) PasswordPolicy.findChildView(view, R.id.name);
                if (name != null) {
                    missingId = R.id.tier;
                    TextView tier = (TextView) PasswordPolicy.findChildView(view, R.id.tier);
                    if (tier != null) {
                        // The inflated root is cast to LinearLayout, so the row layout's root must
                        // be one.
                        UserItemBinding binding = new UserItemBinding((LinearLayout) view, badge, detail, name, tier);
                        return new CustomerViewHolder(binding);
                    }
                }
            }
        }
        // Reached only when one of the four views is missing; getResourceName turns the id into
        // its resource name for the message.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        CustomerViewHolder holder = (CustomerViewHolder) viewHolder;
        // Every item must be a Customer, or this cast throws ClassCastException.
        Customer customer = (Customer) getItem(position);
        UserItemBinding b = holder.binding;

        b.nameText.setText(customer.name);

        // Only non-empty contact fields are joined. For example, a customer with email and address
        // but no phone shows the email, " · ", then the address, with no separator left where the
        // phone would be.
        List parts = new ArrayList();
        if (!customer.email.isEmpty()) parts.add(customer.email);
        if (!customer.phone.isEmpty()) parts.add(customer.phone);
        if (!customer.address.isEmpty()) parts.add(customer.address);
        b.detailText.setText(TextUtils.join(" · ", parts));

        // The point count is capped at Integer.MAX_VALUE only to choose the plural form; the
        // format arguments still get the full value, after the tier.
        String points = b.rootView.getContext().getResources().getQuantityString(
                R.plurals.customer_tier_points,
                (int) Math.min(Integer.MAX_VALUE, customer.loyaltyPoints),
                customer.membershipTier, customer.loyaltyPoints);
        b.roleText.setText(points);
        // The badge shows the customer's sync state and sync error.
        CursorUtil.applyBadge(b.badgeText, customer.syncState, customer.syncError);

        b.rootView.setOnClickListener(new ClickHandler(17, this, customer));
    }
}
