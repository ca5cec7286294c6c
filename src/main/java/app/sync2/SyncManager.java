/*
 * Runs a synchronization pass with the back office and the smaller steps it is built from. sync
 * first checks configuration and network. Then, under lock, it runs the pending receipt-number
 * check, a push through storeSettingsSync, a catalog pull through catalogSync with a possible
 * follow-up push, the account-status and audit uploads, and a heartbeat, stopping early on most
 * failures. The outcome is gathered in one DateFilterState, written to settings as attempt and
 * error stamps, and handed to syncResult. syncing is switched on and off around the locked part.
 */
package app.sync2;

import androidx.lifecycle.f0_2;
import androidx.lifecycle.t0_2;

import com.taldavo.android.core.net.ApiCalls;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;
import com.taldavo.android.data.remote.TaldaVoAndroidApi;

import app.customer.SyncTask;
import app.db.query.CounterDao;
import app.db.query.CsvExportHelper;
import app.db.query.PosQueryTask;
import app.db.query.SelectPendingSyncOpsTask;
import app.db.query.StatementExecutor;
import app.db.query.SyncQueryFunction;
import app.db.query.TryConsumeCounter;
import app.refund.SettingsHolder;
import app.session.BackendClient;
import app.session.SettingKey;
import app.session.UserOperations;
import app.auth.UserSession;
import app.util.DatabaseUtils;
import app.util3.IndexedStringPair;

import common.ActionColors;
import store.StoreSyncResult;
import time.Clock;
import model.EncryptedRecord;
import model.SyncRecord;
import storage.DatabaseHolder;
import app.result.ErrorCode;
import app.result.Result;
import app.log.AppLogger;
import network.NetworkMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Synchronization with the back office: pushes pending operations, pulls the
 * catalog, checks the receipt numbers, checks account status, uploads the
 * audit log and records the outcome for the UI.
 */
public final class SyncManager {

    /**
     * Its productDao serves both the receipt and refund counters, and its paymentDao serves the
     * sync queue queries.
     */
    public final PosDatabase database;
    /**
     * Supplies the API, the offline-only flag, the bootstrap call and the heartbeat send.
     */
    public final BackendClient session;
    public final NetworkMonitor network;
    public final SettingsHolder settings;
    /**
     * Push step: sync calls it once with the caller's force flag, and may call it again with false
     * after the pull.
     */
    public final SyncUploader storeSettingsSync;
    /**
     * Pull step: the result field of what it returns is the pull failure, null on success.
     */
    public final CatalogPuller catalogSync;

    /** Optional account status check; skipped when null. */
    public SyncDependencies accountSync;

    /** Optional audit upload; skipped when null. */
    public DatabaseTextHelper auditSync;

    /**
     * Given true on entering the locked part of sync and false in its finally block, so it reads
     * false again however the pass ends; the two refusals before the lock never touch it.
     */
    public final f0_2 syncing = new f0_2(false);
    /**
     * Receives the DateFilterState of every sync call, including those refused before the lock.
     */
    public final f0_2 syncResult = new f0_2();

    /**
     * Held for the whole push, pull, upload and heartbeat sequence, so two sync calls on different
     * threads run one after the other instead of interleaving their pushes.
     */
    public final Object lock = new Object();
    public final Clock clock = Clock.INSTANCE;

    public SyncManager(
            PosDatabase database,
            BackendClient session,
            NetworkMonitor network,
            SettingsHolder settings,
            SyncUploader storeSettingsSync,
            CatalogPuller catalogSync
    ) {
        this.database = database;
        this.session = session;
        this.network = network;
        this.settings = settings;
        this.storeSettingsSync = storeSettingsSync;
        this.catalogSync = catalogSync;
    }

