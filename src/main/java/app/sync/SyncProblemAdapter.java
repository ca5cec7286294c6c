/*
 * Fills each sync problem card with a title from the record's type and label, a state line from
 * its status and attempt count, a message mapped from known error codes, and the time of its last
 * change. The can* flags decide which action buttons appear. Every button gets a
 * SyncProblemClickListener that carries the problem and a kind, and the listener reaches the
 * fragment through host. onCreateViewHolder inflates the card and fails fast if the layout lacks
 * any view the binding needs.
 */
package app.sync;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.db.query.CounterDao;
import app.db.query.ItemSyncProblemBinding;
import app.sync2.SyncEntrySnapshot;
import app.ui.handlers.ListDiffCallback;

import com.taldavo.android.R;

import app.recycler.ListAdapterBase;
import app.recycler.ListItemHolder;

import app.security.PasswordPolicy;

/**
 * Binds sync problems to the items of the problems list and passes button presses on to the
 * screen that shows the list.
 */
public final class SyncProblemAdapter extends ListAdapterBase {

    public static final ListDiffCallback DIFF_CALLBACK = new ListDiffCallback(4);

    /**
     * The three can* flags are read on each bind, so a change only shows on cards bound after it;
     * canRetry also gates the use-server button.
     */
    public boolean canKeepLocal;

    public boolean canRetry;

    public boolean canEdit;

    /**
     * Its fragment is cast to SyncFragment when a button is pressed, so it must hold that screen.
     */
    public final CounterDao host;

    /**
     * Default public constructor
     *
     * @param host Holds the fragment that shows this list
     */
    public SyncProblemAdapter(CounterDao host) {
        super(DIFF_CALLBACK);
        this.host = host;
    }


    /**
     * Create a short user readable description of a sync problem (used in the UI and the keep-local
     * confirm dialog)
     */
    public static String problemMessage(Context context, SyncEntrySnapshot problem) {
        // entityType must not be null, because a switch on a null String throws
        // NullPointerException.
        String resource = problem.entityType;
        String message = problem.label;
        String description = switch (resource) {
            case "sale" -> context.getString(R.string.sync_problem_sale);
            case "refund" -> context.getString(R.string.sync_problem_refund);
            case "product" -> context.getString(R.string.sync_problem_product);
            case "stock" -> context.getString(R.string.sync_problem_stock);
            case "customer" -> context.getString(R.string.sync_problem_customer);
            default -> context.getString(R.string.sync_problem_other);
        };
        // For a sale labelled R-12 this gives the sale text, a colon and R-12; with no label, only
        // the type text is returned.
        return message == null ? description : description + ": " + message;
    }

