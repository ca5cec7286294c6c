/*
 * Routes a dialog click to one of nine actions chosen by the integer given at construction. Each
 * action casts the stored fragment and argument to the types it expects and uses the clicked
 * index. Point-of-sale actions queue SaleActionRunnable work on the PosFragment view model's
 * executor. Printer, receipt, report, sales, sync, audit log and backup actions update fragment
 * fields or view model filters, post a fragment result, or queue tasks on the container's disk-IO
 * executor. The action number and the argument's runtime type must match, or the casts throw
 * ClassCastException.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import com.google.android.material.textfield.TextInputEditText;
import com.taldavo.android.R;
import com.taldavo.android.ui.backup.BackupFragment;
import com.taldavo.android.ui.pos.PosFragment;
import com.taldavo.android.ui.print.PrinterSettingsFragment;
import com.taldavo.android.ui.reports.ReportsFragment;
import com.taldavo.android.ui.sales.SalesFragment;
import com.taldavo.android.ui.sync.SyncFragment;
import com.taldavo.android.ui.users.AuditLogFragment;

import core.AppContainer;
import app.users.AuditLogViewModel;
import app.auth.UserSession;
import backup.ui.BackupViewModel;
import app.sales2.LineItem;
import app.sales2.UsageLimit;
import app.dispatch.PrinterSettingsTask;
import app.dispatch.ReceiptPreviewDialog;
import androidx.fragment.app.Fragment;
import app.util3.Discount;
import receipt.PageLayout;
import app.reports2.ReportQuery;
import reporting.ReportType;
import app.reports.ReportsViewModel;
import app.sales.SalesViewModel;
import app.session.AuditCategory;
import app.session.AuditFilter;
import app.sync.SyncActionTask;
import app.sync.SyncViewModel;
import app.sync2.SyncEntrySnapshot;
import printers.PrinterDevice;
import app.printer.transport.UsbConnection;
import usb.CursorUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class ChoiceDialogListener implements DialogInterface.OnClickListener {
    /**
     * Selects the switch branch; any value outside 0 to 8 falls through to the backup restore
     * branch.
     */
    public final int action;
    public final Fragment fragment;
    /**
     * Its type depends on the action: a List for 0, 3 and 5, a text field for 1, a LineItem for 2,
     * a Bundle for 4, a String[] for 6, a SyncEntrySnapshot for 7, an AuditCategory[] for 8 and
     * the AppContainer otherwise.
     */
    public final Object argument;

    public ChoiceDialogListener(Fragment baseFragment, Object obj, int i) {
        this.action = i;
        this.fragment = baseFragment;
        this.argument = obj;
    }

    /**
     * The index i is the chosen dialog item and indexes the argument list or array directly, so
     * the dialog's item order must match the argument's order.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            // Case 0 passes the chosen discount's id, which may be null, to SaleActionRunnable kind
            // 6.
            case 0:
                PosFragment posFragment = (PosFragment) this.fragment;
                List list = (List) this.argument;
                PosViewModel posViewModel = posFragment.viewModel;
                String str = ((Discount) list.get(i)).id;
                posViewModel.executor.execute(new SaleActionRunnable(posViewModel, str != null ? str : null, 6));
                return;
            // Case 1 is the hold-sale dialog built by PosClickListener action 2: the trimmed label
            // typed into that dialog's field goes to SaleActionRunnable kind 5.
            case 1:
                PosFragment posFragment2 = (PosFragment) this.fragment;
                TextInputEditText textInputEditText = (TextInputEditText) this.argument;
                PosViewModel posViewModel2 = posFragment2.viewModel;
                String strTrim = PosFragment.getTrimmedText(textInputEditText);
                posViewModel2.executor.execute(new SaleActionRunnable(posViewModel2, strTrim, 5));
                return;
            case 2:
                PosFragment posFragment3 = (PosFragment) this.fragment;
                LineItem lineItem = (LineItem) this.argument;
                // Case 2 passes the line item's variant id, which may be null, to
                // SaleActionRunnable kind 3.
                PosViewModel posViewModel3 = posFragment3.viewModel;
                String str2 = lineItem.variantId;
                posViewModel3.executor.execute(new SaleActionRunnable(posViewModel3, str2 != null ? str2 : null, 3));
                return;
            case 3:
                PrinterSettingsFragment printerSettingsFragment = (PrinterSettingsFragment) this.fragment;
                List list2 = (List) this.argument;
                String[] strArr = PrinterSettingsFragment.printerTypes;
                PrinterDevice printerDevice = (PrinterDevice) list2.get(i);
                // The chosen device's address and name are stored before updateVisibility runs, so
                // the refreshed views show the new printer.
                printerSettingsFragment.printerAddress = printerDevice.address;
                printerSettingsFragment.printerName = printerDevice.name;
                printerSettingsFragment.updateVisibility();
                // Only USB printers go on to a permission check; other printer types stop after
                // the device is stored.
                if ("usb".equals(printerSettingsFragment.printerType)) {
                    Context context = printerSettingsFragment.requireContext();
                    // parseUsbIds reads two ids from the address. When it returns null the lookup
                    // is skipped and permission is requested anyway.
                    int[] usbIds = PageLayout.parseUsbIds(printerSettingsFragment.printerAddress);
                    // Nothing to request when the device is present and access is already granted.
                    if (usbIds != null) {
                        UsbManager usbManager = context.getSystemService(UsbManager.class);
                        UsbDevice usbDevice = UsbConnection.findDevice(context, usbIds[0], usbIds[1]);
                        if (usbManager != null && usbDevice != null && usbManager.hasPermission(usbDevice)) {
                            return;
                        }
                    }
                    // Reached when the ids could not be parsed, the device was not found, no
                    // UsbManager exists, or permission is not yet granted.
                    CursorUtil.requestUsbPermission(printerSettingsFragment.requireContext(), printerSettingsFragment.printerAddress);
                }
                return;
            case 4:
                ReceiptPreviewDialog receiptPreviewDialog = (ReceiptPreviewDialog) this.fragment;
                Bundle bundle = (Bundle) this.argument;
                // Only the kind and id keys are copied into a fresh bundle, so other entries in
                // the argument bundle do not reach the receipt_print result listener.
                Bundle bundle2 = new Bundle();
                bundle2.putString("kind", bundle.getString("kind"));
                bundle2.putString("id", bundle.getString("id"));
                receiptPreviewDialog.getParentFragmentManager().setFragmentResult("receipt_print", bundle2);
                return;
            case 5:
                ReportsFragment reportsFragment = (ReportsFragment) this.fragment;
                List list3 = (List) this.argument;
                ReportsViewModel reportsViewModel = reportsFragment.viewModel;
                ReportQuery reportQueryCurrentRequest = reportsViewModel.currentRequest();
                // Rebuilds the query with the chosen report type and keeps the current range, user
                // and payment method, so changing the type does not reset the other filters.
                reportsViewModel.updateRequest(new ReportQuery((ReportType) list3.get(i), reportQueryCurrentRequest.from, reportQueryCurrentRequest.to, reportQueryCurrentRequest.userId, reportQueryCurrentRequest.paymentMethod));
                return;
            case 6:
                SalesFragment salesFragment = (SalesFragment) this.fragment;
                String[] strArr2 = (String[]) this.argument;
                SalesViewModel salesViewModel = salesFragment.viewModel;
                UsageLimit usageLimit = salesViewModel.currentFilter();
                // The chosen string replaces only the last UsageLimit field; name, counts and time
                // range are copied from the current filter.
                salesViewModel.setFilter(new UsageLimit(usageLimit.name, usageLimit.minCount, usageLimit.maxCount, usageLimit.startTime, usageLimit.endTime, strArr2[i]));
                return;
            case 7:
                SyncFragment syncFragment = (SyncFragment) this.fragment;
                SyncEntrySnapshot syncEntrySnapshot = (SyncEntrySnapshot) this.argument;
                SyncViewModel syncViewModel = syncFragment.viewModel;
                // The entry's local id goes to SyncActionTask kind 2, queued on the disk-IO
                // executor so the work runs off the click thread.
                String str3 = syncEntrySnapshot.localId;
                ((ExecutorService) syncViewModel.container.executors.diskIo).execute(new SyncActionTask(syncViewModel, str3, 2));
                return;
            case 8:
                AuditLogFragment auditLogFragment = (AuditLogFragment) this.fragment;
                AuditCategory[] auditCategoryArr = (AuditCategory[]) this.argument;
                AuditLogViewModel auditLogViewModel = auditLogFragment.viewModel;
                AuditFilter auditFilterCurrentFilter = auditLogViewModel.currentFilter();
                // The chosen category replaces only the category; actor, time range and search
                // text stay as they were.
                auditLogViewModel.setFilter(new AuditFilter(auditFilterCurrentFilter.actor, auditFilterCurrentFilter.fromTime, auditFilterCurrentFilter.toTime, auditFilterCurrentFilter.searchText, auditCategoryArr[i]));
                return;
            default:
                // Restore start: the preparing message is set on the calling thread first, then
                // PrinterSettingsTask is queued on the disk-IO executor.
                BackupFragment backupFragment = (BackupFragment) this.fragment;
                AppContainer appContainer = (AppContainer) this.argument;
                BackupViewModel backupViewModel = backupFragment.viewModel;
                // The application context outlives the fragment, which the background task may
                // outlast.
                Context contextApplicationContext = backupFragment.requireContext().getApplicationContext();
                // The current user is read at click time, so the task gets whoever is signed in
                // when the button is pressed.
                UserSession userSession = appContainer.sessions.currentUser;
                backupViewModel.statusMessage.setValue(contextApplicationContext.getString(R.string.restore_preparing));
                ((ExecutorService) appContainer.executors.diskIo).execute(new PrinterSettingsTask(backupViewModel, appContainer, userSession, contextApplicationContext));
                return;
        }
    }
}
