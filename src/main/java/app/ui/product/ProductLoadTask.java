/*
 * Runs one of three jobs chosen by mode, with its inputs held in untyped slots that run casts back
 * for each mode. Mode 0 fills the product editor from loaded settings, categories, brands and
 * product data. Mode 1 checks and saves a refund, then clears the processing flag and posts the
 * result as an event. Any other mode registers with the backend and turns the response into a
 * BackendState. The refund and registration modes publish their results through view model fields
 * rather than return values.
 */
package app.ui.product;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.t0_2;

import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.remote.Dto;
import com.taldavo.android.ui.products.ProductEditorFragment;

import app.auth.Permission;
import app.auth.UserSession;
import app.db.query.AppStateHolder;
import app.log.AppLogger;
import app.refund.RefundTask;
import app.refund.SettingsHolder;
import app.sales.PaymentAmountsViewModel;
import app.session.BackendClient;
import app.ui.binding.ProductLineView;
import app.util3.Discount;
import backend.BackendState;
import backend.BackendViewModel;
import core.AppContainer;
import app.event.Event;
import model.RecordState;
import model.TransferTask;
import model.Settings;
import model.StoredList;
import app.result.ErrorCode;
import app.result.Result;
import storage.DatabaseHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public final class ProductLoadTask implements Runnable {

    public final int mode;

    /**
     * The types of these slots depend on mode and are checked only by the casts in run.
     */
    public final Object owner;

    public final Object firstArg;

    public final Object secondArg;

    public final Object chars;

    public final Object thirdArg;

    public final Object fourthArg;

    public final Object fifthArg;

    public final Object user;

    /**
     * Slot names do not line up with the parameters: third goes to chars, fourth to thirdArg,
     * fifth to fourthArg and sixth to fifthArg.
     */
    public ProductLoadTask(androidx.lifecycle.a_2 viewModel, String first, Serializable second, Serializable third, String fourth, String fifth, Object sixth, UserSession session, int mode) {
        this.mode = mode;
        owner = viewModel;
        firstArg = first;
        secondArg = second;
        chars = third;
        thirdArg = fourth;
        fourthArg = fifth;
        fifthArg = sixth;
        user = session;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
            ProductEditorFragment fragment = (ProductEditorFragment) owner;
            Settings settings = (Settings) firstArg;
            AppContainer container = (AppContainer) secondArg;
            List<StoredList> categories = (List<StoredList>) chars;
            List<String> brands = (List<String>) thirdArg;
            Bundle savedState = (Bundle) fifthArg;
            RecordState product = (RecordState) user;
            List<Discount> variants = (List<Discount>) fourthArg;
            ArrayList<ProductLineView> rows = fragment.variantRows;
            // Mode 0 changes views, so it must run on the main thread; it does nothing once the
            // fragment's binding has been cleared.
            if (fragment.binding != null) {
                // Without settings the editor falls back to 2 decimals.
                fragment.decimals = settings != null ? settings.level : 2;
                ArrayList<String> categoryLabels = new ArrayList<>();
                for (StoredList category : categories) {
                    categoryLabels.add(category.path);
                }
                fragment.binding.categoryInput.setSimpleItems(categoryLabels.toArray(new String[0]));
                fragment.binding.brandInput.setSimpleItems(brands.toArray(new String[0]));
                // Picking a category later refills the unit choices through
                // CategorySelectListener.
                fragment.binding.categoryInput.setOnItemClickListener(
                        new CategorySelectListener(fragment, categories, container));
                // When state is being restored and rows already exist, the user's edits are kept
                // and the product is not loaded over them; the dropdown choices above are still
                // refreshed.
                if (savedState != null && !rows.isEmpty()) {
                    return;
                }
                // Otherwise the rows and their views are rebuilt from scratch, so nothing is
                // duplicated.
                rows.clear();
                fragment.binding.variantContainer.removeAllViews();
                // A new product starts with one empty variant row.
                if (product == null) {
                    fragment.addVariantRow(null);
                } else {
                    fragment.binding.nameInput.setText(product.path);
                    fragment.binding.skuInput.setText(product.name);
                    fragment.binding.barcodeInput.setText(product.remoteId);
                    fragment.binding.categoryInput.setText(product.mime, false);
                    fragment.binding.unitInput.setText(product.tag, false);
                    fragment.binding.brandInput.setText(product.label, false);
                    fragment.binding.notesInput.setText(product.hash);
                    if (product.payload != null) {
                        fragment.binding.noteView.setText(product.payload);
                        fragment.binding.noteView.setVisibility(View.VISIBLE);
                    }
                    // Only active variants become rows; if none is active, one empty row is added
                    // so the form still has a variant to fill.
                    for (Discount variant : variants) {
                        if (variant.active) {
                            fragment.addVariantRow(variant);
                        }
                    }
                    if (rows.isEmpty()) {
                        fragment.addVariantRow(null);
                    }
                }
                fragment.updateVariantVisibility();
            }
                return;
            }
            case 1: {
            // Mode 1 saves a refund; the labelled block lets each rejection jump straight to
            // publishing the result.
            PaymentAmountsViewModel viewModel = (PaymentAmountsViewModel) owner;
            String saleId = (String) firstArg;
            LinkedHashMap quantities = (LinkedHashMap) secondArg;
            String reason = (String) chars;
            String details = (String) thirdArg;
            String method = (String) fourthArg;
            UserSession session = (UserSession) fifthArg;
            UserSession admin = (UserSession) user;
            SettingsHolder refunds = viewModel.appContainer.settingsHolder;
            Result result;
            outcome:
            {
                // A missing session, or one without REFUND, is rejected before any approval check.
                if (session == null || !session.permissions.contains(Permission.REFUND)) {
                    result = SettingsHolder.rejected("NOT_ALLOWED");
                    break outcome;
                }
                // A cashier who may approve refunds approves their own.
                if (SettingsHolder.canApprove(session)) {
                    admin = session;
                }
                // After the swap above, the approver is the cashier when they may approve, and
                // otherwise the admin passed in; if neither may approve, the refund needs
                // approval.
                if (!SettingsHolder.canApprove(admin)) {
                    result = SettingsHolder.rejected("NEEDS_APPROVAL");
                } else if (!refunds.isAllowed("REFUND_REASON", reason)) {
                    result = SettingsHolder.rejected("INVALID_REASON");
                } else if (!refunds.isAllowed("REFUND_METHOD", method)) {
                    result = SettingsHolder.rejected("INVALID_METHOD");
                } else {
                    String note;
                    // Blank details count as none: "  " trims to empty and gives a null note, so
                    // reason "other" with only spaces is rejected with DETAILS_REQUIRED.
                    if (details != null && !details.trim().isEmpty()) {
                        note = details.trim();
                    } else {
                        note = null;
                    }
                    if ("other".equals(reason) && note == null) {
                        result = SettingsHolder.rejected("DETAILS_REQUIRED");
                    } else {
                        long currentTimeMillis = System.currentTimeMillis();
                        // Single-element arrays let RefundTask hand back the saved refund or an
                        // error code from inside the transaction.
                        TransferTask[] saved = {null};
                        String[] error = {null};
                        try {
                            DatabaseHolder database = (PosDatabase) refunds.database;
                            RefundTask transaction = new RefundTask(refunds, saleId, error,
                                    quantities, reason, note, method, session, admin, currentTimeMillis, saved);
                            database.runInTransaction(new t0_2(7, transaction));
                        } catch (RuntimeException e) {
                            AppLogger.log(4, "Refunds", "Refund not saved", e);
                            result = Result.failure(app.result.ApiError.o(ErrorCode.STORAGE,
                                    e.getClass().getSimpleName()));
                            break outcome;
                        }
                        // An error code set inside the transaction takes precedence over the saved
                        // record and is returned as a rejection.
                        if (error[0] != null) {
                            result = SettingsHolder.rejected(error[0]);
                        } else {
                            AppLogger.info("Refunds", "Refund " + saved[0].refundNo + " saved");
                            result = Result.success(saved[0]);
                        }
                    }
                }
            }
            // Only a successful refund asks for a sync right away.
            if (result.isSuccess()) {
                AppStateHolder appState = viewModel.appContainer.appState;
                appState.scheduleSyncNow();
            }
            // postValue may be called from any thread; every outcome, success included, is posted
            // to the error field wrapped in an Event.
            viewModel.processing.postValue(Boolean.FALSE);
            viewModel.error.postValue(new Event(result));
                return;
            }
            default: {
            // Any other mode registers with the backend.
            BackendViewModel viewModel = (BackendViewModel) owner;
            String username = (String) firstArg;
            String password = (String) secondArg;
            char[] storeCode = (char[]) chars;
            String businessId = (String) thirdArg;
            String phone = (String) fourthArg;
            String email = (String) fifthArg;
            UserSession session = (UserSession) user;
            Result result;
            // The store code array is zeroed in the finally block even when register throws, so
            // callers must not reuse it.
            try {
                BackendClient backendClient = viewModel.repository.backendClient;
                result = backendClient.register(username, password,
                        storeCode, businessId, phone, email,
                        session != null ? session.id : null,
                        session != null ? session.nickname : null);
            } finally {
                Arrays.fill(storeCode, (char) 0);
            }
            viewModel.busy.i(Boolean.FALSE);
            if (result.isSuccess()) {
                Dto.Registration registration = (Dto.Registration) result.value;
                List<Dto.StoreChoice> stores;
                // A response with more than one store gives state 2 with the store list and the
                // response's store preselected; one store, none, or a null registration gives
                // state 1, carrying the server time when there is one.
                if (registration != null && (stores = registration.stores) != null
                        && stores.size() > 1) {
                    BackendState state = new BackendState(2, null, registration.serverTime);
                    state.stores = registration.stores;
                    Dto.Store store = registration.store;
                    state.chosenStoreId = store != null ? store.id : null;
                    viewModel.syncState.i(state);
                } else {
                    viewModel.syncState.i(new BackendState(1, null,
                            registration != null ? registration.serverTime : null));
                }
            } else if ("OTP_REQUIRED".equals((String) result.getError().message)) {
                viewModel.syncState.i(new BackendState(6, result.getError(), null));
            } else {
                viewModel.syncState.i(new BackendState(7, result.getError(), null));
            }
            // Settings are refreshed after every outcome that gets this far, failures included.
            viewModel.refreshSettings();
                return;
            }
        }
    }

    /**
     * Mode 0 constructor: here the variants go into fourthArg and the saved state into fifthArg.
     */
    public ProductLoadTask(ProductEditorFragment fragment, Settings settings, AppContainer container, List categories, List brands, Bundle savedState, RecordState product, List variants) {
        this.mode = 0;
        owner = fragment;
        firstArg = settings;
        secondArg = container;
        chars = categories;
        thirdArg = brands;
        fifthArg = savedState;
        user = product;
        fourthArg = variants;
    }
}
