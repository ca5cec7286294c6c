package app.users;

import androidx.lifecycle.t0_2;

import app.auth.UserSession;
import app.result.Result;
import app.session.UserManager;
import app.session.UserStateTask;
import core.AppContainer;
import com.taldavo.android.data.db.PosDatabase;
import model.EncryptedRecord;

import java.util.Arrays;

/**
 * Grants or revokes a user's super-admin designation after the acting super admin re-entered
 * their own password. A revoke moves the user to the given role (role_manager when none). The
 * password is wiped when perform returns.
 */
public final class SuperAdminPasswordTask implements Task {
    public final UsersViewModel owner;
    public final String userId;
    public final boolean grant;
    public final String role;
    public final char[] password;
    public final UserSession actor;

    public SuperAdminPasswordTask(UsersViewModel owner, String userId, boolean grant, String role,
                                  char[] password, UserSession actor) {
        this.owner = owner;
        this.userId = userId;
        this.grant = grant;
        this.role = role;
        this.password = password;
        this.actor = actor;
    }

    @Override
    public Result perform() {
        UserManager userManager = owner.container.userManager;
        AppContainer.checkNotNull(userManager);
        PosDatabase database = userManager.database;
        try {
            // Checks run in this order: a super admin acts, their password matches, the user exists.
            if (actor == null || !actor.superUser) return UserManager.validationError("NOT_ALLOWED");
            EncryptedRecord self = database.storeSettingsDao().findById(actor.id);
            if (self == null || !userManager.operations.verifyPassword(self, password)) {
                return UserManager.validationError("WRONG_PASSWORD");
            }
            EncryptedRecord target = database.storeSettingsDao().findById(userId);
            if (target == null) return UserManager.validationError("NOT_FOUND");
            String newRole = grant ? "role_super_admin" : (role == null ? "role_manager" : role);
            // The transaction reports LAST_SUPER_ADMIN through error[0].
            String[] error = new String[1];
            UserStateTask work = new UserStateTask(userManager, grant, target, error, newRole, actor);
            database.runInTransaction(new t0_2(7, work));
            if (error[0] != null) return UserManager.validationError(error[0]);
            return Result.success(target);
        } finally {
            Arrays.fill(password, '\0');
        }
    }
}
