/*
 * Validates a stock adjustment and records it in one database transaction through AdjustAction,
 * producing a single Result. Permission, stock mode, reason, quantity, kind and note are all
 * checked before any write, and failures carry string codes such as INVALID_QUANTITY. Every path,
 * success or failure, ends by posting an ActionTask with the screen, the button and the result to
 * the main executor.
 */
package stock;

import app.util.CommonUtils;

import app.log.AppLogger;

import android.widget.Button;

import androidx.lifecycle.t0_2;

import app.dispatch.ActionTask;

import app.db.query.AppStateHolder;

import app.util3.Discount;

import com.taldavo.android.data.db.PosDatabase;

import model.StockAdjustmentEntry;

import app.stock.AdjustAction;
import app.stock.AdjustResult;

import java.util.Collections;
import java.util.List;

import core.AppContainer;

import app.auth.Permission;
import app.auth.UserSession;

import app.concurrent.TaskExecutor;

import app.result.ErrorCode;
import app.result.Result;

/** Validates and records a stock adjustment, then hands the result back to the screen. */
public final class StockAdjustTask implements Runnable {
    public final AppContainer viewModel;
    public final StockAdjustFragment screen;
    public final Button button;
    public final Discount item;
    /**
     * The acting session; null fails with NOT_ALLOWED.
     */
    public final UserSession rule;
    public final String reason;
    public final String note;
    /**
     * The caller's sub-reason; it is replaced by "count" when the reason is COUNT.
     */
    public final String kind;
    public final long quantity;

    public StockAdjustTask(StockAdjustFragment screen, AppContainer viewModel, Discount item, String reason, long quantity, String kind, String note, UserSession rule, Button button) {
        this.screen = screen;
        this.viewModel = viewModel;
        this.item = item;
        this.reason = reason;
        this.quantity = quantity;
        this.kind = kind;
        this.note = note;
        this.rule = rule;
        this.button = button;
    }

    @Override
    public final void run() {
        StockAdjustFragment screen = this.screen;
        AppContainer viewModel = this.viewModel;
        Discount item = this.item;
        String reason = this.reason;
        long quantity = this.quantity;
        String kind = this.kind;
        String note = this.note;
        UserSession rule = this.rule;
        Button button = this.button;
        AdjustResult adjustment = viewModel.adjustment;
        AppContainer.checkInitialized(adjustment);
        String productId = item.id;
        PosDatabase db = adjustment.database;
        Result result;
        save: {
            // The checks run in a fixed order and the first failure sets the result. A caller
            // without permission therefore sees NOT_ALLOWED even when the quantity is also
            // invalid.
            if (rule == null || !rule.permissions.contains(Permission.MANAGE_STOCK)) {
                result = AdjustResult.failure("NOT_ALLOWED");
            } else if (!CommonUtils.isStockModeEnabled(db.userDao().current(), adjustment.sessions)) {
                result = AdjustResult.failure("TRACKING_OFF");
            } else {
                boolean counted = "COUNT".equals(reason);
                if (!counted && !"RECEIVED".equals(reason) && !"REMOVED".equals(reason)) {
                    result = AdjustResult.failure("INVALID_REASON");
                } else if (quantity < 0 || quantity > 1000000L || (!counted && quantity == 0)) {
                    result = AdjustResult.failure("INVALID_QUANTITY");
                } else {
                    if (counted) {
                        kind = "count";
                    }
                    // Each reason has its own list of allowed kinds. For COUNT the list is just
                    // "count", which the forced kind above always matches.
                    List<String> allowed = "RECEIVED".equals(reason) ? AdjustResult.RECEIVED_REASONS
                            : "REMOVED".equals(reason) ? AdjustResult.REMOVED_REASONS : Collections.singletonList("count");
                    if (!allowed.contains(kind)) {
                        result = AdjustResult.failure("INVALID_REASON");
                    } else {
                        // A null or blank note becomes null. Any other note is trimmed and cut to
                        // 150 characters, so a 200-character note keeps only its first 150.
                        String memo = note == null || note.trim().isEmpty() ? null : note.trim();
                        if (memo != null && memo.length() > 150) {
                            memo = memo.substring(0, 150);
                        }
                        // Kind "other" needs a non-blank note.
                        if ("other".equals(kind) && memo == null) {
                            result = AdjustResult.failure("NOTE_REQUIRED");
                        } else {
                            long now = System.currentTimeMillis();
                            // Filled in by the transaction: the saved entry, or the reason it was refused.
                            StockAdjustmentEntry[] saved = {null};
                            // One-element arrays let AdjustAction hand values back out of the
                            // transaction to this method.
                            String[] rejection = {null};
                            try {
                                AdjustAction action = new AdjustAction(adjustment, productId, rejection, counted, quantity,
                                        reason, now, kind, memo, rule, saved);
                                // A RuntimeException from the transaction becomes a STORAGE error
                                // that carries only the exception's simple class name. The
                                // labelled break then skips the rejection check below.
                                db.runInTransaction(new t0_2(7, action));
                            } catch (RuntimeException e) {
                                AppLogger.log(4, "Stock", "Stock adjustment not saved", e);
                                result = Result.error(app.result.ApiError.o(ErrorCode.STORAGE,
                                        e.getClass().getSimpleName()));
                                break save;
                            }
                            // A rejection wins over any saved entry; saved[0] is returned as
                            // success only when nothing was rejected.
                            String rejected = rejection[0];
                            if (rejected != null) {
                                result = AdjustResult.failure(rejected);
                            } else {
                                result = Result.success(saved[0]);
                            }
                        }
                    }
                }
            }
        }
        // A sync is scheduled only after a successful save. Every failure, storage errors
        // included, still reaches the dispatch below, which posts the result with the screen and
        // button to the main executor.
        if (result.isSuccess()) {
            AppStateHolder state = viewModel.state;
            AppContainer.checkInitialized(state);
            state.scheduleSyncNow();
        }
        // Back to the panel.
        ((TaskExecutor) viewModel.executors.main).execute(new ActionTask(screen, button, result, 17));
    }
}
