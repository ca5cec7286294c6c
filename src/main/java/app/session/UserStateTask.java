/*
 * A Runnable that serves two unrelated jobs. The UserManager constructor sets mode 0 and the
 * SyncUploader constructor sets mode 1, and run casts the Object fields back to the matching
 * types. In mode 0 a refused revoke is reported by writing LAST_SUPER_ADMIN into the one-slot
 * String array, which the caller reads after run. In mode 1 the optional OutboxHandler is told
 * about the failure after the row is saved.
 */
package app.session;

import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;
import app.db.query.CustomerPickerBinding;
import app.auth.UserSession;
import app.sync2.OutboxHandler;
import app.sync2.SyncUploader;
import app.util.DatabaseUtils;
import model.EncryptedRecord;
import model.SyncQueueRow;

/** Mode 0 grants or revokes super admin on a user; mode 1 marks a sync queue row as blocked. */
public final class UserStateTask implements Runnable {

    public final int mode;
    /**
     * Fields are typed Object because their meaning changes with mode; for example, newRole is the
     * new role id in mode 0 and the error code in mode 1.
     */
    public final Object manager;
    public final boolean enabled;
    public final Object user;
    public final Object errorHolder;
    public final String newRole;
    public final Object actor;

    public UserStateTask(UserManager manager, boolean enabled, EncryptedRecord user, String[] errorHolder, String newRole, UserSession actor) {
        this.mode = 0;
        this.manager = manager;
        this.enabled = enabled;
        this.user = user;
        this.errorHolder = errorHolder;
        this.newRole = newRole;
        this.actor = actor;
    }

    public UserStateTask(SyncUploader manager, SyncQueueRow user, String newRole, Dto.PushResult errorHolder, boolean enabled, OutboxHandler actor) {
        this.mode = 1;
        this.manager = manager;
        this.user = user;
        this.newRole = newRole;
        this.errorHolder = errorHolder;
        this.enabled = enabled;
        this.actor = actor;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                UserManager userManager = (UserManager) this.manager;
                EncryptedRecord user = (EncryptedRecord) this.user;
                String[] errorHolder = (String[]) this.errorHolder;
                UserSession actor = (UserSession) this.actor;
                PosDatabase database = userManager.database;
                // Proceeds when granting, when the user is already inactive, or while
                // storeSettingsDao().count() exceeds 1. Revoking from an active user when the
                // count is 1 falls through to LAST_SUPER_ADMIN.
                if (this.enabled || !user.active || database.storeSettingsDao().count() > 1) {
                    // The old role is kept for the audit details before it is overwritten.
                    String previousRole = user.salt;
                    user.compressed = this.enabled;
                    user.salt = this.newRole;
                    // keyId is cleared, so toUserContext's discount limit falls back to the new
                    // role's count, or to 100 for a super admin.
                    user.keyId = null;
                    // Granting also reactivates and undeletes the user.
                    if (this.enabled) {
                        user.active = true;
                    }
                    if (this.enabled) {
                        user.deleted = false;
                    }
                    user.useCount = System.currentTimeMillis();
                    database.storeSettingsDao().update(user);
                    if (this.enabled) {
                        CustomerPickerBinding userDao = database.storeSettingsDao();
                        String userKey = user.key;
                        DatabaseUtils.execute((PosDatabase_Impl) userDao.database, false, true,
                                new androidx.lifecycle.a1_2(17, userKey, "LOCAL"));
                    }
                    // The entry is written on this thread, after the save; its details hold the
                    // username, the new role and the previous role.
                    userManager.auditLogger.insert(userManager.auditLogger.newEntry(this.enabled ? "SUPER_ADMIN_GRANTED" : "SUPER_ADMIN_REVOKED", actor.id, actor.nickname, "user", user.key, UserOperations.mapOf("username", user.name, "role", this.newRole, "previousRole", previousRole)));
                    return;
                }
                errorHolder[0] = "LAST_SUPER_ADMIN";
                return;
            default:
                SyncUploader uploader = (SyncUploader) this.manager;
                SyncQueueRow user2 = (SyncQueueRow) this.user;
                Dto.PushResult errorHolder2 = (Dto.PushResult) this.errorHolder;
                OutboxHandler actor2 = (OutboxHandler) this.actor;
                user2.status = "BLOCKED";
                // The row is blocked with newRole as its error code and the push result's message.
                user2.errorCode = this.newRole;
                user2.errorMessage = errorHolder2.message;
                // serverRef is set only when enabled and the conflict carries a server value;
                // otherwise it is cleared to null.
                user2.serverRef = (this.enabled && errorHolder2.conflict != null && errorHolder2.conflict.server != null) ? errorHolder2.conflict.server.toString() : null;
                uploader.clock.getClass();
                user2.updatedAt = System.currentTimeMillis();
                uploader.database.paymentDao().update(user2);
                // The handler is optional; with null, only the row update is done.
                if (actor2 != null) {
                    actor2.markFailed(user2, errorHolder2.message, this.enabled);
                    return;
                }
                return;
        }
    }
}
