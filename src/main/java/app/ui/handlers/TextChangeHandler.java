/*
 * Routes every text edit from one watcher class to one of ten screen behaviours, picked by the
 * integer kind, with target holding the sheet, fragment or view model the watcher was built for.
 * Most branches write the new text into a view-model query or filter and copy the other filter
 * fields from the current value; cases 1, 2, 6, 8 and the default skip the write when the text
 * already matches. All the work happens in afterTextChanged, after the edit is applied. If
 * target's type doesn't match the cast for its kind, the next edit throws ClassCastException.
 */
package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.ui.backend.BackendConnectFragment;
import com.taldavo.android.ui.customers.CustomersFragment;
import com.taldavo.android.ui.pos.PosFragment;
import com.taldavo.android.ui.products.ProductsFragment;
import com.taldavo.android.ui.sales.SalesFragment;
import com.taldavo.android.ui.users.AuditLogFragment;

import app.net.EmailAddress;
import app.sales.SalesViewModel;
import app.sales2.UsageLimit;
import app.session.AuditFilter;
import app.users.AuditLogViewModel;
import app.users.UserListViewModel;
import app.customers.CustomerSearchViewModel;
import app.ui.product.ProductFilter;
import app.ui.product.ProductsViewModel;
import stock.StockAdjustFragment;

/**
 * Handles various UI text change events based on a 'kind' identifier.
 */
public final class TextChangeHandler implements TextWatcher {

    /**
     * Values 0 to 8 select explicit cases; any other value, negatives included, runs the default
     * customers-screen branch.
     */
    public final int kind;
    /**
     * Cast to a different type in each branch with no null check, so it must match the kind given
     * at construction.
     */
    public final Object target;

    public TextChangeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void skipChangeA(int start, int count, int after, CharSequence s) {}

    private final void skipChangeB(int start, int count, int after, CharSequence s) {}

    private final void skipChangeC(int start, int count, int after, CharSequence s) {}

    private final void skipChangeD(int start, int count, int after, CharSequence s) {}

    private final void skipChangeE(int start, int count, int after, CharSequence s) {}

    private final void skipChangeF(int start, int count, int after, CharSequence s) {}

    private final void skipChangeG(int start, int count, int after, CharSequence s) {}

    private final void skipChangeH(int start, int count, int after, CharSequence s) {}

    private final void skipChangeI(int start, int count, int after, CharSequence s) {}

    private final void skipChangeJ(int start, int count, int after, CharSequence s) {}

    private final void skipChangeK(int start, int count, int after, CharSequence s) {}

    private final void skipChangeL(int start, int count, int after, CharSequence s) {}

    private final void skipChangeM(int start, int count, int after, CharSequence s) {}

    private final void skipChangeN(int start, int count, int after, CharSequence s) {}

    private final void skipChangeO(int start, int count, int after, CharSequence s) {}

    private final void skipChangeP(int start, int count, int after, CharSequence s) {}

    private final void skipChangeQ(int start, int count, int after, CharSequence s) {}

    private final void skipChangeR(int start, int count, int after, CharSequence s) {}

    private final void skipChangeS(int start, int count, int after, CharSequence s) {}

    private final void skipChangeT(int start, int count, int after, CharSequence s) {}