    /**
     * Compares the local receipt and refund counters with the server's last
     * numbers and clears the pending check.
     */
    public final void checkReceiptNumbers(TaldaVoAndroidApi api) {
        Result result = ApiCalls.execute(api.fetchNumbers());
        if (!result.isSuccess() || result.value == null) {
            AppLogger.error("Sync",
                    "Receipt number check not done yet: "
                            + (result.isSuccess()
                            ? "empty"
                            : result.error().c));
            // Returning here leaves COUNTERS_CHECK as it was, so a pending check is tried again on
            // the next sync pass.
            return;
        }
        Dto.Numbers numbers = (Dto.Numbers) result.value;

        PosDatabase db = database;
        CounterDao receiptCounter = db.productDao();
        // Each counter goes through its own blocking call, receipt first and then refund. The
        // returned flag only changes the log wording below.
        boolean movedReceipt = (Boolean) DatabaseUtils.performBlocking(
                (DatabaseHolder) receiptCounter.db,
                false,
                true,
                new TryConsumeCounter(receiptCounter, "receipt",
                        numbers.lastReceipt)
        );
        PosDatabase db1 = database;
        CounterDao refundCounter = db1.productDao();
        boolean movedRefund = (Boolean) DatabaseUtils.performBlocking(
                (DatabaseHolder) refundCounter.db,
                false,
                true,
                new TryConsumeCounter(refundCounter, "refund",
                        numbers.lastRefund)
        );

        // The check is cleared only after both counters went through. sync reads this key with
        // Boolean.parseBoolean, so the stored text false keeps the check from running until the
        // key is set to true again.
        String value = Boolean.toString(false);
        settings.setSetting(SettingKey.COUNTERS_CHECK, value);

        AppLogger.info("Sync",
                "Receipt numbers checked (last "
                        + numbers.lastReceipt
                        + ", refunds "
                        + numbers.lastRefund
                        + ")"
                        + (movedReceipt || movedRefund
                        ? "; counters moved forward"
                        : "")
        );
    }

    /** Heartbeat counts of queued operations per kind, plus failed and blocked ones. */
    public final HashMap getPendingCounts() {
        // Only these four keys are always present; customers, stock and refunds appear only when a
        // row of that kind comes back.
        HashMap counts = new HashMap<>();
        counts.put("orders", 0);
        counts.put("products", 0);
        counts.put("failed", 0);
        counts.put("conflicts", 0);

        // Each row carries an operation kind in first, a state in second and a count in index. A
        // row adds to at most one kind bucket and possibly to failed or conflicts as well.
        for (
                IndexedStringPair row : (List<IndexedStringPair>) DatabaseUtils.performBlocking(
                        (PosDatabase_Impl) database.paymentDao().db,
                        true,
                        false,
                        new SyncQueryFunction(8)
                )
        ) {
            String bucket;
            // A null kind is matched as the empty string and falls to default, because a switch on
            // a null String would throw NullPointerException.
            switch (
                    row.first != null
                            ? row.first
                            : ""
                    ) {
                case "sale" -> bucket = "orders";
                case "product" -> bucket = "products";
                case "customer" -> bucket = "customers";
                case "stock" -> bucket = "stock";
                case "refund" -> bucket = "refunds";
                // An unknown kind gets no bucket, but its count can still reach failed or
                // conflicts below.
                default -> bucket = null;
            }
            if (bucket != null) {
                counts.put(
                        bucket,
                        (
                                counts.containsKey(bucket)
                                        ? ((Integer) counts.get(bucket)).intValue()
                                        : 0
                        ) + row.index
                );
            }
            // Example: a row (sale, FAILED, 3) adds 3 to orders and 3 to failed; (stock, BLOCKED,
            // 2) creates stock with 2 through the containsKey fallback and adds 2 to conflicts.
            if ("FAILED".equals(row.second)) {
                counts.put(
                        "failed",
                        ((Integer) counts.get("failed")).intValue() + row.index
                );
            }
            if ("BLOCKED".equals(row.second)) {
                counts.put(
                        "conflicts",
                        ((Integer) counts.get("conflicts")).intValue() + row.index
                );
            }
        }
        return counts;
    }

