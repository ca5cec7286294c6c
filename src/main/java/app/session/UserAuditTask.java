/*
 * Saves a user record the caller has already changed and writes the matching audit entry. Mode 0
 * logs USER_UNLOCKED and any other mode logs USER_PASSWORD_RESET. In both cases the actor id and
 * nickname come from the session in details, and the target is the record's key.
 */
package app.session;

import app.auth.UserSession;
import model.EncryptedRecord;

import java.util.Collections;

public final class UserAuditTask implements Runnable {

    public final int mode;
    public final UserManager manager;
    public final EncryptedRecord user;
    public final UserSession details;

    public UserAuditTask(UserManager manager, EncryptedRecord user, UserSession details, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.user = user;
        this.details = details;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                UserManager userManager = this.manager;
                // The update runs before the audit insert, so if the save throws, no entry is
                // written.
                userManager.database.storeSettingsDao().update(this.user);
                userManager.auditLogger.insert(userManager.auditLogger.newEntry("USER_UNLOCKED", this.details.id, this.details.nickname, "user", this.user.key, Collections.singletonMap("username", this.user.name)));
                return;
            default:
                UserManager userManager2 = this.manager;
                userManager2.database.storeSettingsDao().update(this.user);
                // The reset entry also records the record's signed flag under the name
                // mustChangePassword.
                userManager2.auditLogger.insert(userManager2.auditLogger.newEntry("USER_PASSWORD_RESET", this.details.id, this.details.nickname, "user", this.user.key, UserOperations.mapOf("username", this.user.name, "mustChangePassword", this.user.signed)));
                return;
        }
    }
}
