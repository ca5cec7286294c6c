/*
 * Drives several list and settings screens from their LiveData through one Observer class. The
 * kind chosen at construction picks the branch and fixes how fragment, extra and the emitted value
 * are cast, so they must match or a ClassCastException follows. List branches share a pattern:
 * submit the list to the adapter, show the empty view with visibility 0 (VISIBLE) or hide it with
 * 8 (GONE), and pick an empty or a no-match message from the current filter. Other branches apply
 * settings to the product adapter, schedule a sale detail task, rebuild the payment method
 * switches, or update the backend connection form.
 */
package app.ui.product;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.backend.BackendConnectFragment;
import com.taldavo.android.ui.customers.CustomersFragment;
import com.taldavo.android.ui.home.HomeFragment;
import com.taldavo.android.ui.products.ProductsFragment;
import com.taldavo.android.ui.sales.SaleDetailFragment;
import com.taldavo.android.ui.sales.SalesFragment;
import com.taldavo.android.ui.settings.PaymentMethodsFragment;
import com.taldavo.android.ui.setup.SetupActivity;
import com.taldavo.android.ui.users.AuditLogFragment;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.parcel.BaseFragment;
import app.sales.SaleDetailTask;
import app.sales.SalesAdapter;
import app.session.AuditCategory;
import app.session.AuditFilter;
import app.session.StoreRepository;
import app.setup.SetupHost;
import app.users.RecordsAdapter;
import app.customers.CustomerAdapter;
import app.customers.CustomerPickerDialog;
import app.refund.SettingsHolder;
import app.receipt.ReceiptBuilder;
import app.sales2.UsageLimit;
import backend.BackendSettings;
import core.AppContainer;
import model.LocalItem;
import model.Settings;
import ui.PaymentMethodToggleListener;
import app.util.CommonUtils;

/**
 * Shared observer for several screens; {@code kind} selects the screen and
 * {@code extra} carries the screen-specific helper (adapter, container or state).
 */
public final class ScreenObserver implements Observer {
   public final int kind;
   public final androidx.fragment.app.Fragment fragment;
   public final Object extra;

   public ScreenObserver(androidx.fragment.app.Fragment fragment, Object extra, int kind) {
      this.kind = kind;
      this.fragment = fragment;
      this.extra = extra;
   }

