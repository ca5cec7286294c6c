/*
 * Defers one of five pieces of work, picked by the constructor used, until an executor runs it.
 * The kinds are: showing a sale's receipt preview, turning a payment method on or off, finishing
 * the store setup step, applying a role edit, and enabling or disabling a user. Each constructor
 * stores its arguments in the shared fields `target`, `first`, `second`, `third` and `flag`, and
 * writes `kind`. `run()` switches on `kind` and casts the fields back, so the slot a value lands
 * in differs from kind to kind. Branches that change data post their UI follow-up to the
 * main-thread executor rather than touching views themselves.
 */
package app.sales;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.a1_2;
import androidx.lifecycle.i0_2;

import app.auth.UserSession;
import app.concurrent.TaskExecutor;
import core.AppContainer;
import app.db.query.ComponentRegistry;
import app.db.query.SqlTask;
import app.dispatch.ReceiptPreviewDialog;
import app.result.Result;
import app.session.AuditLogger;
import app.session.CodeCatalog;
import app.session.UserManager;
import app.users.Action;
import app.users.RoleEditorDialog;
import app.util.CommonUtils;
import app.util.DatabaseUtils;
import notice.ClickTargetFragment;
import model.EncryptedRecord;
import model.LocalItem;
import model.Settings;
import model.Transaction;

import com.taldavo.android.R;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.ui.sales.SaleDetailFragment;
import com.taldavo.android.ui.settings.PaymentMethodsFragment;
import com.taldavo.android.ui.setup.StoreStepFragment;

import java.util.Collections;
import java.util.HashMap;

import ui.SettingsUpdateTask;

public final class DeferredAction implements Runnable {
    /**
     * Set only by the constructors: 0 receipt preview, 1 payment method, 2 store step, 3 role
     * edit, 4 user toggle; `run()` treats any value other than 0 to 3 as the user toggle.
     */
    public final int kind;
    public final boolean flag;
    /**
     * The meaning of each slot depends on `kind`; `run()` must cast them exactly as the matching
     * constructor filled them.
     */
    public final Object target, first, second, third;

    /**
     * `SaleDetailTask` passes the rendered receipt text as `id` and the sale id as `report`, and
     * `run()` reads them in that order: receipt from `first`, sale id from `third`.
     */
    public DeferredAction(final SaleDetailFragment fragment, final String id,
                          final Transaction sale, final boolean pinNeeded, final String report) {
        kind = 0;
        target = fragment;
        first = id;
        second = sale;
        flag = pinNeeded;
        third = report;
    }

    /**
     * `result` is an out-parameter: on refusal `run()` writes an error code into `result[0]` and
     * leaves it untouched on success.
     */
    public DeferredAction(final UserManager userManager, final boolean activate,
                          final EncryptedRecord target, final String[] result,
                          final UserSession actor) {
        kind = 4;
        this.target = userManager;
        flag = activate;
        first = target;
        third = result;
        second = actor;
    }

    public DeferredAction(final RoleEditorDialog dialog, final Action action,
                          final AppContainer container, final Context context, final boolean close) {
        kind = 3;
        target = dialog;
        first = action;
        third = container;
        second = context;
        flag = close;
    }

    /**
     * `next` is run only if the save succeeded and the fragment still has its binding.
     */
    public DeferredAction(final StoreStepFragment fragment, final View postButton,
                          final boolean saved, final Settings row, final Runnable next) {
        kind = 2;
        target = fragment;
        first = postButton;
        flag = saved;
        third = row;
        second = next;
    }

    public DeferredAction(final PaymentMethodsFragment fragment, final AppContainer container,
                          final LocalItem updated, final boolean enabled, final UserSession actor) {
        kind = 1;
        target = fragment;
        first = container;
        third = updated;
        flag = enabled;
        second = actor;
    }

