/*
 * Signs an operator in by looking up the local account record, then either checking the password
 * on the device or asking the backend, and turns each outcome into a numbered SessionState. The
 * account record carries the sign-in state: version counts failed attempts, createdAt holds the
 * lock-until time, and expiresAt holds the last sign-in time. signIn decides between
 * signInOffline, signInOnline and recordFailedAttempt. signInOnline also copies a backend user
 * into the local store so that signInOffline can accept it later.
 */
package app.session;

import app.auth.AuthBackend;
import app.auth.SessionState;
import app.auth.SessionStore;
import app.log.AppLogger;
import app.result.ErrorCode;
import app.result.Result;
import app.security.PasswordKeys;
import com.taldavo.android.core.net.ApiCalls;
import com.taldavo.android.data.catalog.CatalogTaskJob;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.remote.TaldaVoAndroidApi;
import com.taldavo.android.data.remote.Dto;
import model.EncryptedRecord;

import java.util.Collections;

/**
 * Signs operators in against the accounts stored on this device and, when the backend can be
 * reached, against the backend.
 */
public final class LoginManager {

    public final UserOperations accounts;
    public final AuthBackend backend;
    /**
     * sink, sessionStore and sessions are all set to the same instance.
     */
    public final SessionStore sink;
    /** The session store under the names other callers read. */
    public final SessionStore sessionStore;
    public final SessionStore sessions;
    public final AuditLogger auditLog;

    public LoginManager(UserOperations accounts, AuthBackend backend, SessionStore sink,
                        AuditLogger auditLog) {
        this.accounts = accounts;
        this.backend = backend;
        this.sink = sink;
        this.sessionStore = sink;
        this.sessions = sink;
        this.auditLog = auditLog;
    }

    /**
     * Empty login or password returns state 2 before any lookup, so it is never counted as an
     * attempt.
     */
    public final SessionState signIn(String login, char[] password, String otp) {
        if (login.isEmpty() || password.length == 0) {
            return SessionState.loggedOut(2);
        }
        EncryptedRecord account = accounts.findUser(login);
        long now = System.currentTimeMillis();

        if (account != null) {
            // A lock-until time in the future refuses sign-in with state 3 carrying that time,
            // without checking the password or counting an attempt.
            if (account.createdAt > now) {
                AppLogger.info("Auth", "Sign-in refused: account locked on this device");
                return new SessionState(3, null, account.createdAt, false, null);
            }
            if (!account.active) {
                // A disabled account is refused with state 4 before its password is checked.
                auditLog.logAsync("LOGIN_FAILED", account.key, account.path, "user", account.key,
                        Collections.singletonMap("reason", "disabled"));
                return SessionState.loggedOut(4);
            }

            boolean localOk = accounts.verifyPassword(account, password);
            // Backend accounts are checked online when the local password fails or the account asks for it.
            boolean mustConfirmOnline = account.isBackendOnly()
                    && ((BackendClient) backend).canSignInOnline()
                    && (!localOk || account.locked);

            // A local match with no required backend check never calls the backend. For example, a
            // backend-only account whose backend is unreachable still signs in offline if the
            // local password matches.
            if (localOk && !mustConfirmOnline) {
                return signInOffline(account, password);
            }
            if (mustConfirmOnline) {
                SessionState online = signInOnline(account.name, password, otp);
                // State 2 from the backend means the credentials were rejected, so it is counted
                // locally just like a bad local password.
                if (online.id == 2) {
                    return recordFailedAttempt(account, now);
                }
                if (online.id == 6 || online.id == 8) {
                    // the backend could not decide, so the local check counts
                    if (localOk) {
                        return signInOffline(account, password);
                    }
                    return recordFailedAttempt(account, now);
                }
                // Any other backend result, such as states 1, 4, 5 or 7, is returned unchanged and
                // no attempt is counted.
                return online;
            }
            // Reached only when the local password failed and no online check applied.
            return recordFailedAttempt(account, now);
        }
        // With no local record only the backend can decide, so state 6 is returned when it cannot
        // be used.
        if (!((BackendClient) backend).canSignInOnline()) {
            AppLogger.info("Auth", "Sign-in refused: unknown user and backend unavailable");
            return SessionState.loggedOut(6);
        }
        return signInOnline(login, password, otp);
    }

    /** Counts a bad password; locks the account once the attempt limit is reached. */
    public final SessionState recordFailedAttempt(EncryptedRecord account, long now) {
        // version acts as the attempt counter. For example, at 4 this call makes 5, which sets
        // createdAt to now + 300000 and resets the counter to 0, so the next lock needs five more
        // failures.
        int attempts = account.version + 1;
        account.version = attempts;
        // five failed attempts lock the account for five minutes
        if (attempts >= 5) {
            account.createdAt = now + 300000L;
            account.version = 0;
        }
        accounts.database.storeSettingsDao().update(account);
        auditLog.logAsync("LOGIN_FAILED", account.key, account.path, "user", account.key,
                Collections.singletonMap("attempt", attempts));
        // This can only be true when this call has just set the lock, because signIn returns
        // earlier for accounts that are already locked.
        if (account.createdAt > now) {
            auditLog.logAsync("LOGIN_LOCKED", account.key, account.path, "user", account.key,
                    null);
            return new SessionState(3, null, account.createdAt, false, null);
        }
        return SessionState.loggedOut(2);
    }