    @Override
    public final void afterTextChanged(Editable s) {
        switch (kind) {
            case 0: {
                // From PaymentSheet: Clear amount field error and refresh UI
                PaymentSheet view = (PaymentSheet) target;
                ((TextInputLayout) view.binding.progressBar).setError(null);
                // The error is cleared before the refresh, so the sheet recomputes from the edited
                // amount without a leftover error.
                view.refreshUi();
                break;
            }
            case 1: {
                // From PosFragment: Update the search text only when it changed, keeping the category
                PosFragment listener = (PosFragment) target;
                PosViewModel vm = listener.viewModel;
                String text = s.toString();
                androidx.lifecycle.c0_2<String[]> liveData = vm.searchText;
                String[] current = liveData.d();
                // A null live value counts as empty text with no category, so typing "a" into a
                // fresh screen differs from "" and stores {"a", null}. Text equal to the stored
                // value posts nothing.
                if (!text.equals((current == null ? new String[]{"", null} : current)[0])) {
                    androidx.lifecycle.c0_2<String[]> liveData2 = vm.searchText;
                    // Index 1 holds the category, which the category click path writes as {current
                    // text, category}. It is reread and kept so that typing never clears the
                    // chosen category.
                    String[] existing = liveData2.d();
                    if (existing == null) {
                        existing = new String[]{"", null};
                    }
                    liveData2.k(new String[]{text, existing[1]});
                }
                break;
            }
            case 2: {
                // From ProductsFragment: Update the search text only when it changed
                ProductsViewModel view = ((ProductsFragment) target).viewModel;
                String query = s.toString();
                ProductFilter current = view.currentFilter();
                // Only a changed query is pushed, and the category is copied, so e.g. category
                // "drinks" survives typing "co".
                if (!current.query.equals(query)) {
                    view.searchQuery.setValue(new ProductFilter(query, current.category));
                }
                break;
            }
            case 3: {
                // From SalesFragment: Update query filter when search input changes
                SalesViewModel view = ((SalesFragment) target).viewModel;
                String text = s.toString();
                UsageLimit filter = view.currentFilter();
                // Unlike cases 1 and 2, this sets a new filter on every edit, even when the text
                // is unchanged, copying the count range, time range and scope.
                view.setFilter(new UsageLimit(text, filter.minCount, filter.maxCount, filter.startTime, filter.endTime, filter.scope));
                break;
            }
            case 4:
                // From StockAdjustFragment: Re-evaluate the form after the text changed
                ((StockAdjustFragment) target).onInputChanged();
                break;
            case 5: {
                // From AuditLogFragment: Keep current filters while updating the search text
                AuditLogViewModel vm = ((AuditLogFragment) target).viewModel;
                String search = s.toString();
                AuditFilter current = vm.currentFilter();
                // A new filter is built on every edit; the time range, searchText and category are
                // copied from the current filter, and only the first argument takes the typed
                // text.
                vm.setFilter(new AuditFilter(search, current.fromTime, current.toTime, current.searchText, current.category));
                break;
            }
            case 6: {
                // From UserListViewModel: Update the query when the search text changed
                UserListViewModel view = (UserListViewModel) target;
                String query = s.toString();
                androidx.lifecycle.c0_2<String> liveData = view.query;
                // toString never yields null, so a null stored query always differs and is
                // replaced by the typed text, even an empty one.
                if (!query.equals(liveData.d())) {
                    liveData.k(query);
                }
                break;
            }
            case 7: {
                // From BackendConnectFragment: Toggle the hint from the parsed input and clear server field error
                EmailAddress mailbox = EmailAddress.parse(s.toString());
                BackendConnectFragment dialog = (BackendConnectFragment) target;
                dialog.binding.footerText.setVisibility(mailbox != null && !mailbox.invalid ? View.VISIBLE : View.GONE);
                // Cleared on each edit, so an earlier server error disappears as soon as the user
                // changes the input.
                dialog.binding.urlLayout.setError(null);
                break;
            }
            case 8: {
                // From CustomerSearchViewModel: Update the query when the search text changed
                CustomerSearchViewModel view = (CustomerSearchViewModel) target;
                String query = s.toString();
                androidx.lifecycle.c0_2<String> liveData = view.query;
                // Same compare-then-set as case 6, which avoids posting an identical query to
                // observers.
                if (!query.equals(liveData.d())) {
                    liveData.k(query);
                }
                break;
            }
            default: {
                // From CustomersFragment: Update the customer search query when the text changed
                CustomersFragment view = (CustomersFragment) target;
                // Reaches the same query as case 8, but through the fragment's view model rather
                // than a view model passed in directly.
                CustomerSearchViewModel vm = view.viewModel;
                String query = s.toString();
                androidx.lifecycle.c0_2<String> liveData = vm.query;
                if (!query.equals(liveData.d())) {
                    liveData.k(query);
                }
                break;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The switch has only an empty default, so this callback does nothing for any kind.
        switch (kind) {
            default:
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Also does nothing for any kind; every reaction waits until afterTextChanged has the
        // final text.
        switch (kind) {
            default:
        }
    }
}
