/*
 * Routes view-model updates to the POS fragment's views, with the kind code given at construction
 * choosing the handling in b. Kinds 0 and 1 and the default branch unwrap one-shot Event values
 * (variant choice, sale result, held-sale messages) and stop when no content comes back. Kinds 2
 * to 7 apply plain state: settings and currency format, category chips, product list, cart
 * snapshot, product list cache and held count. They share state through the fragment: posSettings
 * and currencyFormatter, set by kind 2, are read by kinds 0 and 1 when they format prices and
 * messages.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.pos.PosFragment;

import java.util.List;

import app.auth.UserSession;
import core.AppContainer;
import app.event.Event;
import app.net.ConnectionHelper;
import app.receipt.ReceiptBuilder;
import app.refund.SettingsHolder;
import app.result.Result;
import app.session.StoreRepository;
import app.util.CommonUtils;
import app.util3.Discount;
import format.ErrorMessages;
import model.Settings;
import model.Transaction;
import receipt.PageLayout;

/**
 * Observes POS view model updates and binds them to the POS fragment.
 */
public final class PosObserver2 implements androidx.lifecycle.g0_2 {
    public final PosFragment fragment;

    /**
     * Creates an observer bound to the POS fragment.
     * @param fragment Owning POS fragment
     * @param kind Which update this observer handles
     */
    public PosObserver2(PosFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }


    /**
     * Selects the branch in b; 0 to 7 each have their own branch, and any other value falls to the
     * default branch, which expects an Event holding a SaleFailure.
     */
    public final int kind;