    @Override
    public final void onBindViewHolder(ListItemHolder holder, int position) {
        SyncProblemViewHolder viewHolder = (SyncProblemViewHolder) holder;
        // Items are cast to SyncEntrySnapshot without a check, so the list must hold only those.
        SyncEntrySnapshot problem = (SyncEntrySnapshot) getItem(position);

        Context context = viewHolder.itemView.getContext();
        ItemSyncProblemBinding binding = viewHolder.binding;

        TextView title = (TextView) binding.title;
        MaterialButton edit = (MaterialButton) binding.edit;
        MaterialButton retry = (MaterialButton) binding.retry;
        MaterialButton keepLocal = (MaterialButton) binding.keepLocal;
        MaterialButton useServer = (MaterialButton) binding.useServer;
        title.setText(problemMessage(context, problem));

        // Explain what went wrong in plain words
        TextView state = (TextView) binding.state;
        // The attempt count is both the plural quantity and the format argument, so 3 attempts
        // picks the form for 3 and shows 3.
        state.setText("BLOCKED".equals(problem.status)
                ? context.getString(R.string.sync_problem_refused)
                : context.getResources().getQuantityString(R.plurals.sync_problem_failed, problem.attempts, problem.attempts));

        // Known error codes get their own text, otherwise the server's message is shown
        TextView message = (TextView) binding.message;
        String code = problem.errorCode;
        String text = problem.message;
        // A known code replaces the server's text even when that text is present; the blank check
        // at the end applies only when no code matched.
        if ("SKU_TAKEN".equals(code)) {
            text = context.getString(R.string.sync_problem_sku_taken);
        } else if ("BARCODE_TAKEN".equals(code)) {
            text = context.getString(R.string.sync_problem_barcode_taken);
        } else if ("ORDER_NUMBER_TAKEN".equals(code)) {
            text = context.getString(R.string.sync_problem_receipt_taken);
        } else if ("CUSTOMER_EXISTS".equals(code)) {
            text = context.getString(R.string.sync_problem_customer_exists);
        } else if ("CUSTOMER_CHANGED".equals(code)) {
            text = context.getString(R.string.sync_problem_customer_changed);
        } else if ("CUSTOMER_MISSING".equals(code)) {
            text = context.getString(R.string.sync_problem_customer_missing);
        } else if ("ORDER_MISSING".equals(code)) {
            text = context.getString(R.string.sync_problem_order_missing);
        } else if ("ALREADY_REFUNDED".equals(code)) {
            text = context.getString(R.string.sync_problem_already_refunded);
        } else if ("PRODUCT_MISSING".equals(code) || "VARIANT_MISSING".equals(code)) {
            text = context.getString(R.string.sync_problem_product_missing);
        } else if (text == null || text.trim().isEmpty()) {
            text = context.getString(R.string.sync_problem_unknown);
        }
        message.setText(text);

        TextView relative = (TextView) binding.when;
        // updatedAt is read as epoch milliseconds and shown relative to now, such as 5 minutes
        // ago.
        relative.setText(DateUtils.getRelativeTimeSpanString(problem.updatedAt));

        boolean product = "product".equals(problem.entityType);
        retry.setVisibility(canRetry ? View.VISIBLE : View.GONE);
        // Editing is offered only for product records, since the editor is opened with the entity
        // id as productId.
        edit.setVisibility(product && canEdit ? View.VISIBLE : View.GONE);
        keepLocal.setVisibility(canKeepLocal ? View.VISIBLE : View.GONE);

        // Assign the click action listeners
        retry.setOnClickListener(new SyncProblemClickListener(this, problem, 0));
        // Listeners are set on every bind, even on hidden buttons, because a recycled holder must
        // act on the problem now bound to it; the kinds are 0 retry, 1 edit, 2 keep-local and 3
        // use server.
        edit.setOnClickListener(new SyncProblemClickListener(this, problem, 1));
        keepLocal.setOnClickListener(new SyncProblemClickListener(this, problem, 2));

        // The server copy is offered only when retrying is allowed and the problem is marked
        // dirty.
        useServer.setVisibility((canRetry) && problem.dirty ? View.VISIBLE : View.GONE);
        useServer.setOnClickListener(new SyncProblemClickListener(this, problem, 3));
    }

    @Override
    public final ListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = inflater.inflate(R.layout.item_sync_problem, parent, false);

        // Look up every child view; the id of the first missing one is reported
        int missingId = R.id.edit;
        MaterialButton edit = (MaterialButton) PasswordPolicy.findChildViewById(view, R.id.edit);
        if (edit != null) {
            missingId = R.id.keepLocal;
            MaterialButton keepLocal = (MaterialButton) PasswordPolicy.findChildViewById(view, R.id.keepLocal);
            if (keepLocal != null) {
                missingId = R.id.message;
                TextView message = (TextView) PasswordPolicy.findChildViewById(view, R.id.message);
                if (message != null) {
                    missingId = R.id.retry;
                    MaterialButton retry = (MaterialButton) PasswordPolicy.findChildViewById(view, R.id.retry);
                    if (retry != null) {
                        missingId = R.id.state;
                        TextView state = (TextView) PasswordPolicy.findChildViewById(view, R.id.state);
                        if (state != null) {
                            missingId = R.id.title;
                            TextView title = (TextView) PasswordPolicy.findChildViewById(view, R.id.title);
                            if (title != null) {
                                missingId = R.id.useServer;
                                MaterialButton useServer = (MaterialButton) PasswordPolicy.findChildViewById(view, R.id.useServer);
                                if (useServer != null) {
                                    missingId = R.id.when;
                                    TextView when = (TextView) PasswordPolicy.findChildViewById(view, R.id.when);
                                    if (when != null) {
                                        // The layout's root must be a MaterialCardView, or this
                                        // cast fails.
                                        MaterialCardView root = (MaterialCardView) view;
                                        ItemSyncProblemBinding binding = new ItemSyncProblemBinding(root, edit, keepLocal,
                                                message, retry, state, title, useServer, when);
                                        return new SyncProblemViewHolder(binding);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String error = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(error);
    }
}
