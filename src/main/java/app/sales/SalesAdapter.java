/*
 * Binds a list of `Transaction` rows to sale list items and reports taps back through
 * `SaleClickListener`. Each bind fills the name, a date and store info line, the formatted amount,
 * a refund or source line, and a sync-state label. Row diffing is delegated to a shared
 * `ListDiffCallback`.
 */
package app.sales;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldavo.android.R;

import app.receipt.ReceiptBuilder;
import app.recycler.BaseViewHolder;
import app.recycler.ListAdapterBase;
import app.refund.SettingsHolder;
import format.ErrorMessages;
import app.ui.handlers.ClickHandler;
import app.ui.handlers.ListDiffCallback;
import model.Transaction;
import money.Money;

public final class SalesAdapter extends ListAdapterBase {
	/**
	 * Shared by every adapter instance; it must be stateless for that.
	 */
	public static final ListDiffCallback DIFF_CALLBACK = new ListDiffCallback(3);
	public final SaleClickListener listener;

    public SalesAdapter(final SaleClickListener listener) {
		super(DIFF_CALLBACK);
		this.listener = listener;
	}

	@Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int vt) {
        return new SaleViewHolder(SettingsHolder.inflateProductView(
			LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder viewHolder, final int pos) {
        SaleViewHolder holder = (SaleViewHolder) viewHolder;
        Transaction sale = (Transaction) getItem(pos);
		Context context = holder.itemView.getContext();
		// The same builder formats both the total and the partial refund amount, so both use the
		// sale's `channel` and `retries` settings.
		ReceiptBuilder receipt = new ReceiptBuilder(sale.channel, sale.retries);
		SettingsHolder binding = holder.binding;
		TextView name = (TextView) binding.listener, refundText = (TextView) binding.extra,
			state = (TextView) binding.data, amount = (TextView) binding.values,
			status = (TextView) binding.clock;

        name.setText(sale.name);

		StringBuilder info = new StringBuilder();
        info.append(DateUtils.formatDateTime(
			context, sale.createdAt, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_ABBREV_MONTH))
			.append(" \u00b7 ").append(sale.owner);

		// The store part is appended only when present. For example, an empty `merchantId` gives
		// "date · owner" with no trailing separator.
		String store = sale.merchantId;
		if (store != null && !store.isEmpty())
			info.append(" \u00b7 ").append(sale.merchantId);

		refundText.setText(info);

		amount.setText(receipt.formatAmount(new Money(sale.retries, sale.terminalId)));

        // A positive `tip` marks a refund. It counts as full once it reaches `terminalId`; with
        // `terminalId` 1000, a `tip` of 1000 shows fully refunded, while 400 shows partially
        // refunded with 400 formatted.
        if (sale.tip > 0L) {
            status.setText(sale.tip >= sale.terminalId ?
				context.getString(R.string.sale_refunded_full) :
				context.getString(R.string.sale_refunded_part,
					ErrorMessages.formatAmount(sale.tip, sale.retries, receipt)));
			status.setTextColor(context.getColor(R.color.status_pending));
        } else {
            status.setText(sale.sourceRef);
			status.setTextColor(context.getColor(R.color.log_debug));
        }
        // Both views are shown on every bind, so recycled rows never keep a visibility left over
        // from elsewhere.
        status.setVisibility(View.VISIBLE);
        state.setVisibility(View.VISIBLE);

		String syncState = sale.state;
        // `state` must be non-null. `SYNCED` maps to synced; `PENDING`, `SYNCING` and `LOCAL_ONLY`
        // map to pending; any other value, including unknown ones, shows as failed.
        state.setText(sale.state.equals("SYNCED") ? context.getString(R.string.sales_status_synced)
			: (syncState.equals("PENDING") || syncState.equals("SYNCING")
			|| syncState.equals("LOCAL_ONLY") ? context.getString(R.string.sales_status_pending)
			: context.getString(R.string.sales_status_failed)));
        // The colours follow the same three groups as the label above, so the two stay consistent.
        state.setTextColor(context.getColor(switch (sale.state) {
			case "SYNCED" -> R.color.status_online;
			case "PENDING", "SYNCING", "LOCAL_ONLY" -> R.color.status_pending;
			default -> R.color.status_offline;
		}));

        // A new handler is attached on every bind, so a recycled row always reports its current
        // sale.
        holder.itemView.setOnClickListener(new ClickHandler(9, this, sale));
    }
}