    /** Queues uploads that were interrupted again. */
    public final void requeueInterrupted() {
        // The blocking call returns how many operations were put back in the queue; nothing is
        // logged when that is zero.
        int requeued = (Integer) DatabaseUtils.performBlocking(
                (PosDatabase_Impl) database.paymentDao().db,
                false,
                true,
                new SyncQueryFunction(9)
        );
        if (requeued > 0) {
            AppLogger.info("Sync", requeued + " interrupted upload(s) queued again");
        }
    }

    /**
     * Pushes pending operations, then pulls the back-office catalog. A runtime
     * failure during the pass is caught and reported on the returned state.
     *
     * @param forceStoreSync passed on to the push
     * @param fullPull pull the full catalog
     */
    public final DateFilterState sync(boolean forceStoreSync, boolean fullPull) {
        // Holds the push result in timeSelection, the pull result in filter and the reported
        // failure in dateSelection. hasChanges is set only by the two refusals below.
        DateFilterState state = new DateFilterState();

        // An offline-only session never asks for an API, and a registered session may still give
        // null. Both end as NOT_CONFIGURED, with a reason text that tells them apart.
        TaldaVoAndroidApi api = session.isOfflineOnly()
                ? null
                : session.currentApi();
        if (api == null) {
            state.hasChanges = true;
            state.dateSelection =
                    app.result.ApiError.o(
                            ErrorCode.NOT_CONFIGURED,
                            session.isOfflineOnly()
                                    ? "offline-only"
                                    : "not registered"
                    );
        } else if (!network.state.online) {
            state.hasChanges = true;
            state.dateSelection =
                    app.result.ApiError.o(
                            ErrorCode.OFFLINE,
                            "no network"
                    );
        } else {
            synchronized (lock) {
                syncing.i(true);
                try {
                    // break pass jumps past the rest of the block. The finally below still resets
                    // syncing, and the stamps after the lock still run.
                    pass:
                    {
                        // The receipt-number check runs before the push only while COUNTERS_CHECK
                        // parses as true. Its own failures are only logged and never stop the
                        // pass.
                        if (Boolean.parseBoolean(
                                settings.getSettingString(SettingKey.COUNTERS_CHECK)
                        )) {
                            checkReceiptNumbers(api);
                        }

                        // Only a few push failures let the pass go on; any
                        // other one ends it here.
                        state.timeSelection = storeSettingsSync.push(api, forceStoreSync);
                        app.result.ApiError pushFailure =
                                (app.result.ApiError) state.timeSelection.failure;
                        if (pushFailure != null) {
                            int ordinal = ((ErrorCode) pushFailure.c).ordinal();
                            // Failures whose ErrorCode ordinal is 0, 1, 9 or 11 do not end the
                            // block here. The pull below needs a null push failure, though, so
                            // these still skip it and are reported as the pass result.
                            boolean enforce = ordinal == 0
                                    || ordinal == 1
                                    || ordinal == 9
                                    || ordinal == 11;
                            if (!enforce) {
                                // Any other push failure becomes the reported failure and skips
                                // the pull, the account and audit uploads, the last-sync stamp and
                                // the heartbeat.
                                state.dateSelection =
                                        (app.result.ApiError) state.timeSelection.failure;
                                break pass;
                            }
                        }

                        if (state.timeSelection.failure == null) {
                            // The bootstrap result is only logged on success; a failed refresh
                            // neither stops the pull nor shows in the state.
                            Result bootstrap = session.bootstrap();
                            if (bootstrap.isSuccess()) {
                                AppLogger.debug("Sync", "Store settings refreshed");
                            }

                            state.filter = catalogSync.pullCatalog(api, fullPull);
                            // LAST_CATALOG_PULL_AT moves only after a pull with no failure, so a
                            // failed pull leaves the previous time in place.
                            if (state.filter.result == null) {
                                settings.setSetting(
                                        SettingKey.LAST_CATALOG_PULL_AT,
                                        Long.toString(System.currentTimeMillis())
                                );
                            }

                            // Operations queued during the pull are pushed
                            // too, and their counts added to the first push.
                            if (state.filter.result == null) {
                                long now = System.currentTimeMillis();
                                // The pending list is read only to test for emptiness; any row at
                                // all triggers a second push.
                                if (!((List) DatabaseUtils.performBlocking(
                                        (PosDatabase_Impl) database.paymentDao().db,
                                        true,
                                        false,
                                        new SelectPendingSyncOpsTask(1, now)))
                                        .isEmpty()) {
                                    // The follow-up push never forces, whatever forceStoreSync
                                    // was.
                                    StoreSyncResult followUp =
                                            storeSettingsSync.push(api, false);
                                    StoreSyncResult merged = state.timeSelection;
                                    // Example: a first push of 5 and 2 and a follow-up of 3 and 1
                                    // leave 8 and 3 on timeSelection. The first failure is null on
                                    // this path, so a follow-up failure set here becomes the one
                                    // reported below.
                                    merged.primaryCount = merged.primaryCount + followUp.primaryCount;
                                    merged.secondaryCount +=
                                            followUp.secondaryCount;
                                    if (followUp.failure != null) {
                                        merged.failure = followUp.failure;
                                    }
                                }
                            }
                        }

                        app.result.ApiError failure =
                                (app.result.ApiError) state.timeSelection.failure;
                        // A push failure takes precedence over a pull failure; with neither,
                        // dateSelection stays null.
                        app.result.ApiError reported = failure != null
                                ? failure
                                : (state.filter == null ? null : state.filter.result);
                        state.dateSelection = reported;

                        if (state.dateSelection == null) {
                            // Accounts and audit are uploaded only after a pass with no push or
                            // pull failure. Their own errors are logged inside and never touch
                            // dateSelection.
                            syncUsersAndAudit(api, state);
                        }

                        // Only a clean pass counts as the last sync.
                        if (state.dateSelection == null) {
                            settings.setSetting(
                                    SettingKey.LAST_SYNC_AT,
                                    Long.toString(System.currentTimeMillis())
                            );
                        }

                        // No heartbeat with a rejected token.
                        if (state.dateSelection == null || (ErrorCode) state.dateSelection.c
                                != ErrorCode.UNAUTHORIZED) {
                            // The heartbeat also goes out after any failure other than
                            // UNAUTHORIZED, including the four push failures that pass the check
                            // above.
                            sendHeartbeat();
                        }
                    }
                } catch (RuntimeException error) {
                    // Any runtime failure from the steps above replaces whatever was reported with
                    // UNKNOWN, carrying only the exception's simple class name; the full exception
                    // goes to the log.
                    AppLogger.log(4, "Sync", "Synchronization stopped", error);
                    state.dateSelection =
                            app.result.ApiError.o(
                                    ErrorCode.UNKNOWN,
                                    error.getClass().getSimpleName()
                            );
                } finally {
                    syncing.i(false);
                }
            }
        }

        // Every attempt is stamped, except one skipped for lack of network.
        if (!state.hasChanges
                || state.dateSelection == null
                || (ErrorCode) state.dateSelection.c
                != ErrorCode.OFFLINE) {
            // The condition is false only with hasChanges set and an OFFLINE code, which only the
            // no-network refusal produces. An OFFLINE failure from inside the pass is still
            // stamped, because hasChanges is false there.
            long now = System.currentTimeMillis();
            settings.setSetting(
                    SettingKey.LAST_SYNC_ATTEMPT_AT,
                    Long.toString(now)
            );
            // An empty string records success and otherwise the ErrorCode name is stored, so a
            // later clean pass clears the previous error.
            settings.setSetting(
                    SettingKey.LAST_SYNC_ERROR,
                    state.dateSelection == null
                            ? ""
                            : ((ErrorCode) state.dateSelection.c).name()
            );
        }

        // Reached on every path, so refusals and caught failures are handed over just like a
        // completed pass.
        syncResult.i(state);
        return state;
    }

