/*
 * Checks and performs the removal of a role for the signed-out or signed-in user in the container.
 * It also serves as a receipt status source and as a value provider whose fallback always throws.
 * `execute` returns failures in order: no session, not a super user, unknown role, system role.
 * Only after all checks pass does it run the removal inside one database transaction.
 */
package app.sales;

import androidx.lifecycle.t0_2;

import app.auth.UserSession;
import core.AppContainer;
import app.dispatch.PrinterStatusSource;
import app.errors.MissingValueException;
import app.receipt.ReceiptBuilder;
import app.providers.ValueProvider;
import receipt.FeedbackResult;
import receipt.PageLayout;
import app.result.ErrorCode;
import app.result.Result;
import app.session.UserManager;
import app.ui.product.ActionRunnable;
import app.users.Action;
import model.Snapshot;

import app.result.ApiError;
import com.google.android.material.datepicker.d_2;
import com.taldavo.android.data.db.PosDatabase;

public final class RoleRemovalCheck implements Action, ValueProvider, PrinterStatusSource {
    /**
     * Read only by `fail()`, where every value leads to the same exception.
     */
    public final int mode;
    public final String roleId;

    public RoleRemovalCheck(final String roleId, final int mode) {
		this.mode = mode;
        this.roleId = roleId;
    }

    @Override
    public Result execute(final AppContainer container) {
		String roleId = this.roleId;
        UserSession session = container.sessionStore.currentUser;
        if (session == null)
			return Result.failure(ApiError.o(ErrorCode.UNAUTHORIZED, "signed out"));
	UserManager userManager = container.userManager;
	AppContainer.checkNotNull(userManager);
	PosDatabase db = userManager.database;
	// Every non-super user is refused before the role is even looked up.
	if (!session.superUser)
		return UserManager.validationError("NOT_ALLOWED");
	Snapshot role = db.roleDao().findById(roleId);
        if (role == null)
			return UserManager.validationError("NOT_FOUND");
        // Roles flagged `complete` are treated as system roles and are never removed.
        if (role.complete)
			return UserManager.validationError("SYSTEM_ROLE");
        // A one-slot out-parameter: the transactional runnable writes an error code here instead
        // of throwing, and a non-null value is turned into a validation error after the
        // transaction.
        String[] error = new String[1];
		ActionRunnable tx = new ActionRunnable(
			userManager, roleId, error, session, role, 3);
        db.runInTransaction(new t0_2(7, tx));
        if (error[0] != null)
			return UserManager.validationError(error[0]);
        return Result.success(null);
    }

	@Override
    public FeedbackResult resolveStatus(final d_2 printer) {
        PageLayout l = printer.d();
        ReceiptBuilder receipt = printer.f(roleId, l);
        // Returns `MISSING` when no builder comes back for the role id; otherwise it prints data
        // built with argument 1, the layout's `cut` value and false.
        return receipt == null ? FeedbackResult.of("MISSING") :
            printer.h(l, receipt.buildPrintData(1, l.cut, false));
    }

    @Override
    public Object fail() {
        // Never returns a value; every mode throws with the role id.
        switch (mode) {
        case 2 -> throw new MissingValueException(roleId);
        case 3 -> throw new MissingValueException(roleId);
        default -> throw new MissingValueException(roleId);
        }
    }

}