    @Override
    public void run() {
        switch (kind) {
			case 0 -> {
				SaleDetailFragment fragment = (SaleDetailFragment) target;
				String receipt = (String) first;
				Transaction sale = (Transaction) second;
				boolean printable = flag;
				String saleId = (String) third;
				// Skips silently when the fragment is detached or there is nothing to show, so a
				// late background result cannot reach a dead fragment.
				if (fragment.isAdded() && receipt != null && sale != null) {
					// The action label is null when printing is not allowed. Otherwise it is
					// "print" when `attempts` is 0 and "reprint" after that; for example, a sale
					// with `attempts` 2 gets the reprint label.
					ReceiptPreviewDialog.newInstance(
						fragment.getString(R.string.receipt_preview_title, sale.name), receipt,
						printable ? fragment.getString(sale.attempts == 0
							? R.string.sale_print : R.string.sale_reprint) : null,
						"sale", saleId)
						.show(fragment.getParentFragmentManager(), "receipt_preview");
				}
			}
			case 1 -> {
            	PaymentMethodsFragment fragment = (PaymentMethodsFragment) target;
            	AppContainer container = (AppContainer) first;
            	LocalItem m = (LocalItem) third;
            	boolean enabled = flag;
            	UserSession actor = (UserSession) second;
            	CodeCatalog pms = container.codeCatalog;
            	AppContainer.checkNotNull(pms);
            	String methodId = m.key;
            	PosDatabase l = pms.database;
            	// Cash can be enabled but never disabled.
            	if ("cash".equals(methodId) && !enabled) {
                	((TaskExecutor) container.executors.mainThread).execute(
                    	new i0_2(11, fragment));
                	return;
            	}
            	// Reloads the stored row for this method id rather than trusting the list item
            	// passed in; a null result means the method is gone.
            	Object o = DatabaseUtils.runQuery((PosDatabase_Impl) l.catalogDao().database, true, false,
                	new SqlTask(methodId, 20));
            	LocalItem updated = (LocalItem) o;
            	// Only an existing row is written and audited. A missing row gets the same
            	// main-thread callback as a refused cash disable.
            	if (updated != null) {
                	updated.visible = enabled;
                	updated.updatedAt = System.currentTimeMillis();
                	ComponentRegistry registry = l.catalogDao();
                	DatabaseUtils.runQuery((PosDatabase_Impl) registry.database, false, true,
                    	new a1_2(8, registry, updated));
                	HashMap<String, Object> data = new HashMap<>();
                	data.put("paymentMethod", m.key);
                	data.put("enabled", enabled);
                	AuditLogger audit = container.auditLogger;
                	AppContainer.checkNotNull(audit);
                	// The actor may be null here, so the id and nickname are logged as null
                	// instead of dereferenced.
                	audit.logEvent("SETTINGS_CHANGED", actor != null ? actor.id : null,
                    	actor != null ? actor.nickname : null, "payment_method",
                    	m.key, data);
					return;
				}
				((TaskExecutor) container.executors.mainThread).execute(new i0_2(11, fragment));
			}
            case 2 -> {
            	StoreStepFragment fragment = (StoreStepFragment) target;
            	View postButton = (View) first;
            	// Re-enabled on every outcome, so the button never stays locked after the save
            	// attempt.
            	postButton.setEnabled(true);
            	// A null binding means the fragment's view is gone; neither the draft nor the
            	// continuation is touched then.
            	if (fragment.binding != null) {
                	if (flag) {
                    	fragment.storeDraft = (Settings) third;
                    	((Runnable) second).run();
                	} else {
						ClickTargetFragment.make(postButton, postButton.getResources().getText(R.string.error_storage), 0).show();
                }
            }
        	}
            case 3 -> {
			RoleEditorDialog dialog = (RoleEditorDialog) target;
			Action broadcast = (Action) first;
			AppContainer queries = (AppContainer) third;
			Context session = (Context) second;
			boolean selfEdit = flag;
			// Runs the role action on the calling thread; only the result is posted to the main
			// thread.
			Result r = broadcast.execute(queries);
			// On success, both the message and the failing field are null, which
			// `SettingsUpdateTask` receives as is.
			String error = !r.isSuccess()
				? CommonUtils.describeError(session, r.error())
				: null;
			String field = !r.isSuccess()
				? (String) r.error().d
				: null;
			((TaskExecutor) queries.executors.mainThread)
				.execute(new SettingsUpdateTask(dialog, error, selfEdit, field));
			}
        	default -> {
            	UserManager target_ = (UserManager) target;
            	boolean active = flag;
				EncryptedRecord row = (EncryptedRecord) first;
				String[] result = (String[]) third;
				UserSession actor = (UserSession) second;
				PosDatabase db = target_.database;
				// The last active super admin cannot be disabled.
				if (!active && row.compressed && row.active
                	&& db.storeSettingsDao().countSuperAdmins() <= 1)
                	result[0] = "LAST_SUPER_ADMIN";
            	else {
                	// `deleted` is always the inverse of `active`, so a disable soft-deletes the
                	// row and an enable restores it.
                	row.deleted = !active;
                	row.active = active;
                	// Enabling also clears `version` and `createdAt` to 0; disabling leaves them
                	// as they were.
                	if (active) {
                    	row.version = 0;
                    	row.createdAt = 0L;
                	}
					row.useCount = System.currentTimeMillis();
					db.storeSettingsDao().update(row);
                	AuditLogger audit = target_.auditLogger;
                	// Unlike the payment-method branch, `actor` is dereferenced directly, so this
                	// kind needs a non-null actor.
                	audit.insert(audit.createEntry(active ? "USER_ENABLED" : "USER_DISABLED",
                    	actor.id, actor.nickname, "user", row.key,
                    	Collections.singletonMap("username", row.name)));
            	}
        	}
        }
    }
}