    /**
     * Checks the status of the local accounts with the back office and
     * uploads pending audit entries. Failures reported by the server are
     * logged.
     */
    public final void syncUsersAndAudit(
            TaldaVoAndroidApi api,
            DateFilterState state
    ) {
        // One-element holder for the latest error, shared by the account and audit sections. It is
        // cleared after the account log, so the audit message below reports only audit failures.
        app.result.ApiError[] firstError =
                {null};
        SyncDependencies accounts = accountSync;
        if (accounts != null) {
            List tokens =
                    (List) DatabaseUtils.performBlocking(
                            (PosDatabase_Impl) accounts.database.storeSettingsDao().db,
                            true,
                            false,
                            new SyncQueryFunction(11)
                    );
            // With no stored accounts, no request is made and nothing is logged.
            if (!tokens.isEmpty()) {
                int checked = 0;
                int disabled = 0;
                int passwordChanged = 0;
                int updated = 0;
                ArrayList changedIds = new ArrayList<>();
                // Status requests go out in batches of 200 ids.
                for (
                        int offset = 0;
                        offset < tokens.size();
                        offset += 200
                ) {
                    // Example: 450 accounts give offsets 0, 200 and 400 with batches of 200, 200
                    // and 50; Math.min keeps the last sublist inside the list.
                    Dto.UserStatusRequest request =
                            new Dto.UserStatusRequest();
                    request.ids =
                            new ArrayList<>();
                    for (EncryptedRecord record : (List<EncryptedRecord>) tokens
                            .subList(
                                    offset,
                                    Math.min(
                                            tokens.size(),
                                            offset + 200
                                    )
                            )) {
                        // The request carries each record's owner value, not the record itself.
                        request.ids.add(record.owner);
                    }
                    // A successful batch is applied in one transaction and its tallies are added
                    // to the totals. A failed or empty reply records the error and stops the loop,
                    // leaving later batches unchecked.
                    Result status =
                            ApiCalls.execute(api.checkUserStatus(request));
                    if (status.isSuccess() && status.value != null) {
                        UserOperations userStore = accounts.store;
                        Dto.UserStatus statusValue =
                                (Dto.UserStatus) status.value;
                        com.google.android.material.datepicker.t_2 counters =
                                new com.google.android.material.datepicker.t_2();
                        // Each batch gets its own check time.
                        long checkedAt = System.currentTimeMillis();
                        DatabaseHolder holder = userStore.database;
                        SyncTask task =
                                new SyncTask(
                                        userStore,
                                        statusValue,
                                        counters,
                                        checkedAt,
                                        4
                                );
                        // counters is handed to the task, and its g, h, i, j and k values are read
                        // after runInTransaction returns. They are added to checked, disabled,
                        // passwordChanged, updated and changedIds.
                        holder.runInTransaction(new t0_2(7, task)
                        );
                        checked +=
                                counters.g;
                        disabled +=
                                counters.h;
                        passwordChanged +=
                                counters.i;
                        updated +=
                                counters.j;
                        changedIds.addAll((ArrayList) counters.k);
                        continue;
                    }
                    if (!status.isSuccess()) {
                        firstError[0] = status.error();
                    } else {
                        firstError[0] =
                                app.result.ApiError.o(
                                        ErrorCode.BAD_RESPONSE,
                                        "no status"
                                );
                    }
                    break;
                }
                // The signed-in user is looked at even when a later batch failed, using the ids
                // gathered from the batches that did succeed.
                UserSession active = accounts.network.currentUser;
                if (active != null
                        && changedIds.contains(
                        active.id
                )) {
                    EncryptedRecord current =
                            accounts.database.storeSettingsDao().findById(active.id
                            );
                    // A record that is still present and active replaces the session's user
                    // context; a missing or inactive record signs the user out.
                    if (current != null && current.active) {
                        accounts.network.setCurrentUser(
                                accounts.store.toUserContext(current)
                        );
                    } else {
                        AppLogger.info(
                                "Users",
                                "Signed-in account was disabled in the back office: signing out"
                        );
                        accounts.network.signOut();
                    }
                }
                // checked alone does not trigger the log, so a pass where nothing changed stays
                // quiet.
                if (disabled + passwordChanged + updated
                        > 0) {
                    AppLogger.info(
                            "Users",
                            "Accounts checked: "
                                    + checked
                                    + ", disabled "
                                    + disabled
                                    + ", password changed "
                                    + passwordChanged
                                    + ", updated "
                                    + updated
                    );
                }
            }
            if (firstError[0] != null) {
                AppLogger.error(
                        "Sync",
                        "Account check not finished: "
                                + firstError[0].c
                );
                firstError[0] = null;
            }
        }

        // Audit upload runs whenever auditSync is set, whether or not the account check finished.
        DatabaseTextHelper audit = auditSync;
        if (audit != null) {
            PosDatabase database = audit.database;
            // Maps a local user id to its backend owner value for this call. A null is stored too,
            // so a user with no record is looked up only once per call.
            HashMap backendIds =
                    new HashMap<>();
            int uploaded = 0;
            int attempts = 0;
            // At most 10 batches per pass; a batch under 200 entries is the last.
            while (attempts < 10) {
                // Each round reruns the same query with no offset or cursor; an empty result ends
                // the loop.
                List entries =
                        (List) DatabaseUtils.performBlocking(
                                (PosDatabase_Impl) database.brandDao().db,
                                true,
                                false,
                                new PosQueryTask(2)
                        );
                if (entries.isEmpty()) {
                    break;
                }
                Dto.AuditRequest request =
                        new Dto.AuditRequest();
                request.entries =
                        new ArrayList<>();
                for (SyncRecord entry : (List<SyncRecord>) entries
                ) {
                    // Fields are copied under other names: key to id, formatted revision to at,
                    // note to action, and remoteId to userId. label, source, target and owner are
                    // cut by DatabaseTextHelper.truncate with limits 100, 60, 100 and 8000.
                    Dto.AuditEntry payload = new Dto.AuditEntry();
                    payload.id =
                            entry.key;
                    payload.at =
                            DatabaseUtils.formatTimestamp(
                                    entry.revision
                            );
                    payload.action =
                            entry.note;
                    payload.userId =
                            entry.remoteId;
                    payload.userName =
                            DatabaseTextHelper.truncate(
                                    100,
                                    entry.label
                            );
                    // backendUserId is set only for entries with a remoteId; the others leave it
                    // unset.
                    if (entry.remoteId != null) {
                        if (!backendIds.containsKey(
                                entry.remoteId
                        )) {
                            EncryptedRecord user =
                                    database.storeSettingsDao().findById(
                                            entry.remoteId
                                    );
                            backendIds.put(
                                    entry.remoteId,
                                    user == null
                                            ? null
                                            : user.owner
                            );
                        }
                        payload.backendUserId =
                                (String) backendIds.get(
                                        entry.remoteId
                                );
                    }
                    payload.entityType =
                            DatabaseTextHelper.truncate(
                                    60,
                                    entry.source
                            );
                    payload.entityId =
                            DatabaseTextHelper.truncate(
                                    100,
                                    entry.target
                            );
                    payload.details =
                            DatabaseTextHelper.truncate(
                                    8000,
                                    entry.owner
                            );
                    request.entries.add(payload);
                }
                Result sent =
                        ApiCalls.execute(api.postAudit(request));
                // A failed call, or a success without a body, records the error and ends the loop
                // with this batch left unmarked.
                if (!sent.isSuccess() || sent.value == null) {
                    if (!sent.isSuccess()) {
                        firstError[0] = sent.error();
                    } else {
                        firstError[0] =
                                app.result.ApiError.o(
                                        ErrorCode.BAD_RESPONSE,
                                        "no audit result"
                                );
                    }
                    break;
                }
                ArrayList confirmed =
                        new ArrayList<>();
                Dto.AuditResult receipt =
                        (Dto.AuditResult) sent.value;
                // Entries the server reports as accepted or as duplicates are both treated as
                // stored; either list may be null.
                if (receipt.accepted != null) {
                    confirmed.addAll(
                            receipt.accepted
                    );
                }
                if (receipt.duplicates != null) {
                    confirmed.addAll(
                            receipt.duplicates
                    );
                }
                // A reply that confirms nothing is an error as well and ends the loop.
                if (confirmed.isEmpty()) {
                    firstError[0] =
                            app.result.ApiError.o(
                                    ErrorCode.BAD_RESPONSE,
                                    "audit batch not stored"
                            );
                    break;
                }
                CsvExportHelper brands =
                        database.brandDao();
                // Builds one UPDATE with a placeholder per confirmed id, appended by
                // ActionColors.appendPlaceholders, and runs it with confirmed as its arguments.
                // Only confirmed ids are marked, not every entry sent.
                StringBuilder sql = new StringBuilder();
                sql.append(
                        "UPDATE audit_log SET sync_state = 'SYNCED' WHERE id IN ("
                );
                ActionColors.appendPlaceholders(
                        sql,
                        confirmed.size()
                );
                sql.append(
                        ")"
                );
                DatabaseUtils.performBlocking(
                        (PosDatabase_Impl) brands.db,
                        false,
                        true,
                        new StatementExecutor(
                                sql.toString(),
                                confirmed,
                                0
                        )
                );
                // uploaded counts confirmed ids, so it can be lower than the number of entries
                // sent.
                uploaded += confirmed.size();
                // If the query returns 200, 200 and then 50 rows, attempts reaches 2 and the third
                // round ends the loop. Ten full rounds in a row end it through the while condition
                // instead.
                if (entries.size() >= 200) {
                    attempts++;
                    continue;
                }
                break;
            }
            // The count is logged even when a later batch failed, since earlier batches were
            // already marked.
            if (uploaded > 0) {
                AppLogger.debug(
                        "Audit",
                        "Audit entries uploaded: " + uploaded
                );
            }
            if (firstError[0] != null) {
                AppLogger.error(
                        "Sync",
                        "Audit upload not finished: "
                                + firstError[0].c
                );
            }
        }
    }

