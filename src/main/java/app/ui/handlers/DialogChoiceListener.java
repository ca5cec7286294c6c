package app.ui.handlers;

import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.Month;
import com.google.android.material.datepicker.UtcDates;
import com.google.android.material.datepicker.a_2;
import com.google.android.material.datepicker.e0_2;
import com.taldavo.android.R;
import com.taldavo.android.data.remote.Dto;
import com.taldavo.android.ui.backend.BackendConnectFragment;
import com.taldavo.android.ui.pos.PosFragment;
import com.taldavo.android.ui.users.AuditLogFragment;

import alert.AlertParams;
import app.users.AuditLogViewModel;
import app.auth.UserSession;
import backend.BackendState;
import backend.BackendViewModel;
import daterange.DateRangeListener;
import daterange.RangePickedListener;
import dialog.AlertDialogBuilder;
import app.dispatch.ActionTask;
import app.parcel.BaseFragment;
import message.SnackbarMessage;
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

/**
 * Item-click handler shared by several list dialogs. Owner, payload and extra are cast differently
 * for each action, so the constructor arguments must match the types that case expects.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object owner;
    public final Object payload;
    public final Object extra;

    /**
     * This builds the audit-log user filter: extra holds the labels and payload holds the
     * StringPair list.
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
            // Case 0 handles a tapped held sale. It offers delete on the negative button and
            // resume on the positive one, titled with the sale's label.
            case 0:
                PosFragment posFragment = (PosFragment) this.owner;
                List list = (List) this.payload;
                String[] strArr = (String[]) this.extra;
                JsonRecord jsonRecord = (JsonRecord) list.get(i);
                String str = strArr[i];
                AlertDialogBuilder builder = new AlertDialogBuilder(posFragment.requireContext());
                ((AlertParams) builder.params).title = str;
                builder.setNegativeButton(R.string.pos_held_delete, new HeldSaleDialogListener(posFragment, jsonRecord, 0));
                builder.setPositiveButton(R.string.pos_held_resume, new HeldSaleDialogListener(posFragment, jsonRecord, 1));
                builder.show();
                break;
            // Case 1 hides the cart before starting the print job.
            case 1:
                PosFragment posFragment2 = (PosFragment) this.owner;
                Transaction transaction = (Transaction) this.payload;
                UserSession userSession = (UserSession) this.extra;
                posFragment2.cartVisible = false;
                posFragment2.updateCartVisibility();
                CommonUtils.runPrintJob(posFragment2, R.string.print_ok, new ItemQueryCallback(transaction, userSession, 1), null);
                break;
            // In cases 2 to 4, index 0 clears the filter. List entries are offset by one while
            // labels are not: i = 3 uses list.get(2) with strArr[3].
            case 2:
                ReportsFilterListener reportsFilterListener = (ReportsFilterListener) this.owner;
                List list2 = (List) this.payload;
                String[] strArr2 = (String[]) this.extra;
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
                String str2 = i == 0 ? null : strArr4[i];
                auditLogFragment.userFilterLabel = str2;
                AuditLogViewModel auditLogViewModel = auditLogFragment.viewModel;
                AuditFilter auditFilterCurrentFilter = auditLogViewModel.currentFilter();
                String str3 = null;
                if (i != 0) {
                    str3 = ((StringPair) list4.get(i - 1)).first;
                }
                // Only the search field changes. Actor, time range and category are carried over.
                auditLogViewModel.setFilter(new AuditFilter(auditFilterCurrentFilter.actor, auditFilterCurrentFilter.fromTime, auditFilterCurrentFilter.toTime, str3, auditFilterCurrentFilter.category));
                break;
            // Case 5 reads the chosen index from selection[0] and ignores i. Re-picking the
            // connected store only shows a toast.
            case 5:
                BackendConnectFragment backendConnectFragment = (BackendConnectFragment) this.owner;
                BackendState backendState = (BackendState) this.payload;
                int[] selection = (int[]) this.extra;
                Dto.StoreChoice storeChoice = (Dto.StoreChoice) backendState.stores.get(selection[0]);
                if (!storeChoice.id.equals(backendState.chosenStoreId)) {
                    BackendViewModel backendViewModel = backendConnectFragment.viewModel;
                    String storeId = storeChoice.id;
                    // busy is set true before the task is queued, so further taps while busy start
                    // nothing.
                    if (!Boolean.TRUE.equals(backendViewModel.busy.getValue())) {
                        backendViewModel.busy.setValue(Boolean.TRUE);
                        UserSession userSession2 = backendViewModel.repository.sessions.currentUser;
                        ((ExecutorService) backendViewModel.repository.executors.networkIo).execute(new ActionTask(backendViewModel, storeId, userSession2, 26));
                    }
                } else {
                    SnackbarMessage.make(backendConnectFragment.binding.root, R.string.backend_connected_toast, 0).show();
                }
                break;
            default:
                BaseFragment baseFragment = (BaseFragment) this.owner;
                DateRangeListener dateRangeListener = (DateRangeListener) this.payload;
                String[] strArr5 = (String[]) this.extra;
                // Index 4 opens a custom range picker, index 5 clears the range, the rest are presets.
                if (i == 4) {
                    e0_2 rangeDates = new e0_2();
                    a_2 constraintsBuilder = new a_2();
                    constraintsBuilder.a = a_2.f;
                    constraintsBuilder.b = a_2.g;
                    constraintsBuilder.e = new DateValidatorPointForward(Long.MIN_VALUE);
                    CalendarConstraints constraints = constraintsBuilder.a();
                    Month calendarMonth = constraints.h;
                    Month calendarMonth2 = constraints.g;
                    if (constraints.j == null) {
                        Month selectedMonth = rangeDates.b().isEmpty() ? null : Month.c(((Long) rangeDates.b().iterator().next()).longValue());
                        if (selectedMonth != null && selectedMonth.a(calendarMonth2) >= 0 && selectedMonth.a(calendarMonth) <= 0) {
                            calendarMonth2 = selectedMonth;
                        } else {
                            Month calendarMonth3 = new Month(UtcDates.d());
                            if (calendarMonth3.a(calendarMonth2) < 0 || calendarMonth3.a(calendarMonth) > 0) {
                                calendarMonth3 = calendarMonth2;
                            }
                            calendarMonth2 = calendarMonth3;
                        }
                        constraints.j = calendarMonth2;
                    }
                    MaterialDatePicker picker = new MaterialDatePicker<>();
                    Bundle bundle = new Bundle();
                    bundle.putInt("OVERRIDE_THEME_RES_ID", 0);
                    bundle.putParcelable("DATE_SELECTOR_KEY", rangeDates);
                    bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraints);
                    bundle.putParcelable("DAY_VIEW_DECORATOR_KEY", null);
                    bundle.putInt("TITLE_TEXT_RES_ID_KEY", R.string.sales_date_choose);
                    bundle.putCharSequence("TITLE_TEXT_KEY", null);
                    bundle.putInt("INPUT_MODE_KEY", 0);
                    bundle.putInt("POSITIVE_BUTTON_TEXT_RES_ID_KEY", 0);
                    bundle.putCharSequence("POSITIVE_BUTTON_TEXT_KEY", null);
                    bundle.putInt("POSITIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0);
                    bundle.putCharSequence("POSITIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null);
                    bundle.putInt("NEGATIVE_BUTTON_TEXT_RES_ID_KEY", 0);
                    bundle.putCharSequence("NEGATIVE_BUTTON_TEXT_KEY", null);
                    bundle.putInt("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0);
                    bundle.putCharSequence("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null);
                    picker.setArguments(bundle);
                    // The picked range reaches the same dateRangeListener through
                    // RangePickedListener.
                    picker.v0.add(new RangePickedListener(baseFragment, dateRangeListener));
                    picker.show(baseFragment.childFragmentManager(), "range");
                } else if (i == 5) {
                    // Clearing reports 0 to Long.MAX_VALUE with no label, which covers every
                    // non-negative timestamp.
                    dateRangeListener.onRangeSelected(0L, Long.MAX_VALUE, null);
                } else {
                    // Every other index is a preset range computed from the current time, labelled
                    // with the entry's own text.
                    long[] range = DatabaseUtils.presetRange(i, Calendar.getInstance());
                    dateRangeListener.onRangeSelected(range[0], range[1], strArr5[i]);
                }
                break;
        }
    }

    /**
     * This is the general constructor. The action value must match the payload and extra types
     * used by that case.
     */
    public DialogChoiceListener(Object obj, Object obj2, Object obj3, int i) {
        this.action = i;
        this.owner = obj;
        this.payload = obj2;
        this.extra = obj3;
    }
}
