/*
 * Handles dialog item clicks for six actions chosen by an integer: opening a held-sale menu,
 * printing a finished sale, applying report, sales or audit-log user filters, switching the
 * backend store, and picking a date range. Each branch casts owner, payload and extra back to the
 * types it needs. In the filter branches dialog index 0 means no filter and index n maps to
 * payload entry n - 1, while extra holds the labels indexed like the dialog items.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.taldavo.android.R;
import com.taldavo.android.data.remote.Dto;
import com.taldavo.android.ui.backend.BackendConnectFragment;
import com.taldavo.android.ui.pos.PosFragment;
import com.taldavo.android.ui.users.AuditLogFragment;

import app.dialog.AlertParams;
import app.users.AuditLogViewModel;
import app.auth.UserSession;
import backend.BackendState;
import backend.BackendViewModel;
import app.filters.DateRangeListener;
import daterange.RangePickedListener;
import app.dialog.AlertDialogBuilder;
import app.dispatch.ActionTask;
import app.parcel.BaseFragment;
import com.google.android.material.snackbar.Snackbar;
import model.JsonRecord;
import model.Transaction;
import app.util3.StringPair;
import app.reports.ReportsFilterListener;
import app.sales.SalesFragmentCallbacks;
import app.session.AuditFilter;
import app.util.CommonUtils;
import app.util.DatabaseUtils;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object owner;
    public final Object payload;
    /**
     * Holds item labels for most actions, a UserSession for action 1 and an int[] whose first slot
     * is the selected store index for action 5.
     */
    public final Object extra;

    /**
     * Fixes action 4 for the audit log user list; the labels go to extra and the list to payload,
     * matching what case 4 reads.
     */
    public DialogChoiceListener(AuditLogFragment auditLogFragment, String[] strArr, List list) {
        this.action = 4;
        this.owner = auditLogFragment;
        this.extra = strArr;
        this.payload = list;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                PosFragment posFragment = (PosFragment) this.owner;
                List list = (List) this.payload;
                String[] strArr = (String[]) this.extra;
                JsonRecord jsonRecord = (JsonRecord) list.get(i);
                String str = strArr[i];
                AlertDialogBuilder builder = new AlertDialogBuilder(posFragment.requireContext());
                ((AlertParams) builder.params).title = str;
                // Both buttons get a HeldSaleDialogListener for the same record: action 0 is tied
                // to delete and action 1 to resume.
                builder.setNegativeButton(R.string.pos_held_delete, new HeldSaleDialogListener(posFragment, jsonRecord, 0));
                builder.setPositiveButton(R.string.pos_held_resume, new HeldSaleDialogListener(posFragment, jsonRecord, 1));
                builder.show();
                break;
            case 1:
                PosFragment posFragment2 = (PosFragment) this.owner;
                Transaction transaction = (Transaction) this.payload;
                UserSession userSession = (UserSession) this.extra;
                // The cart panel is hidden before the print job starts; ItemQueryCallback action 1
                // supplies the print status for this transaction and user.
                posFragment2.cartVisible = false;
                posFragment2.updateCartVisibility();
                CommonUtils.runPrintJob(posFragment2, R.string.print_ok, new ItemQueryCallback(transaction, userSession, 1), null);
                break;
            case 2:
                ReportsFilterListener reportsFilterListener = (ReportsFilterListener) this.owner;
                List list2 = (List) this.payload;
                String[] strArr2 = (String[]) this.extra;
                // Index 0 is the all entry with no pair behind it, so the list is read at i - 1;
                // with pairs [A, B] the labels hold three entries, and choosing 2 applies B's
                // first value with label strArr2[2].
                if (i == 0) {
                    reportsFilterListener.applySelection(null, null);
                } else {
                    reportsFilterListener.applySelection(((StringPair) list2.get(i - 1)).first, strArr2[i]);
                }
                break;
            case 3:
                SalesFragmentCallbacks salesFragmentCallbacks = (SalesFragmentCallbacks) this.owner;
                List list3 = (List) this.payload;
                String[] strArr3 = (String[]) this.extra;
                // Same offset as case 2: index 0 clears the sales filter by passing two nulls.
                if (i == 0) {
                    salesFragmentCallbacks.onFilterSelected(null, null);
                } else {
                    salesFragmentCallbacks.onFilterSelected(((StringPair) list3.get(i - 1)).first, strArr3[i]);
                }
                break;
            case 4:
                AuditLogFragment auditLogFragment = (AuditLogFragment) this.owner;
                String[] strArr4 = (String[]) this.extra;
                List list4 = (List) this.payload;
                // The label is kept on the fragment, and the id from the shifted list replaces
                // only the searchText position of the new AuditFilter; index 0 puts null in both.
                String str2 = i == 0 ? null : strArr4[i];
                auditLogFragment.userFilterLabel = str2;
                AuditLogViewModel auditLogViewModel = auditLogFragment.viewModel;
                AuditFilter auditFilterCurrentFilter = auditLogViewModel.currentFilter();
                String str3 = null;
                if (i != 0) {
                    str3 = ((StringPair) list4.get(i - 1)).first;
                }
                auditLogViewModel.setFilter(new AuditFilter(auditFilterCurrentFilter.actor, auditFilterCurrentFilter.fromTime, auditFilterCurrentFilter.toTime, str3, auditFilterCurrentFilter.category));
                break;
            case 5:
                BackendConnectFragment backendConnectFragment = (BackendConnectFragment) this.owner;
                BackendState backendState = (BackendState) this.payload;
                // The store index comes from selection[0], not from the clicked index i.
                int[] selection = (int[]) this.extra;
                Dto.StoreChoice storeChoice = (Dto.StoreChoice) backendState.stores.get(selection[0]);
                // Choosing the store that is already chosen only shows the connected message and
                // makes no network call.
                if (!storeChoice.id.equals(backendState.chosenStoreId)) {
                    BackendViewModel backendViewModel = backendConnectFragment.viewModel;
                    String storeId = storeChoice.id;
                    // The busy flag blocks a second request while one is pending; it is set before
                    // ActionTask kind 26 is queued on the network executor.
                    if (!Boolean.TRUE.equals(backendViewModel.busy.getValue())) {
                        backendViewModel.busy.setValue(Boolean.TRUE);
                        UserSession userSession2 = backendViewModel.repository.sessions.currentUser;
                        ((ExecutorService) backendViewModel.repository.executors.networkIo).execute(new ActionTask(backendViewModel, storeId, userSession2, 26));
                    }
                } else {
                    Snackbar.make(backendConnectFragment.binding.scrollView, R.string.backend_connected_toast, Snackbar.LENGTH_LONG).show();
                }
                break;
            default:
                // The date-range branch handles any action value other than 0 to 5.
                Fragment baseFragment = (Fragment) this.owner;
                DateRangeListener dateRangeListener = (DateRangeListener) this.payload;
                String[] strArr5 = (String[]) this.extra;
                // Index 4 opens a custom range picker, index 5 clears the range, the rest are presets.
                if (i == 4) {
                    // Material's range picker, with every day allowed.
                    CalendarConstraints constraints = new CalendarConstraints.Builder()
                            .setValidator(DateValidatorPointForward.from(Long.MIN_VALUE)).build();
                    MaterialDatePicker picker = MaterialDatePicker.Builder.dateRangePicker()
                            .setTitleText(R.string.sales_date_choose)
                            .setCalendarConstraints(constraints)
                            .build();
                    picker.addOnPositiveButtonClickListener(new RangePickedListener(baseFragment, dateRangeListener));
                    picker.show(baseFragment.getChildFragmentManager(), "range");
                } else if (i == 5) {
                    // Clearing sends 0 to Long.MAX_VALUE with no label, a range that covers every
                    // timestamp.
                    dateRangeListener.onRangeSelected(0L, Long.MAX_VALUE, null);
                } else {
                    // Any other index is turned into a start and end by presetRange from the
                    // current time, and the label at the same index goes with it.
                    long[] range = DatabaseUtils.presetRange(i, Calendar.getInstance());
                    dateRangeListener.onRangeSelected(range[0], range[1], strArr5[i]);
                }
                break;
        }
    }

    /**
     * Used for every action; the caller must pass objects whose types match the casts in the
     * chosen branch.
     */
    public DialogChoiceListener(Object obj, Object obj2, Object obj3, int i) {
        this.action = i;
        this.owner = obj;
        this.payload = obj2;
        this.extra = obj3;
    }
}
