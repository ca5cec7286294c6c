/*
 * Carries out account operations on the user table and credentials. These include creating a user,
 * changing and checking passwords, deactivating, loading a user and building its UserSession,
 * seeding built-in roles, and copying backend user data onto local records. Passwords arrive as
 * char arrays and are hashed through passwordHasher. applyPasswordKeys stores the hash, salt and
 * iteration count on the record, and verifyPassword re-derives from them. changePassword and
 * createUser hand their writes to tasks run inside database.runInTransaction, and rule failures
 * are raised as UserException codes.
 */
package app.session;

import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;
import app.auth.Permission;
import app.auth.RoleDefinition;
import app.auth.Roles;
import app.auth.UserSession;
import app.db.query.AppStateHolder;
import app.db.query.CounterDao;
import app.db.query.CustomerPickerBinding;
import app.db.query.RoleInsertAction;
import app.db.query.StoreQuery;
import app.dispatch.ActionTask;
import app.security.PasswordKeys;
import app.security.PasswordPolicy;
import app.ui.handlers.BackgroundTask;
import app.util.CommonUtils;
import app.util.DatabaseUtils;
import model.EncryptedRecord;
import model.RolePermission;
import model.RolePermissionRecord;
import model.Snapshot;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class UserOperations {
    public final PosDatabase database;
    public final CounterDao passwordHasher;
    public final AuditLogger auditLogger;

    public UserOperations(PosDatabase database, CounterDao passwordHasher, AuditLogger auditLogger) {
        this.database = database;
        this.passwordHasher = passwordHasher;
        this.auditLogger = auditLogger;
    }

    /**
     * A blank backend name falls back to the username and a blank email becomes null. A locally
     * deleted record stays inactive even when the backend reports it active.
     */
    public static void applyRemoteUser(EncryptedRecord encryptedRecord, Dto.User user) {
        encryptedRecord.owner = user.id;
        encryptedRecord.name = user.username;
        encryptedRecord.path = (user.name == null || user.name.isEmpty()) ? user.username : user.name;
        encryptedRecord.iv = (user.email == null || user.email.isEmpty()) ? null : user.email;
        encryptedRecord.active = user.active && !encryptedRecord.deleted;
        encryptedRecord.compressed = user.isSuperAdmin;
        // Super admin on the backend forces the super admin role. Losing it clears only that role,
        // so any other local role is kept.
        if (user.isSuperAdmin) {
            encryptedRecord.salt = "role_super_admin";
        } else if ("role_super_admin".equals(encryptedRecord.salt)) {
            encryptedRecord.salt = null;
        }
        // A null credential version leaves the local label unchanged.
        if (user.credentialVersion != null) {
            encryptedRecord.label = user.credentialVersion;
        }
    }

    /**
     * Every parsed permission becomes a granted row tagged BACKEND. SUPER_ADMIN is skipped, since
     * that status is carried by the compressed flag that applyRemoteUser sets.
     */
    public static ArrayList permissionRowsFromRemote(String userId, Dto.User user) {
        ArrayList arrayList = new ArrayList();
        for (Permission permission : (Iterable<Permission>) Permission.parseAll(user.androidPermissions)) {
            if (permission != Permission.SUPER_ADMIN) {
                arrayList.add(new RolePermission(userId, permission.name(), true, "BACKEND"));
            }
        }
        return arrayList;
    }

    /** Builds a map from alternating key/value arguments; a trailing key without a value is ignored. */
    public static HashMap mapOf(Object... kv) {
        HashMap map = new HashMap();
        int i = 0;
        // Keys go through String.valueOf, so a null key becomes "null". For example, mapOf("a", 1,
        // "b") gives {a=1}.
        while (i + 1 < kv.length) {
            map.put(String.valueOf(kv[i]), kv[i + 1]);
            i += 2;
        }
        return map;
    }

    /**
     * Hash, salt and iteration count are written together, because verifyPassword needs all three
     * and returns false if any is missing.
     */
    public static void applyPasswordKeys(EncryptedRecord encryptedRecord, PasswordKeys passwordKeys) {
        encryptedRecord.cipher = (byte[]) passwordKeys.hash;
        encryptedRecord.mac = (byte[]) passwordKeys.salt;
        encryptedRecord.iterations = 120000;
    }

    /**
     * Overwrites every character with zero; a null array is ignored.
     */
    public static void wipe(char[] chars) {
        if (chars != null) {
            Arrays.fill(chars, (char) 0);
        }
    }

    /**
     * Checks run in order before anything is changed: the user must exist (code 5), the current
     * password must verify (7), and the new password must pass the policy (3, with the policy
     * result as detail).
     */
    public final void changePassword(String username, char[] currentPassword, char[] newPassword) {
        PosDatabase posDatabase = this.database;
        EncryptedRecord user = posDatabase.storeSettingsDao().findByUsername(username);
        if (user == null) {
            throw new UserException(5, 0);
        }
        if (!verifyPassword(user, currentPassword)) {
            throw new UserException(7, 0);
        }
        int checkPasswordPolicy = PasswordPolicy.checkPasswordPolicy(user.name, newPassword);
        if (checkPasswordPolicy != 0) {
            throw new UserException(3, checkPasswordPolicy);
        }
        applyPasswordKeys(user, passwordHasher.deriveKeys(newPassword));
        // Clears signed, which UserAuditTask logs as mustChangePassword, and stamps useCount with
        // the change time.
        user.signed = false;
        user.useCount = System.currentTimeMillis();
        BackgroundTask task = new BackgroundTask(28, this, user);
        posDatabase.runInTransaction(new androidx.lifecycle.t0_2(7, task));
    }

    /**
     * Writes the built-in roles (Roles.ROLES) that the role table lacks, each with its permission
     * rows; roles already there, edited or not, are left as they are.
     */
    public final void ensureBuiltInRoles() {
        AppStateHolder roleDao = database.syncDao();
        long now = System.currentTimeMillis();
        for (RoleDefinition definition : (List<RoleDefinition>) Roles.ROLES) {
            Snapshot role = new Snapshot();
            role.key = definition.id;
            role.label = definition.name;
            role.payload = definition.description;
            role.complete = true;
            role.count = definition.level;
            // Both time fields get the same now, which is shared by every role written in this
            // pass.
            role.size = now;
            role.timestamp = now;
            long rowId = (Long) DatabaseUtils.execute((PosDatabase_Impl) roleDao.context, false, true, new RoleInsertAction(roleDao, role, 0));
            // Permission rows are written only for a role that was actually inserted now; a row id
            // of -1 skips them.
            if (rowId != -1L) {
                ArrayList rows = new ArrayList();
                for (Permission permission : (Iterable<Permission>) definition.permissions) {
                    rows.add(new RolePermissionRecord(role.key, permission.name()));
                }
                DatabaseUtils.execute((PosDatabase_Impl) roleDao.context, false, true, new androidx.lifecycle.z0_2(roleDao, role.key, rows, 2));
            }
        }
    }

    /**
     * Validation runs in order before any hashing: the trimmed username must be valid (code 1),
     * the display name must not be blank (8), and the password must pass the policy (3).
     */
    public final EncryptedRecord createUser(String username, String displayName, String email, char[] password) {
        String trim = username.trim();
        if (!PasswordPolicy.isValidUsername(trim)) {
            throw new UserException(1, 0);
        }
        if (displayName.trim().isEmpty()) {
            throw new UserException(8, 0);
        }
        int checkPasswordPolicy = PasswordPolicy.checkPasswordPolicy(trim, password);
        if (checkPasswordPolicy != 0) {
            throw new UserException(3, checkPasswordPolicy);
        }
        PasswordKeys deriveKeys = passwordHasher.deriveKeys(password);
        EncryptedRecord encryptedRecord = new EncryptedRecord();
        encryptedRecord.key = UUID.randomUUID().toString();
        encryptedRecord.name = trim;
        encryptedRecord.path = displayName.trim();
        // email is trimmed with no null check, so a null email throws. The new account is always a
        // super admin, active and tagged LOCAL.
        encryptedRecord.iv = email.trim().isEmpty() ? null : email.trim();
        encryptedRecord.salt = "role_super_admin";
        encryptedRecord.compressed = true;
        encryptedRecord.active = true;
        applyPasswordKeys(encryptedRecord, deriveKeys);
        encryptedRecord.location = "LOCAL";
        encryptedRecord.lastUsed = System.currentTimeMillis();
        encryptedRecord.useCount = encryptedRecord.lastUsed;
        // The username and record go to a task run in one transaction, and the record is returned
        // once runInTransaction returns.
        ActionTask task = new ActionTask(this, trim, encryptedRecord, 20);
        androidx.lifecycle.t0_2 runnable = new androidx.lifecycle.t0_2(7, task);
        database.runInTransaction(runnable);
        return encryptedRecord;
    }

    public final void deactivateUser(EncryptedRecord encryptedRecord) {
        // Only an active user is changed. A super admin (compressed) is deactivated only while
        // storeSettingsDao().count() exceeds 1, and otherwise the call does nothing and reports
        // nothing.
        if (encryptedRecord.active) {
            if (!encryptedRecord.compressed || this.database.storeSettingsDao().count() > 1) {
                encryptedRecord.active = false;
                encryptedRecord.useCount = System.currentTimeMillis();
                this.database.storeSettingsDao().update(encryptedRecord);
            }
        }
    }

    public final EncryptedRecord findUser(String username) {
        CustomerPickerBinding storeSettingsDao = database.storeSettingsDao();
        // The username is trimmed before the read query, and the result is cast to
        // EncryptedRecord.
        return (EncryptedRecord) DatabaseUtils.execute(
                (PosDatabase_Impl) storeSettingsDao.database, true, false,
                new StoreQuery(username.trim(), 16));
    }

    /** Same as toUserContext. */
    public final UserSession sessionFor(EncryptedRecord encryptedRecord) {
        return toUserContext(encryptedRecord);
    }

    public final UserSession toUserContext(EncryptedRecord encryptedRecord) {
        Snapshot role;
        PosDatabase posDatabase;
        // The role comes from the name in salt, if any. That role's permission rows and the user's
        // own rows are then merged by CommonUtils.resolveUserPermissions.
        if (encryptedRecord.salt == null) {
            posDatabase = this.database;
            role = null;
        } else {
            posDatabase = this.database;
            role = posDatabase.syncDao().findRoleByName(encryptedRecord.salt);
        }
        List rolePermissions;
        if (role == null) {
            rolePermissions = Collections.EMPTY_LIST;
        } else {
            rolePermissions = posDatabase.syncDao().findRolesByName(role.key);
        }
        List userPermissions = posDatabase.storeSettingsDao().findPermissionsByUserId(encryptedRecord.key);
        int discountLimit;
        // This uses the same discount rule as checkPermission: a super admin gets 100, otherwise
        // keyId, otherwise the role's count, otherwise 100.
        if (!encryptedRecord.compressed) {
            if (encryptedRecord.keyId != null) {
                discountLimit = encryptedRecord.keyId;
            } else if (role != null) {
                discountLimit = role.count;
            } else {
                discountLimit = 100;
            }
        } else {
            discountLimit = 100;
        }
        EnumSet permissions = CommonUtils.resolveUserPermissions(encryptedRecord, rolePermissions, userPermissions);
        // The role label is null when the user has no role, or when the named role is not found.
        return new UserSession(encryptedRecord.key, encryptedRecord.name, encryptedRecord.path,
                encryptedRecord.compressed, role != null ? role.label : null, discountLimit, permissions);
    }

    public final boolean verifyPassword(EncryptedRecord encryptedRecord, char[] password) {
        byte[] hash = encryptedRecord.cipher;
        byte[] salt = encryptedRecord.mac;
        int iterations = encryptedRecord.iterations;
        // Missing hash or salt, or a non-positive iteration count, counts as a failed check rather
        // than an error.
        if (hash == null || salt == null || iterations <= 0) {
            return false;
        }
        // Re-derives with the stored salt and iteration count at the stored hash's length.
        // MessageDigest.isEqual then compares length and every byte.
        return MessageDigest.isEqual(CounterDao.hashPassword(password, salt, iterations, hash.length), hash);
    }
}