    public final SessionState signInOffline(EncryptedRecord account, char[] password) {
        PosDatabase database = accounts.database;
        // re-derive stored password keys made with fewer iterations
        if (account.iterations < 120000) {
            UserOperations.applyPasswordKeys(account, accounts.passwordHasher.deriveKeys(password));
            database.storeSettingsDao().update(account);
        }
        // A successful sign-in clears the counter and the lock and records the sign-in time in
        // expiresAt.
        account.version = 0;
        account.createdAt = 0L;
        account.expiresAt = System.currentTimeMillis();
        database.storeSettingsDao().update(account);
        AppLogger.info("Auth", "Signed in offline");
        auditLog.logAsync("LOGIN", account.key, account.path, "user", account.key,
                Collections.singletonMap("mode", "offline"));
        // Offline sign-in passes the account's signed flag, while online sign-in always passes
        // false.
        return new SessionState(1, accounts.toUserContext(account),
                0L, account.signed, null);
    }

    public final SessionState signInOnline(String username, char[] password, String otp) {
        TaldaVoAndroidApi api = ((BackendClient) backend).currentApi();
        Result result;
        // An unregistered device fails with NOT_CONFIGURED. Because that is neither OFFLINE nor
        // TIMEOUT, it ends as state 8, so signIn falls back to the local password result.
        if (api == null) {
            result = Result.failure(app.result.ApiError.o(ErrorCode.NOT_CONFIGURED, "not registered"));
        } else {
            Dto.LoginRequest request = new Dto.LoginRequest();
            request.username = username;
            request.password = new String(password);
            request.otp = otp;
            Result response = ApiCalls.execute(api.login(request));
            // The request's password field is set to null once the call returns. The caller's char
            // array is left as it is.
            request.password = null;
            if (!response.isSuccess()) {
                result = Result.failure(response.error());
            } else {
                Object value = response.value;
                // A null body yields a null user, which is then rejected below as a bad response.
                result = Result.success(value != null ? ((Dto.Login) value).user : null);
            }
        }
        if (!result.isSuccess()) {
            app.result.ApiError error = result.error();
            // Matching order matters: OTP_REQUIRED and ACCOUNT_DISABLED match on the message
            // alone, while UNAUTHORIZED and FORBIDDEN need both the code and the message.
            String message = (String) error.d;
            ErrorCode c = (ErrorCode) error.c;
            if ("OTP_REQUIRED".equals(message)) {
                return SessionState.loggedOut(5);
            }
            if ("ACCOUNT_DISABLED".equals(message)) {
                EncryptedRecord account = accounts.findUser(username);
                // Only backend-only accounts are deactivated locally, so the disabled state
                // carries over to later offline attempts.
                if (account != null && account.isBackendOnly()) {
                    accounts.deactivateUser(account);
                }
                return SessionState.loggedOut(4);
            }
            if (c == ErrorCode.UNAUTHORIZED && "UNAUTHORIZED".equals(message)) {
                return SessionState.loggedOut(2);
            }
            if (c == ErrorCode.FORBIDDEN && "FORBIDDEN".equals(message)) {
                return SessionState.loggedOut(2);
            }
            // OFFLINE and TIMEOUT give state 6, and any other failure gives state 8. signIn treats
            // both as undecided.
            if (c != ErrorCode.OFFLINE && c != ErrorCode.TIMEOUT) {
                return new SessionState(8, null, 0L, false, error);
            }
            return SessionState.loggedOut(6);
        }
        Dto.User user = (Dto.User) result.value;
        if (user == null || user.id == null || user.username == null) {
            app.result.ApiError error =
                    app.result.ApiError.o(ErrorCode.BAD_RESPONSE, "login without user");
            return new SessionState(8, null, 0L, false, error);
        }
        PosDatabase database;
        EncryptedRecord account;
        try {
            database = accounts.database;
            PasswordKeys keys = accounts.passwordHasher.deriveKeys(password);
            long now = System.currentTimeMillis();
            EncryptedRecord[] stored = new EncryptedRecord[1];
            // stores the backend user locally so it can sign in offline later
            CatalogTaskJob job = new CatalogTaskJob(accounts, user, now, keys, stored);
            // The job runs in one transaction and reports the stored record through stored[0]. If
            // it throws UserException, the result is state 7.
            database.runInTransaction(new androidx.lifecycle.t0_2(7, job));
            account = stored[0];
        } catch (UserException e) {
            return SessionState.loggedOut(7);
        }
        // The stored record can still be inactive, and then sign-in is refused with state 4.
        if (!account.active) {
            return SessionState.loggedOut(4);
        }
        account.version = 0;
        account.createdAt = 0L;
        account.expiresAt = System.currentTimeMillis();
        database.storeSettingsDao().update(account);
        AppLogger.info("Auth", "Signed in online; account stored for offline sign-in");
        auditLog.logAsync("LOGIN", account.key, account.path, "user", account.key,
                Collections.singletonMap("mode", "online"));
        return new SessionState(1, accounts.toUserContext(account),
                0L, false, null);
    }
}