    /**
     * Sends the pending counts to the back office and warns when the device
     * clock is more than five minutes off the server's. Failures are only
     * logged.
     */
    public final void sendHeartbeat() {
        try {
            // getPendingCounts runs inside the try, so a failing count query is caught and logged
            // like a failed send.
            Result result = session.sendHeartbeat(getPendingCounts());
            Object value = result.value;
            if (!result.isSuccess()) {
                AppLogger.debug("Sync", "Heartbeat not delivered: " + result.error().c);
                return;
            }
            Dto.Heartbeat heartbeat = (Dto.Heartbeat) value;
            // The threshold is 5 * 60 * 1000 = 300000 ms in either direction. Example: a skew of
            // -420000 ms logs -7 min, while 359999 ms fails the check and would print 5 min,
            // because the division truncates.
            if (heartbeat != null && heartbeat.clockSkewMs != null
                    && Math.abs(heartbeat.clockSkewMs) > 5 * 60 * 1000L) {
                AppLogger.error("Sync", "Device clock differs from the server by "
                        + (heartbeat.clockSkewMs / 60000) + " min");
            }
        } catch (RuntimeException error) {
            // Nothing here changes the sync result, since sync does not look at what this method
            // does.
            AppLogger.log(3, "Sync", "Heartbeat failed", error);
        }
    }

}
