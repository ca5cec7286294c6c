/*
 * Holds the rules and helpers for user and role administration. These cover rights checks for the
 * acting session, form validation, turning permission maps into stored rows or audit name lists,
 * and listing roles. The static helpers work only on their inputs, while checkPermission and
 * findAllRoles read the database. The task classes in this package reach the database and
 * auditLogger through this manager's fields, and auditLogger and auditLog hold the same logger.
 */
package app.session;

import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import app.auth.Permission;
import app.auth.SessionStore;
import app.auth.UserSession;
import app.result.ErrorCode;
import app.result.Result;
import app.db.query.CounterDao;
import app.db.query.PosQueryTask;
import app.util.CommonUtils;
import app.util.DatabaseUtils;
import model.EncryptedRecord;
import model.RolePermission;
import model.Snapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class UserManager {

    public static final Pattern EMAIL_PATTERN = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    public final PosDatabase database;
    public final UserOperations operations;
    public final CounterDao roleDao;
    public final AuditLogger auditLogger;
    public final AuditLogger auditLog;
    public final SessionStore settings;

    public UserManager(PosDatabase database, UserOperations operations, CounterDao roleDao, AuditLogger auditLogger, SessionStore settings) {
        this.database = database;
        this.operations = operations;
        this.roleDao = roleDao;
        this.auditLogger = auditLogger;
        this.auditLog = auditLogger;
        this.settings = settings;
    }

    /**
     * Splits a per-permission map into granted and denied name lists, leaving out SUPER_ADMIN and
     * null values. For example, {P:true, Q:false, R:null} gives granted [P] and denied [Q].
     */
    public static void putPermissionGroups(HashMap map, EnumMap enumMap) {
        List granted = new ArrayList();
        List denied = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) enumMap.entrySet()) {
            if (entry.getKey() != Permission.SUPER_ADMIN && entry.getValue() != null) {
                (((Boolean) entry.getValue()).booleanValue() ? granted : denied).add(((Permission) entry.getKey()).name());
            }
        }
        map.put("granted", granted);
        map.put("denied", denied);
    }

    /**
     * Null, empty and whitespace-only strings become null; otherwise the trimmed value is
     * returned, so "  a " becomes "a".
     */
    public static String trimToNull(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return value.trim();
    }

    /**
     * A null session never qualifies; a super user passes without holding the specific permission.
     */
    public static boolean canManageUsers(UserSession userSession) {
        if (userSession == null) {
            return false;
        }
        return userSession.superUser || userSession.permissions.contains(Permission.MANAGE_USERS);
    }

    public static boolean canViewAuditLog(UserSession userSession) {
        if (userSession == null) {
            return false;
        }
        return userSession.superUser || userSession.permissions.contains(Permission.VIEW_AUDIT_LOG);
    }

    /** Returns an error code when the actor lacks a permission or discount limit held by the target. */
    public final String checkPermission(UserSession actor, EncryptedRecord target, ArrayList allPermissions) {
        if (actor.superUser) {
            return null;
        }
        PosDatabase database = this.database;
        // The target's effective permissions are resolved from its role, found by the name in
        // salt, plus allPermissions. The actor must hold every one of them.
        Snapshot role = target.salt == null ? null : database.syncDao().findRoleByName(target.salt);
        EnumSet required = CommonUtils.resolveUserPermissions(target, role == null ? Collections.EMPTY_LIST : database.syncDao().findRolesByName(role.key), allPermissions);
        if (!actor.permissions.containsAll(required)) {
            return "PERMISSION_NOT_HELD";
        }
        // The target's discount limit is 100 for a super admin (compressed), otherwise its own
        // keyId, otherwise the role's count, otherwise 100. This is the same rule as
        // toUserContext. For example, a target keyId of 30 against an actor limit of 20 fails.
        int count = 100;
        if (!target.compressed) {
            if (target.keyId != null) {
                count = target.keyId;
            } else if (role != null) {
                count = role.count;
            }
        }
        if (count > actor.discountLimit) {
            return "PERMISSION_NOT_HELD";
        }
        return null;
    }

    /**
     * Wraps a validation code into a failed Result with ErrorCode.VALIDATION and no further data.
     */
    public static Result validationError(String code) {
        return Result.failure(new app.result.ApiError(ErrorCode.VALIDATION, 0, code, null, null, null));
    }

    /** Same as putPermissionGroups: the granted and denied permission names into the audit details. */
    public static void putPermissions(HashMap map, EnumMap enumMap) {
        putPermissionGroups(map, enumMap);
    }

    public final List roles() {
        return findAllRoles();
    }

    public final List findAllRoles() {
        return (List) DatabaseUtils.execute((PosDatabase_Impl) this.database.syncDao().context, true, false, new PosQueryTask(19));
    }

    /**
     * Names come in the set's iteration order, which is declaration order for an EnumSet.
     */
    public static ArrayList permissionNames(Set set) {
        ArrayList names = new ArrayList();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            names.add(((Permission) iterator.next()).name());
        }
        return names;
    }

    /**
     * Like putPermissionGroups but builds stored rows tagged LOCAL, keeping each true or false
     * value on its row. SUPER_ADMIN and null entries are skipped.
     */
    public static ArrayList toPermissionRows(String userId, EnumMap enumMap) {
        ArrayList rows = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) enumMap.entrySet()) {
            if (entry.getKey() != Permission.SUPER_ADMIN && entry.getValue() != null) {
                rows.add(new RolePermission(userId, ((Permission) entry.getKey()).name(), ((Boolean) entry.getValue()).booleanValue(), "LOCAL"));
            }
        }
        return rows;
    }

    /**
     * Returns the first failing code, or null when all checks pass. The nickname must be 1 to 80
     * characters after trimming, and a null nickname throws. The email is optional but at most 120
     * characters and must match EMAIL_PATTERN. The discount is optional but must lie within 0 to
     * 100.
     */
    public static String validateForm(UserForm form) {
        if (((String) form.nickname).trim().isEmpty() || ((String) form.nickname).trim().length() > 80) {
            return "NAME_REQUIRED";
        }
        String email = trimToNull((String) form.email);
        if (email != null && (email.length() > 120 || !EMAIL_PATTERN.matcher(email).matches())) {
            return "INVALID_EMAIL";
        }
        Integer discount = (Integer) form.discount;
        if (discount != null && (discount.intValue() < 0 || ((Integer) form.discount).intValue() > 100)) {
            return "INVALID_DISCOUNT";
        }
        return null;
    }
}
