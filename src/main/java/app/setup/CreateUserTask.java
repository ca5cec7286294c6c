package app.setup;

import app.auth.UserSession;
import app.concurrent.TaskExecutor;
import core.AppContainer;
import app.dispatch.PrinterSettingsTask;
import app.log.AppLogger;
import app.session.UserException;
import app.session.UserForm;
import app.session.UserManager;
import app.session.UserOperations;
import app.util.CommonUtils;
import model.EncryptedRecord;

import android.content.Context;

import androidx.lifecycle.i0_2;

import com.taldavo.android.R;
import com.taldavo.android.data.db.PosDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Objects;

public final class CreateUserTask implements Runnable {

    public final int state;
    public final Object owner;
    public final Object container;
    public final String username;
    public final Serializable email;
    public final Serializable details;
    public final Object secret;
    public final Object context;
    public final Object tracker;
    public final Object callback;

    public CreateUserTask(
            SuperAdminFragment presenter,
            AppContainer container,
            String username,
            String name,
            String email,
            char[] password,
            Context appContext,
            SetupHost host,
            i0_2 callback) {
        this.state = 0;
        this.owner = presenter;
        this.container = container;
        this.username = username;
        this.email = name;
        this.details = email;
        this.secret = password;
        this.context = appContext;
        this.tracker = host;
        this.callback = callback;
    }

    public CreateUserTask(
            UserManager gateway,
            String username,
            EncryptedRecord record,
            String[] conflict,
            ArrayList extras,
            EncryptedRecord existingUser,
            UserSession userCtx,
            EnumMap oldPerms,
            EnumMap perms) {
        this.state = 1;
        this.owner = gateway;
        this.username = username;
        this.container = record;
        this.email = conflict;
        this.details = extras;
        this.secret = existingUser;
        this.context = userCtx;
        this.tracker = oldPerms;
        this.callback = perms;
    }

    /**
     * The create-user transaction (state 3): USERNAME_TAKEN into conflict[0], else the user, its
     * LOCAL permission rows and a USER_CREATED audit entry.
     */
    public CreateUserTask(
            UserManager gateway,
            String username,
            String[] conflict,
            EncryptedRecord record,
            ArrayList rows,
            UserForm form,
            UserSession userCtx,
            int state) {
        this.state = state;
        this.owner = gateway;
        this.username = username;
        this.email = conflict;
        this.container = record;
        this.details = rows;
        this.secret = form;
        this.context = userCtx;
        this.tracker = null;
        this.callback = null;
    }

    @Override
    public final void run() {
        int current = state;
        if (current == 3) {
            var gateway = (UserManager) owner;
            var newRecord = (EncryptedRecord) container;
            var conflict = (String[]) email;
            var rows = (ArrayList) details;
            var form = (UserForm) secret;
            var userCtx = (UserSession) context;
            PosDatabase db = gateway.database;
            if (db.excludedTimeDao().findByUsername(username) != null) {
                conflict[0] = "USERNAME_TAKEN";
                return;
            }
            db.excludedTimeDao().upsert(newRecord);
            db.excludedTimeDao().upsertSettings(newRecord.key, "LOCAL", rows);
            HashMap created = UserOperations.mapOf(
                    "username", newRecord.name,
                    "role", newRecord.salt
            );
            UserManager.putPermissionGroups(created, form.permissions);
            gateway.auditLogger.insert(gateway.auditLogger.newEntry("USER_CREATED", userCtx.id, userCtx.nickname, "user", newRecord.key, created));
            return;
        }
        if (current != 0) {
            var gateway = (UserManager) owner;
            var username = this.username;
            var newRecord = (EncryptedRecord) container;
            var conflict = (String[]) email;
            var extras = (ArrayList) details;
            var existingUser = (EncryptedRecord) secret;
            var userCtx = (UserSession) context;
            var oldPerms = (EnumMap) tracker;
            var perms = (EnumMap) callback;
            PosDatabase db = gateway.database;
            var databaseClient = db.excludedTimeDao().findByUsername(username);

            // Another user already holds this username
            if (databaseClient != null && !databaseClient.key.equals(newRecord.key)) {
                conflict[0] = "USERNAME_TAKEN";
                return;
            }

            db.excludedTimeDao().upsert(newRecord);
            db.excludedTimeDao().upsertSettings(newRecord.key, "LOCAL", extras);

            // Audit log of changed profile fields
            var changes = new HashMap<String, Object>();
            if (!Objects.equals(existingUser.name, newRecord.name)) {
                changes.put("username", newRecord.name);
            }
            if (!Objects.equals(existingUser.path, newRecord.path)) {
                changes.put("name", newRecord.path);
            }
            if (!Objects.equals(existingUser.iv, newRecord.iv)) {
                changes.put("email", newRecord.iv != null ? newRecord.iv : "");
            }
            if (!Objects.equals(existingUser.keyId, newRecord.keyId)) {
                changes.put("maxDiscount", newRecord.keyId);
            }

            if (!changes.isEmpty()) {
                var auditLog1 = gateway.auditLogger.newEntry("USER_UPDATED", userCtx.id, userCtx.nickname, "user", newRecord.key, changes);
                gateway.auditLogger.insert(auditLog1);
            }

            // Audit log of role and permission changes
            boolean sameRole = Objects.equals(existingUser.salt, newRecord.salt);
            if (!sameRole || !perms.equals(oldPerms)) {
                HashMap permChanges = UserOperations.mapOf(
                        "username", newRecord.name,
                        "role", newRecord.salt
                );
                if (!sameRole) {
                    permChanges.put("previousRole", existingUser.salt);
                }
                UserManager.putPermissionGroups(permChanges, perms);

                var auditLog2 = gateway.auditLogger.newEntry("PERMISSIONS_CHANGED", userCtx.id, userCtx.nickname, "user", newRecord.key, permChanges);
                gateway.auditLogger.insert(auditLog2);
            }
            return;
        }
        var presenter = (SuperAdminFragment) owner;
        var container = (AppContainer) this.container;
        var username = this.username;
        var name = (String) email;
        var email = (String) details;
        var password = (char[]) secret;
        var appContext = (Context) context;
        var host = (SetupHost) tracker;
        var callback = (i0_2) this.callback;
        String errorMessage = null;
        try {
            var users = container.users;
            AppContainer.ensureReady(users);
            var pair = users.createUser(username, name, email, password);
            var usersAgain = container.users;
            AppContainer.ensureReady(usersAgain);
            var user = usersAgain.toUserContext(pair);
            container.session.setCurrent(user);
            AppLogger.info("Setup", "Super Admin created");
        } catch (UserException ex) {
            errorMessage = CommonUtils.getUserErrorMessage(appContext, ex);
        } catch (RuntimeException ex) {
            AppLogger.log(4, "Setup", "Super Admin could not be saved", ex);
            errorMessage = appContext.getString(R.string.error_storage);
        } finally {
            Arrays.fill(password, '\u0000');
        }
        ((TaskExecutor) container.executors.main).execute(new PrinterSettingsTask(presenter, host, errorMessage, callback, 4));
    }
}