    @Override
    public final void b(Object entity) {
	    // The entity cast in each branch must match the stream this observer was registered on; a
	    // mismatched kind fails with a ClassCastException.
	    switch (kind) {
		    case 0: {
		        List<Discount> variants = (List<Discount>) ((Event) entity).getContentIfNotHandled();
		        // A null content means there is nothing to show, so no dialog opens.
		        if (variants == null) {
		            return;
		        }
		        Settings posSettings = fragment.posSettings;
		        SettingsHolder settingsHolder = ((PosApp) fragment.U().getApplicationContext()).container.settings;
		        AppContainer.checkNotNull(settingsHolder);
		        boolean stockMode = CommonUtils.isStockModeEnabled(posSettings, settingsHolder);
		        String[] variantLabels = new String[variants.size()];
		        for (int index = 0; index < variants.size(); index++) {
		            Discount item = variants.get(index);
		            // The variant name is used unless it is empty or matches the product name
		            // ignoring case; then the product name is used.
		            String itemName = item.name.isEmpty() || item.name.equalsIgnoreCase(item.productName)
                            ? item.productName : item.name;
		            String price = ErrorMessages.formatAmount(item.price, fragment.currencyFormatter.columns, fragment.currencyFormatter);
		            if (stockMode) {
		                // Stock is clamped to the int range before the cast, so -3 shows as 0 and
		                // 5000000000 shows as 2147483647 instead of wrapping.
		                int stockQuantity = (int) Math.max(0L, Math.min(item.stock, Integer.MAX_VALUE));
		                variantLabels[index] = fragment.u(R.string.pos_variant_item_stock, itemName, price, stockQuantity);
		            } else {
		                variantLabels[index] = fragment.u(R.string.pos_variant_item, itemName, price);
		            }
		        }
		        o3.b_2 dialog = new o3.b_2(fragment.U());
		        // The list must hold at least one variant, since the title reads the first entry;
		        // an empty product name falls back to the generic prompt.
		        String dialogTitle = variants.get(0).productName.isEmpty() ? fragment.t(R.string.pos_choose_variant)
                        : variants.get(0).productName;
                ((h.d_2) dialog.h_3).e = dialogTitle;
                // The listener gets the same list, so the tapped position maps straight back to
                // the variant that built that label.
                dialog.g(variantLabels, new ChoiceDialogListener(fragment, variants, 0));
                dialog.i(R.string.action_cancel, null);
                dialog.f();
                return;
		    }
		    case 1: {
		        PosFragment fr = fragment;
		        Result result = (Result) ((Event) entity).getContentIfNotHandled();
		        if (result == null) {
		            return;
		        }
		        PaymentSheet sheet = (PaymentSheet) fr.m().findFragmentByTag("payment");
		        if (!result.isSuccess()) {
		            app.result.ApiError error = result.getError();
		            String msg = ConnectionHelper.errorMessage(fr.U(), error, fr.currencyFormatter);
		            // A failure is written into the open sheet's message text when the sheet
		            // exists and z() holds; otherwise it goes to a snackbar.
		            if (sheet != null && sheet.z()) {
		                PaymentSheet ps = sheet;
		                if (ps.binding != null) {
		                    ps.binding.titleText.setText(msg);
		                }
		                return;
		            }
		            fr.showSnackbar(msg);
		            return;
		        }
		        if (sheet != null) {
		            // d0() runs on success before the transaction is read, so it happens even when
		            // the result carries no transaction.
		            sheet.d0();
		        }
		        Transaction receipt = (Transaction) result.value;
		        if (receipt == null) {
		            return;
		        }
		        // The formatter uses receipt.channel, or the fragment formatter's target when
		        // channel is empty, with receipt.retries, which is also the scale passed to each
		        // formatAmount call below.
		        ReceiptBuilder rcf = new ReceiptBuilder(receipt.channel.isEmpty()
                        ? (String) fr.currencyFormatter.target : receipt.channel, receipt.retries);
		        StringBuilder msg = new StringBuilder(fr.u(R.string.sale_done_message, receipt.name,
		                ErrorMessages.formatAmount(receipt.terminalId, receipt.retries, rcf),
		                receipt.sourceRef));
		        // The change line is added only for a positive value, so a sale paid exactly shows
		        // just the done message.
		        if (receipt.serverTimestamp > 0) {
		            msg.append("\n\n").append(fr.u(R.string.sale_done_change,
		                    ErrorMessages.formatAmount(receipt.serverTimestamp, receipt.retries, rcf)));
		        }
		        o3.b_2 dialog = new o3.b_2(fr.U());
		        dialog.n(R.string.sale_done_title);
                ((h.d_2) dialog.h_3).c = R.drawable.ic_check_circle;
                ((h.d_2) dialog.h_3).g = msg;
		        dialog.k(R.string.sale_done_new, new PosDialogClickListener(fr, 0));
                ((h.d_2) dialog.h_3).n = false;
		        AppContainer container = ((PosApp) fr.U().getApplicationContext()).container;
		        com.google.android.material.datepicker.d_2 printSettings = container.printSettings;
		        AppContainer.checkNotNull(printSettings);
		        PageLayout pl = printSettings.d();
		        UserSession sess = container.sessionManager.session;
		        // Printing needs an enabled layout and a signed-in session; "auto" starts the
		        // print job at once, "ask" adds a print button to the dialog, and any other mode
		        // does neither.
		        if (pl.isEnabled() && sess != null) {
		            if ("auto".equals(pl.printMode)) {
		                CommonUtils.runPrintJob(fr, R.string.print_ok, new ItemQueryCallback(receipt, sess, 0), null);
		            } else if ("ask".equals(pl.printMode)) {
		                dialog.j(R.string.sale_print, new DialogChoiceListener(fr,
                                receipt, sess, 1));
		            }
		        }
                // The dialog is shown only after the optional print button is set, so that button
                // appears in it.
                dialog.f();
		        return;
		    }
		    case 2: {
		        PosFragment posFragment = fragment;
		        Settings settings = (Settings) entity;
		        posFragment.posSettings = settings;
		        // The formatter is rebuilt from the new settings before the adapters take it, so
		        // later variant and receipt messages use the new currency.
		        posFragment.currencyFormatter = StoreRepository.currencyFormat(settings);
		        ProductListAdapter adapter = posFragment.productAdapter;
		        ReceiptBuilder receiptBuilder = posFragment.currencyFormatter;
		        SettingsHolder settingsHolder = ((PosApp) posFragment.U().getApplicationContext()).container.settings;
		        AppContainer.checkNotNull(settingsHolder);
		        boolean isStock = CommonUtils.isStockModeEnabled(settings, settingsHolder);
		        adapter.currency = receiptBuilder;
		        adapter.showStock = isStock;
		        // Adapters are notified over their full range only when they hold items, so
		        // visible rows rebind with the new currency and stock flag.
		        if (adapter.a() > 0)
		            adapter.a_3.d(0, adapter.a(), null);
		        CartAdapter adapterCart = posFragment.cartAdapter;
		        ReceiptBuilder receiptBuilderCart = posFragment.currencyFormatter;
		        adapterCart.moneyFormat = receiptBuilderCart;
		        if (adapterCart.a() > 0)
		            adapterCart.a_3.d(0, adapterCart.a(), null);
		        posFragment.refreshCart();
		        return;
		    }
		    case 3: {
		        PosFragment posFragment = fragment;
		        List<String> category = (List<String>) entity;
		        ((ChipGroup) posFragment.productsBinding.categoryChips).removeAllViews();
		        String[] searchState = (String[]) posFragment.viewModel.searchText.d();
		        // searchText holds the query and the category; a null value counts as an empty
		        // query with no category.
		        String selectedCategory = (searchState == null ? new String[]{"", null} : searchState)[1];
		        String allLabel = posFragment.t(R.string.pos_all);
		        // The All chip is selected exactly when no category is chosen.
		        boolean isAllSelected = selectedCategory == null;
		        ((ChipGroup) posFragment.productsBinding.categoryChips).addView(posFragment.createFilterChip(allLabel, null, isAllSelected));
		        if (category != null) {
		            for (String cat : category) {
		                // Categories match ignoring case; with no category chosen each name is
		                // compared with "", so only an empty name would also be marked.
		                boolean isCurrCat = cat.equalsIgnoreCase(selectedCategory != null
                                ? selectedCategory
                                : "");
		                ((ChipGroup) posFragment.productsBinding.categoryChips).addView(posFragment.createFilterChip(cat, cat, isCurrCat));
		            }
		        }
		        return;
		    }
		    case 4: {
		        PosFragment posFragment = fragment;
		        List products = (List) entity;
		        posFragment.productAdapter.h(products);
		        boolean empty = products == null || products.isEmpty();
		        ((TextView) posFragment.productsBinding.emptyText).setVisibility(empty ? View.VISIBLE : View.GONE);
		        // Without a search query or category the list itself is empty, otherwise nothing matched
		        ((TextView) posFragment.productsBinding.emptyText).setText((posFragment.viewModel.searchText.d() == null
                        ? new String[]{"", null} : (String[]) posFragment.viewModel.searchText.d())[0].isEmpty()
                        && (posFragment.viewModel.searchText.d() == null ? new String[]{"", null}
                        : (String[]) posFragment.viewModel.searchText.d())[1] == null ? R.string.pos_no_products : R.string.pos_no_match);
		        return;
		    }
		    case 5: {
		        PosFragment posFragment = fragment;
		        posFragment.cartState = (CartSnapshot) entity;
		        posFragment.refreshCart();
		        return;
		    }
		    case 6:
		        // The list is only stored; nothing on screen is refreshed here.
		        fragment.products = (List) entity;
		        return;
		    case 7: {
		        Integer count = (Integer) entity;
		        ((MaterialButton) fragment.cartBinding.heldButton).setText(count == null || count == 0
                        ? fragment.t(R.string.pos_held) : fragment.u(R.string.pos_held_count, count));
		        return;
		    }
		    default: {
		        PosFragment fr = fragment;
		        SaleFailure message = (SaleFailure) ((Event) entity).getContentIfNotHandled();
		        if (message == null) {
		            return;
		        }
		        app.result.ApiError error = message.error;
		        String code = message.code;
		        // An error outranks the code; otherwise "held" shows a confirmation and a
		        // "dropped:" code shows its remainder, for example "dropped:3" passes "3", since
		        // substring(8) strips that eight-character prefix. Any other code shows nothing.
		        if (error != null) {
		            fr.showSnackbar(ConnectionHelper.errorMessage(fr.U(), error, fr.currencyFormatter));
		        } else if ("held".equals(code)) {
		            fr.showSnackbar(fr.t(R.string.pos_held_done));
		        } else if (code != null && code.startsWith("dropped:")) {
		            fr.showSnackbar(fr.u(R.string.pos_held_dropped, code.substring(8)));
		        }
		        return;
		    }
		}
    }
}
