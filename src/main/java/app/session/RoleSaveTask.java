/*
 * Saves a role together with its permission set and writes the audit entry for it. run first looks
 * up a role by the requested name and stops with ROLE_NAME_TAKEN in error[0] when a different role
 * already has that name. Otherwise it inserts the role when existingRole is null or updates it
 * when not, then hands the new permission rows to the DAO and logs ROLE_CREATED or ROLE_UPDATED.
 * For an update the entry also lists the permissions added and removed relative to
 * previousPermissions. The caller learns the outcome from the shared error array after run
 * returns.
 */
package app.session;

import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import app.auth.Permission;
import app.auth.UserSession;
import app.db.query.AppStateHolder;
import app.db.query.RoleInsertAction;
import app.db.query.StoreQuery;
import app.util.DatabaseUtils;
import model.RolePermissionRecord;
import model.Snapshot;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;

public final class RoleSaveTask implements Runnable {

    public final UserManager manager;
    public final String name;
    public final Snapshot role;
    /**
     * One-slot output array: untouched on success, set to an error code when the name clashes.
     */
    public final String[] error;
    public final Snapshot existingRole;
    public final EnumSet permissions;
    public final int maxDiscount;
    public final Set previousPermissions;
    public final UserSession actor;

    public RoleSaveTask(UserManager manager, String name, Snapshot role, String[] error, Snapshot existingRole, EnumSet permissions, int maxDiscount, EnumSet previousPermissions, UserSession actor) {
        this.manager = manager;
        this.name = name;
        this.role = role;
        this.error = error;
        this.existingRole = existingRole;
        this.permissions = permissions;
        this.maxDiscount = maxDiscount;
        this.previousPermissions = previousPermissions;
        this.actor = actor;
    }

    @Override
    public final void run() {
        UserManager userManager = this.manager;
        PosDatabase database = userManager.database;
        String roleName = this.name;
        // A name match is allowed when it has the same key as the role being saved, so an update
        // that keeps its own name passes.
        Snapshot existingByName = (Snapshot) DatabaseUtils.execute((PosDatabase_Impl) database.syncDao().context, true, false, new StoreQuery(roleName, 3));
        Snapshot role = this.role;
        if (existingByName != null && !existingByName.key.equals(role.key)) {
            this.error[0] = "ROLE_NAME_TAKEN";
            return;
        }
        if (this.existingRole == null) {
            AppStateHolder syncDao = database.syncDao();
            // existingRole null means a new role, so it is inserted.
            DatabaseUtils.execute((PosDatabase_Impl) syncDao.context, false, true, new RoleInsertAction(syncDao, role, 2));
        } else {
            AppStateHolder syncDao2 = database.syncDao();
            ((Integer) DatabaseUtils.execute((PosDatabase_Impl) syncDao2.context, false, true, new RoleInsertAction(syncDao2, role, 1))).getClass();
        }
        // Builds one row per permission in the new set, keyed by the role, and passes them with
        // the role key to the DAO write below.
        ArrayList rows = new ArrayList();
        for (Permission permission : (Iterable<Permission>) this.permissions) {
            rows.add(new RolePermissionRecord(role.key, permission.name()));
        }
        AppStateHolder syncDao3 = database.syncDao();
        String roleKey = role.key;
        DatabaseUtils.execute((PosDatabase_Impl) syncDao3.context, false, true, new androidx.lifecycle.z0_2(syncDao3, roleKey, rows, 2));
        HashMap details = UserOperations.mapOf("name", roleName, "maxDiscount", Integer.valueOf(this.maxDiscount), "permissions", UserManager.permissionNames(this.permissions));
        if (this.existingRole != null) {
            // EnumSet.copyOf throws IllegalArgumentException for an empty collection that is not
            // an EnumSet, hence the noneOf fallbacks. For example, previous {A, B} and new {B, C}
            // give added [C] and removed [A].
            EnumSet added = EnumSet.copyOf(this.permissions.isEmpty() ? EnumSet.noneOf(Permission.class) : this.permissions);
            added.removeAll(this.previousPermissions);
            EnumSet removed = this.previousPermissions.isEmpty() ? EnumSet.noneOf(Permission.class) : EnumSet.copyOf(this.previousPermissions);
            removed.removeAll(this.permissions);
            details.put("added", UserManager.permissionNames(added));
            details.put("removed", UserManager.permissionNames(removed));
        }
        AuditLogger auditLogger = userManager.auditLogger;
        // The action depends on whether an existing role was passed in, not on the name lookup
        // above.
        String action = this.existingRole == null ? "ROLE_CREATED" : "ROLE_UPDATED";
        UserSession userSession = this.actor;
        // The entry is written through insert on this thread, so it happens within this run rather
        // than later on the logger's executor.
        auditLogger.insert(auditLogger.newEntry(action, userSession.id, userSession.nickname, "role", role.key, details));
    }
}