   @Override
   public final void onChanged(Object value) {
      int kind = this.kind;
      // The default label comes before case 7 in the source, but Java still matches case 7
      // directly. Default handles every kind outside 0 to 7 as the home screen.
      switch (kind) {
         case 0:
            ProductsFragment productsFragment = (ProductsFragment)this.fragment;
            AppContainer productsContainer = (AppContainer)this.extra;
            Settings settings = (Settings)value;
            ProductListAdapter productAdapter = productsFragment.adapter;
            ReceiptBuilder currencyFormat = StoreRepository.currencyFormat(settings);
            SettingsHolder settingsHolder = productsContainer.settings;
            AppContainer.requireNonNull(settingsHolder);
            // Both adapter fields are set before the notify call, so rebinding reads the new
            // currency format and stock flag.
            boolean stockVisible = CommonUtils.isStockModeEnabled(settings, settingsHolder);
            productAdapter.currencyConfig = currencyFormat;
            productAdapter.stockVisible = stockVisible;
            int itemCount = productAdapter.getItemCount();
            // Notifying a change over all current rows rebinds each item without treating any row
            // as inserted or removed. With zero items it changes nothing.
            productAdapter.notifyItemRangeChanged(0, itemCount, (Object)null);
            break;
         case 1:
            SaleDetailFragment saleDetailFragment = (SaleDetailFragment)this.fragment;
            String saleId = (String)this.extra;
            List saleLines = (List)value;
            Context context = saleDetailFragment.U();
            int mode = PosApp.NO_MODE;
            AppContainer saleContainer = ((PosApp)context.getApplicationContext()).components;
            ((ExecutorService)saleContainer.executors.diskIo).execute(new SaleDetailTask(saleDetailFragment, saleContainer, saleId, 0));
            break;
         case 2:
            SalesFragment salesFragment = (SalesFragment)this.fragment;
            SalesAdapter salesAdapter = (SalesAdapter)this.extra;
            List sales = (List)value;
            salesAdapter.submitList(sales);
            int saleCount;
            if (sales == null) {
               saleCount = 0;
            } else {
               saleCount = sales.size();
            }

            UsageLimit salesFilter = salesFragment.viewModel.currentFilter();
            boolean salesFiltered;
            // A non-empty name search or any active filter selects the no-match message. Only
            // active filters add the filtered suffix to the summary further down.
            if (!salesFilter.name.isEmpty() || salesFragment.hasActiveFilters(salesFilter)) {
               salesFiltered = true;
            } else {
               salesFiltered = false;
            }

            byte salesEmptyVisibility;
            if (saleCount == 0) {
               salesEmptyVisibility = 0;
            } else {
               salesEmptyVisibility = 8;
            }

            ((TextView)salesFragment.binding.emptyText).setVisibility(salesEmptyVisibility);
            TextView salesEmptyText = (TextView)salesFragment.binding.emptyText;
            int salesEmptyMessage;
            if (salesFiltered) {
               salesEmptyMessage = R.string.sales_no_match;
            } else {
               salesEmptyMessage = R.string.sales_empty;
            }

            salesEmptyText.setText(salesEmptyMessage);
            Object[] shownArgs = new Object[1];
            shownArgs[0] = Integer.valueOf(saleCount);
            // Example: 3 sales with active filters and an own-only restriction give the plural
            // shown text, then " · " and sales_filtered, then " · " and sales_own_only. With
            // neither condition, the plural text stands alone.
            String shownText = salesFragment.s().getQuantityString(R.plurals.sales_shown, saleCount, shownArgs);
            if (salesFragment.hasActiveFilters(salesFilter)) {
               StringBuilder filteredBuilder = (new StringBuilder()).append(shownText).append(" \u00b7 ");
               shownText = filteredBuilder.append(salesFragment.t(R.string.sales_filtered)).toString();
            }

            String summaryText = shownText;
            if (salesFragment.viewModel.restrictedToOwn) {
               StringBuilder ownOnlyBuilder = (new StringBuilder()).append(summaryText).append(" \u00b7 ");
               summaryText = ownOnlyBuilder.append(salesFragment.t(R.string.sales_own_only)).toString();
            }

            ((TextView)salesFragment.binding.summary).setText(summaryText);
            break;
         case 3:
            PaymentMethodsFragment paymentFragment = (PaymentMethodsFragment)this.fragment;
            AppContainer paymentContainer = (AppContainer)this.extra;
            List methods = (List)value;
            ((LinearLayout)paymentFragment.binding.methodList).removeAllViews();
            // The switch list is rebuilt from scratch on each emission, and a null list leaves it
            // empty.
            if (methods != null) {
               int spacing = paymentFragment.s().getDimensionPixelSize(R.dimen.card_spacing);
               Iterator methodIterator = methods.iterator();

               while(methodIterator.hasNext()) {
                  LocalItem method = (LocalItem)methodIterator.next();
                  MaterialSwitch methodSwitch = new MaterialSwitch(paymentFragment.U(), null);
                  methodSwitch.setText(method.name);
                  methodSwitch.setChecked(method.visible);
                  methodSwitch.setMinHeight(paymentFragment.s().getDimensionPixelSize(R.dimen.touch_target));
                  // Half the card spacing goes above and half below each switch. Integer division
                  // rounds down, so a spacing of 15 px gives 7 px on each side.
                  int verticalPadding = spacing / 2;
                  methodSwitch.setPadding(0, verticalPadding, 0, verticalPadding);
                  StringBuilder description = (new StringBuilder()).append(method.name).append(", ");
                  String sourceLabel;
                  // The content description adds the method's source. A location equal to
                  // "BACKEND" reads as from-backend; anything else, including null, reads as
                  // local.
                  if ("BACKEND".equals(method.location)) {
                     sourceLabel = paymentFragment.t(R.string.payment_methods_from_backend);
                  } else {
                     sourceLabel = paymentFragment.t(R.string.payment_methods_local);
                  }

                  description = description.append(sourceLabel);
                  CharSequence descriptionText = description.toString();
                  methodSwitch.setContentDescription(descriptionText);
                  // cash can never be switched off
                  methodSwitch.setEnabled(true ^ "cash".equals(method.key));
                  // The listener is attached after setChecked, so setting the initial state does
                  // not fire it. It gets the method and the container so it can handle later
                  // toggles.
                  methodSwitch.setOnCheckedChangeListener(new PaymentMethodToggleListener(paymentFragment, method, paymentContainer));
                  LinearLayout methodList = (LinearLayout)paymentFragment.binding.methodList;
                  // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                  ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
                  methodList.addView(methodSwitch, layoutParams);
               }
            }
            break;
         case 4:
            AuditLogFragment auditFragment = (AuditLogFragment)this.fragment;
            RecordsAdapter recordsAdapter = (RecordsAdapter)this.extra;
            List records = (List)value;
            recordsAdapter.submitList(records);
            int recordCount;
            if (records == null) {
               recordCount = 0;
            } else {
               recordCount = records.size();
            }

            AuditFilter auditFilter = auditFragment.viewModel.currentFilter();
            byte auditEmptyVisibility;
            if (recordCount == 0) {
               auditEmptyVisibility = 0;
            } else {
               auditEmptyVisibility = 8;
            }

            ((TextView)auditFragment.binding.emptyText).setVisibility(auditEmptyVisibility);
            TextView auditEmptyText = (TextView)auditFragment.binding.emptyText;
            boolean auditFiltered;
            // The list counts as unfiltered only when it is not limited, has no search text, uses
            // AuditCategory.ALL and has an empty actor. Any one difference selects audit_no_match.
            if (!auditFilter.isLimited() && auditFilter.searchText == null && auditFilter.category == AuditCategory.ALL && auditFilter.actor.isEmpty()) {
               auditFiltered = false;
            } else {
               auditFiltered = true;
            }

            int auditEmptyMessage;
            if (auditFiltered) {
               auditEmptyMessage = R.string.audit_no_match;
            } else {
               auditEmptyMessage = R.string.audit_empty;
            }

            auditEmptyText.setText(auditEmptyMessage);
            TextView auditSummary = (TextView)auditFragment.binding.summary;
            String auditSummaryText;
            // the audit list is capped at 500 entries
            if (recordCount >= 500) {
               // Example: 500 rows show audit_limited with 500, while 499 rows show the
               // audit_shown plural for 499.
               auditSummaryText = auditFragment.u(R.string.audit_limited, Integer.valueOf(500));
            } else {
               auditSummaryText = auditFragment.s().getQuantityString(R.plurals.audit_shown, recordCount, Integer.valueOf(recordCount));
            }

            auditSummary.setText(auditSummaryText);
            break;
         case 5:
            BackendConnectFragment connectFragment = (BackendConnectFragment)this.fragment;
            Bundle savedState = (Bundle)this.extra;
            BackendSettings backendSettings = (BackendSettings)value;
            boolean loggedIn = backendSettings.loggedIn;
            String backendUrl = backendSettings.backendUrl;
            connectFragment.connected = loggedIn;
            // The stored URL is copied in only on a fresh start (no saved state) and only into an
            // empty field. This keeps restored or typed text from being overwritten.
            if (savedState == null && backendUrl != null && CommonUtils.getTrimmedText(connectFragment.binding.urlInput).isEmpty()) {
               connectFragment.binding.urlInput.setText(backendUrl);
            }

            // The info card shows only while logged in. The save button label further down
            // switches between reconnect and connect on the same flag.
            connectFragment.binding.infoCard.setVisibility(loggedIn ? 0 : 8);
            View footer = connectFragment.binding.cancelButton;
            byte footerVisibility;
            // The cancel footer shows only when logged in and the fragment's l bundle holds
            // "wizard" as false. A missing key defaults to true and hides the footer.
            if (loggedIn && connectFragment.l != null) {
               if (connectFragment.l.getBoolean("wizard", true)) {
                  footerVisibility = 8;
               } else {
                  footerVisibility = 0;
               }
            } else {
               footerVisibility = 8;
            }

            footer.setVisibility(footerVisibility);
            if (loggedIn) {
               connectFragment.binding.counterText.setText(R.string.backend_connected);
               TextView connectedDetail = connectFragment.binding.statusText;
               Object[] detailArgs = new Object[3];
               // The detail text is filled with the account id, name and device code. A null name
               // or device code shows as "-".
               detailArgs[0] = backendSettings.accountId;
               String accountName = backendSettings.name;
               if (accountName == null) {
                  accountName = "-";
               }

               detailArgs[1] = accountName;
               String deviceCode = backendSettings.deviceCode;
               if (deviceCode == null) {
                  deviceCode = "-";
               }

               detailArgs[2] = deviceCode;
               CharSequence detailText = connectFragment.u(R.string.backend_connected_detail, detailArgs);
               connectedDetail.setText(detailText);
               connectFragment.binding.saveButton.setText(R.string.backend_reconnect);
            } else {
               connectFragment.binding.saveButton.setText(R.string.backend_connect);
            }

            // Only a host implementing SetupHost is told to refresh its buttons, which is done
            // through a cast to SetupActivity.
            if (connectFragment.l() instanceof SetupHost) {
               ((SetupActivity)connectFragment.l()).updateButtons();
            }
            break;
         case 6:
            CustomerPickerDialog pickerDialog = (CustomerPickerDialog)this.fragment;
            CustomerAdapter pickerAdapter = (CustomerAdapter)this.extra;
            List pickerCustomers = (List)value;
            pickerAdapter.submitList(pickerCustomers);
            byte pickerEmptyVisibility;
            // The empty view shows for a null or empty list and is hidden otherwise.
            if (pickerCustomers != null && !pickerCustomers.isEmpty()) {
               pickerEmptyVisibility = 8;
            } else {
               pickerEmptyVisibility = 0;
            }

            ((TextView)pickerDialog.binding.empty).setVisibility(pickerEmptyVisibility);
            break;
         default:
            HomeFragment homeFragment = (HomeFragment)this.fragment;
            SalesAdapter recentSalesAdapter = (SalesAdapter)this.extra;
            List recentSales = (List)value;
            recentSalesAdapter.submitList(recentSales);
            // The badge is visible when there are no recent sales, and a null list counts as none.
            homeFragment.binding.badgeText.setVisibility(recentSales == null || recentSales.isEmpty() ? 0 : 8);
            break;
         case 7:
            CustomersFragment customersFragment = (CustomersFragment)this.fragment;
            CustomerAdapter customerAdapter = (CustomerAdapter)this.extra;
            List customers = (List)value;
            customerAdapter.submitList(customers);
            boolean noCustomers;
            if (customers == null || customers.isEmpty()) {
               noCustomers = true;
            } else {
               noCustomers = false;
            }

            byte customersEmptyVisibility;
            if (noCustomers) {
               customersEmptyVisibility = 0;
            } else {
               customersEmptyVisibility = 8;
            }

            ((TextView)customersFragment.binding.extra).setVisibility(customersEmptyVisibility);
            TextView customersEmptyText = (TextView)customersFragment.binding.extra;
            // The empty message follows the search text. Null becomes empty, and whitespace such
            // as "  " trims to empty and shows customers_empty, while "ab" shows
            // customers_no_match.
            String search = (String)customersFragment.viewModel.query.getValue();
            if (search == null) {
               search = "";
            }

            int customersEmptyMessage;
            if (search.trim().isEmpty()) {
               customersEmptyMessage = R.string.customers_empty;
            } else {
               customersEmptyMessage = R.string.customers_no_match;
            }

            customersEmptyText.setText(customersEmptyMessage);
      }
   }
}
