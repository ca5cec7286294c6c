/*
 * Runs one of seven jobs that apply a back office sync result to the local database: kinds 0 to 5
 * each pick a case, and any other value runs the stock adjustment job. The constructors only store
 * a target, a payload, a timestamp and an output object, and run casts them to the types the
 * chosen kind expects, so a caller must pair each kind with matching objects or a
 * ClassCastException follows. Reads and writes go through DatabaseUtils.performBlocking or DAO
 * calls. Counts flow back by mutating the output object, such as an int array or a counter holder.
 * The refund, sale and stock adjustment jobs each skip a record already marked SYNCED, update
 * stock counters, then mark the record SYNCED with the timestamp.
 */
package app.customer;

import androidx.lifecycle.a1_2;

import app.db.query.ConnectionDispatch;
import app.db.query.DaoWriteAction;
import app.db.query.FragmentStore;
import app.db.query.PosQueryTask;
import app.db.query.RestoreManager;
import app.db.query.SaleRepository;
import app.db.query.SqlTask;
import app.db.query.SqlUpdateTask;
import app.db.query.StoreQuery;
import app.db.query.SyncActionHelper;
import app.db.query.TextHelper;
import app.db.query.TransactionAction;
import app.db.query.UserPasswordDialogBinding;

import model.Counter;
import model.Customer;
import model.EncryptedRecord;
import model.Entry;
import model.RolePermission;
import model.SaleLine;
import model.StampedText;
import model.StockAdjustmentEntry;
import model.Transaction;
import model.TransferTask;

import app.log.AppLogger;
import app.refund.SettingsHolder;
import app.session.AuditLogger;
import app.session.SettingKey;
import app.session.UserOperations;
import app.sales2.SaleService;
import app.stock.AdjustResult;
import app.util.DatabaseUtils;

import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;

import json.JsonArray;
import json.JsonNull;
import json.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import money.Money;
import s1.y_2;

/** Applies the result of a back office sync call to the local database; {@link #kind} selects the job. */
public final class SyncTask implements Runnable {
    /**
     * Selects the job in run: 0 to 5 pick their own case, and every other value falls to the stock
     * adjustment job.
     */
    public final int kind;
    /**
     * The object whose DAOs or services the job uses; its type depends on kind, for example a
     * CustomerHelper for kind 0.
     */
    public final Object target;
    /**
     * Job input, by kind: a remote customer list, a name set, a lookup token, a setting key or a
     * user status.
     */
    public final Object payload;
    /**
     * Sync time stamped onto the records the job writes, in fields such as createdAt, updatedAt,
     * syncedAt, useCount or fee.
     */
    public final long timestamp;
    /**
     * For kinds 2, 5 and the default job this holds the back office JSON response and is read as
     * input; for kinds 0 and 1 it is an int array whose first slot counts rows; for kind 3 the
     * string value; for kind 4 the counter holder.
     */
    public final Object output;

    /**
     * Nothing is validated here; run casts each field to the type its kind expects.
     */
    public SyncTask(Object target, Object payload, long timestamp, Object output, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.timestamp = timestamp;
        this.output = output;
    }

    /**
     * Same fields as the other constructor, with output and timestamp swapped in the parameter
     * list.
     */
    public SyncTask(Object target, Object payload, Object output, long timestamp, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.output = output;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        // Each case casts the fields, does its job and returns, so no case falls through to the
        // next.
        switch (this.kind) {
            case 0: {
                // Kind 0 merges remote customers into local ones and counts each processed entry
                // in counters[0].
                CustomerHelper helper = (CustomerHelper) this.target;
                List<Dto.RemoteCustomer> remoteCustomers = (List) this.payload;
                int[] counters = (int[]) this.output;
                TextHelper dao = helper.customerDao;
                long timestamp = this.timestamp;

                for (Dto.RemoteCustomer remote : remoteCustomers) {
                    // Entries without a server id are skipped and not counted.
                    if (remote == null || remote.id == null || remote.id.isEmpty()) continue;
                    PosDatabase_Impl posDb = (PosDatabase_Impl) dao.owner;

                    // The first read is keyed by remote.id; the second, run only when that finds
                    // nothing, is keyed by the customer code.
                    Customer local = (Customer) DatabaseUtils.performBlocking(posDb, true, false, new SqlTask(remote.id, 18));
                    PosDatabase_Impl posDb2 = (PosDatabase_Impl) dao.owner;
                    if (local == null && remote.customerCode != null && !remote.customerCode.isEmpty()) {
                        Customer byCode = (Customer) DatabaseUtils.performBlocking(posDb2, true, false, new SqlTask(remote.customerCode, 19));
                        // A code match is adopted only when it has no serverId yet, so a customer
                        // already linked to a server record is not relinked; otherwise a new
                        // customer is built.
                        if (byCode != null && byCode.serverId == null) {
                            local = byCode;
                        }
                    }

                    boolean isNew = (local == null);
                    long syncTime = timestamp;
                    if (isNew) {
                        // A new customer gets a random UUID as its local id and the sync time as
                        // createdAt.
                        local = new Customer();
                        local.id = UUID.randomUUID().toString();
                        local.createdAt = syncTime;
                    }

                    local.serverId = remote.id;
                    local.loyaltyPoints = remote.loyaltyPoints;
                    // A null or empty tier defaults to Bronze.
                    local.membershipTier = (remote.membershipTier == null || remote.membershipTier.isEmpty()) ? "Bronze" : remote.membershipTier;
                    local.active = remote.active;

                    // The remote updatedAt is parsed here but stored only when the remote copy
                    // wins.
                    long remoteTime = DatabaseUtils.parseTimestamp(remote.updatedAt);
                    // Local changes that are still pending, conflicting or failed are not overwritten.
                    boolean takeRemote = isNew
                            || !"PENDING".equals(local.syncState)
                            && !"CONFLICT".equals(local.syncState)
                            && !"FAILED".equals(local.syncState);

                    // Example: an existing customer in PENDING keeps its own fields, sync state
                    // and updatedAt, yet still takes serverId, points, tier and active flag above,
                    // and serverUpdatedAt below.
                    if (takeRemote) {
                        local.updatedAt = remoteTime;
                        CustomerHelper.copyFromRemote(local, remote);
                        local.syncState = "SYNCED";
                        local.syncError = null;
                    }

                    // serverUpdatedAt takes the sync time, not the remote updatedAt.
                    local.serverUpdatedAt = syncTime;
                    // New customers are inserted through a blocking write; existing ones go
                    // through writeCustomer.
                    if (isNew) {
                        DatabaseUtils.performBlocking(posDb2, false, true, new DaoWriteAction(dao, local, 1));
                    } else {
                        dao.writeCustomer(local);
                    }
                    // Inserts and updates both count, including customers whose local edits were
                    // kept.
                    counters[0]++;
                }
                return;
            }
            case 1: {
                // Kind 1 runs an SqlUpdateTask with the sync time for each name from the
                // PosQueryTask read that is absent from the payload set, counting each in
                // counters[0].
                com.taldavo.android.data.catalog.ProductSaver saver =
                        (com.taldavo.android.data.catalog.ProductSaver) this.target;
                HashSet<String> names = (HashSet) this.payload;
                int[] counters = (int[]) this.output;
                UserPasswordDialogBinding dao = saver.dao;

                List<String> active = (List<String>) DatabaseUtils.performBlocking(
                        (PosDatabase_Impl) dao.root, true, false, new PosQueryTask(6));
                long timestamp = this.timestamp;
                for (String line : active) {
                    // Names present in the set are left alone; an empty set sends every listed
                    // name through the update.
                    if (!names.contains(line)) {
                        PosDatabase_Impl posDb = (PosDatabase_Impl) dao.root;
                        DatabaseUtils.performBlocking(posDb, false, true, new SqlUpdateTask(0, timestamp, line));
                        counters[0]++;
                    }
                }
                return;
            }
            case 2: {
                // Kind 2 finalizes the refund identified by the token, using the back office
                // response.
                SettingsHolder holder = (SettingsHolder) this.target;
                String token = (String) this.payload;
                JsonObject response = (JsonObject) this.output;
                PosDatabase database = (PosDatabase) holder.owner;
                FragmentStore queue = (FragmentStore) holder.data;
                long timestamp = this.timestamp;

                TransferTask refund = queue.findRecordByKey(token);
                // A missing refund or one already SYNCED returns with no change, so a repeated run
                // does not adjust stock twice.
                if (refund == null || "SYNCED".equals(refund.syncState)) return;
                y_2 dbHolder = (y_2) queue.active;
                List<Entry> itemPieces = (List<Entry>)
                        DatabaseUtils.performBlocking(dbHolder, true, false, new SqlTask(token, 26));
                // For each refund line, bytes on the matching counter drops by the quantity and
                // attempts rises by it; lines with no counter are skipped. Example: quantity 2 on
                // a counter with bytes 10 and attempts 3 leaves 8 and 5.
                for (Entry piece : itemPieces) {
                    Counter stock = database.categoryDao().findByKey(piece.variantId);
                    if (stock == null) continue;
                    stock.bytes -= piece.quantity;
                    stock.attempts += piece.quantity;
                    stock.timestamp = timestamp;
                    database.categoryDao().update(stock);
                }
                refund.syncState = "SYNCED";
                // A key that is absent or holds a JsonNull value leaves the field null.
                refund.serverId = response.g.containsKey("refundId") && !(response.l("refundId") instanceof JsonNull)
                        ? response.l("refundId").g() : null;
                refund.serverStatus = response.g.containsKey("status") && !(response.l("status") instanceof JsonNull)
                        ? response.l("status").g() : null;
                if (response.g.containsKey("amount") && !(response.l("amount") instanceof JsonNull)) {
                    // serverTotal stays null when both amounts agree. If the response converts to
                    // 1250 units against a total of 1200, serverTotal becomes 1250 and an error
                    // is logged. Without an amount key, serverTotal is left unchanged.
                    long aggregate = Money.fromDecimal(response.l("amount").b(), refund.decimals).units;
                    long local = refund.total;
                    refund.serverTotal = aggregate == local ? null : aggregate;
                    if (aggregate != local) {
                        AppLogger.error("Refunds",
                                "Refund " + refund.refundNo + ": back office calculated a different amount");
                    }
                }
                refund.syncError = null;
                // syncedAt and updatedAt both take the same sync time.
                refund.syncedAt = timestamp;
                refund.updatedAt = timestamp;
                // The refund is written once, after all its fields are set and after the stock
                // counters are updated.
                queue.writeRecord(refund);
                return;
            }
            case 3: {
                // Kind 3 wraps the sync time, the setting key's key and the string value in a
                // StampedText and passes it, with the restore manager, to a blocking write.
                SettingsHolder holder = (SettingsHolder) this.target;
                SettingKey output = (SettingKey) this.payload;
                String entry = (String) this.output;
                RestoreManager manager = (RestoreManager) holder.owner;
                StampedText loaded = new StampedText(this.timestamp, output.key, entry);
                DatabaseUtils.performBlocking((y_2) manager.databaseHolder, false, true,
                        new a1_2(1, manager, loaded));
                return;
            }
            case 4: {
                // Kind 4 reconciles local users with a back office status; the holder's g, h, i
                // and j counts are later logged as checked, disabled, passwordChanged and updated,
                // and its k list collects keys of changed users.
                UserOperations operations = (UserOperations) this.target;
                Dto.UserStatus status = (Dto.UserStatus) this.payload;
                com.google.android.material.datepicker.t_2 counters = (com.google.android.material.datepicker.t_2) this.output;
                ArrayList<String> keys = (ArrayList) counters.k;
                PosDatabase database = operations.database;

                // Each user listed as missing that exists locally counts as checked; an active one
                // is deactivated, and counted and recorded only if deactivateUser actually cleared
                // its active flag.
                if (status.missing != null) {
                    for (String userId : status.missing) {
                        EncryptedRecord entry = (EncryptedRecord)
                                DatabaseUtils.performBlocking((PosDatabase_Impl) database.storeSettingsDao().database, true, false,
                                        new StoreQuery(userId, 15));
                        if (entry == null) continue;
                        counters.g++;
                        if (entry.active) {
                            operations.deactivateUser(entry);
                            if (!entry.active) {
                                counters.h++;
                                keys.add(entry.key);
                            }
                        }
                    }
                }

                if (status.users != null) {
                    for (Dto.User user : status.users) {
                        // Entries without an id, and ids with no local record, are skipped and not
                        // counted.
                        if (user == null || user.id == null) continue;
                        EncryptedRecord record = (EncryptedRecord)
                                DatabaseUtils.performBlocking((PosDatabase_Impl) database.storeSettingsDao().database, true, false,
                                        new StoreQuery(user.id, 15));
                        if (record == null) continue;
                        counters.g++;
                        // Flags, credential label and permission rows are captured before any
                        // change so the later comparisons see the old state.
                        boolean wasActive = record.active;
                        boolean wasSuperAdmin = record.compressed;
                        String oldVersion = record.label;
                        List<RolePermission> oldOverrides =
                                database.storeSettingsDao().findPermissions(record.key);
                        // A user the back office marks inactive is only deactivated, with no
                        // fields or permissions copied, and counts as disabled only if it went
                        // from active to inactive here.
                        if (!user.active) {
                            operations.deactivateUser(record);
                            if (wasActive && !record.active) {
                                counters.h++;
                                keys.add(record.key);
                            }
                            continue;
                        }

                        // The local label is saved and put back after applyRemoteUser, so the
                        // remote copy never replaces it.
                        String localVersion = record.label;
                        UserOperations.applyRemoteUser(record, user);
                        record.label = localVersion;
                        // When both versions are known and differ, the user is locked and counted;
                        // a user already locked is not counted again, and a null on either side
                        // skips the check.
                        if (user.credentialVersion != null && oldVersion != null) {
                            if (!user.credentialVersion.equals(oldVersion) && !record.locked) {
                                record.locked = true;
                                counters.i++;
                            }
                        }
                        // If the remote copy would remove the super admin flag while
                        // countSuperAdmins returns 1 or less, the flag and the role_super_admin
                        // salt are put back so at least one super admin stays stored.
                        if (wasSuperAdmin && !record.compressed
                                && database.storeSettingsDao().countSuperAdmins() <= 1) {
                            record.compressed = true;
                            record.salt = "role_super_admin";
                        }
                        // useCount takes the sync time on every user that reaches the update.
                        record.useCount = this.timestamp;
                        database.storeSettingsDao().updateUser(record);
                        List<RolePermission> grants =
                                UserOperations.permissionRowsFromRemote(record.key, user);
                        // The remote grants are passed under the BACKEND source before the
                        // comparison below.
                        database.storeSettingsDao().replacePermissions(record.key, "BACKEND", grants);
                        // Old granted BACKEND permissions are compared with every new grant row;
                        // the user counts as updated when the sets differ or the super admin or
                        // active flag changed. Example: old {a, b} against new {a} differ, so j
                        // rises and the key is added.
                        Set before = new HashSet();
                        for (RolePermission perm : oldOverrides) {
                            if ("BACKEND".equals(perm.source) && perm.granted) {
                                before.add(perm.permission);
                            }
                        }
                        Set after = new HashSet();
                        for (RolePermission perm : grants) {
                            after.add(perm.permission);
                        }
                        if (!before.equals(after) || wasSuperAdmin != record.compressed || wasActive != record.active) {
                            counters.j++;
                            keys.add(record.key);
                        }
                    }
                    // An audit entry is written only when a user was disabled, locked or updated,
                    // and only when the users list is non-null.
                    if (counters.h > 0 || counters.i > 0 || counters.j > 0) {
                        AuditLogger logger = operations.auditLogger;
                        logger.insert(logger.newEntry("USERS_CHECKED", null, null, "user", null,
                                UserOperations.mapOf("checked", counters.g, "disabled", counters.h,
                                        "passwordChanged", counters.i, "updated", counters.j)));
                    }
                }
                return;
            }
            case 5: {
                // Kind 5 finalizes the uploaded sale identified by the token.
                SaleService service = (SaleService) this.target;
                String token = (String) this.payload;
                JsonObject response = (JsonObject) this.output;
                PosDatabase database = service.database;
                SaleRepository repository = service.heldSaleDao;
                long timestamp = this.timestamp;

                Transaction sale = repository.findSale(token);
                // A missing or already SYNCED sale returns untouched, so stock is not restored
                // twice.
                if (sale == null || "SYNCED".equals(sale.state)) return;
                // Each sale line adds its quantity back to bytes and takes it off attempts,
                // floored at 0. Example: quantity 3 with attempts 2 leaves attempts 0 and raises
                // bytes by 3.
                for (SaleLine piece : (List<SaleLine>) repository.querySales(token)) {
                    Counter stock = database.categoryDao().findByKey(piece.variantId);
                    if (stock == null) continue;
                    stock.bytes += piece.quantity;
                    stock.attempts = Math.max(0L, stock.attempts - piece.quantity);
                    stock.timestamp = timestamp;
                    database.categoryDao().update(stock);
                }
                sale.state = "SYNCED";
                // currency takes the orderId from the response, or null when the key is absent or
                // JsonNull.
                sale.currency = response.g.containsKey("orderId") && !(response.l("orderId") instanceof JsonNull)
                        ? response.l("orderId").g() : null;
                sale.description = null;
                sale.expiresAt = timestamp;
                // A shortfall counts only as a non-empty JSON array; its text then goes to
                // failureReason and an error is logged, and otherwise failureReason keeps its old
                // value.
                if (response.g.containsKey("stockShortfalls")
                        && response.l("stockShortfalls") instanceof JsonArray
                        && response.m("stockShortfalls").g.size() > 0) {
                    sale.failureReason = response.m("stockShortfalls").toString();
                    AppLogger.error("Sales",
                            "Sale " + sale.name + " uploaded with a stock shortfall");
                }

                // fee, like expiresAt, gets the sync time; the sale is written once at the end
                // through a blocking write.
                sale.fee = timestamp;
                PosDatabase_Impl txDb = (PosDatabase_Impl) repository.database;
                DatabaseUtils.performBlocking(txDb, false, true, new TransactionAction(repository, sale, 0));
                return;
            }
            default: {
                // Any other kind finalizes the stock adjustment identified by the token.
                AdjustResult result = (AdjustResult) this.target;
                String token = (String) this.payload;
                JsonObject response = (JsonObject) this.output;
                PosDatabase database = result.database;
                SyncActionHelper helper = result.helper;
                long timestamp = this.timestamp;

                StockAdjustmentEntry entry = helper.loadByKey(token);
                if (entry == null || "SYNCED".equals(entry.syncState)) return;
                // An absent or JsonNull after value becomes -1, which the branch below treats as
                // no reported quantity.
                long newQuantity = response.g.containsKey("after") && !(response.l("after") instanceof JsonNull)
                        ? response.l("after").f() : -1L;
                Counter stock = database.categoryDao().findByKey(entry.variantId);
                if (stock != null) {
                    // Example: delta -4 raises bytes by 4; with attempts 10 and no after value,
                    // attempts becomes 6, and with after 7 it becomes 7.
                    stock.bytes -= entry.delta;
                    if (newQuantity >= 0L) {
                        stock.attempts = newQuantity;
                    } else {
                        stock.attempts = Math.max(0L, stock.attempts + entry.delta);
                    }
                    stock.timestamp = timestamp;
                    database.categoryDao().update(stock);
                }
                // A missing or JsonNull shortfall counts as 0, and only a positive value is
                // logged.
                long shortfall = response.g.containsKey("shortfall") && !(response.l("shortfall") instanceof JsonNull)
                        ? response.l("shortfall").f() : 0L;
                if (shortfall > 0L) {
                    AppLogger.error("Stock",
                            "Back office had " + shortfall + " fewer of " + entry.productName + " than removed");
                }
                entry.syncState = "SYNCED";
                // serverAfter stores -1 when the response had no after value.
                entry.serverAfter = newQuantity;
                entry.syncError = null;
                entry.updatedAt = timestamp;

                y_2 dbHolder = (y_2) helper.primary;
                // The entry is written after the stock counter, through a blocking write on the
                // helper's primary holder.
                DatabaseUtils.performBlocking(dbHolder, false, true, new ConnectionDispatch(helper, entry, 0));
                return;
            }
        }
    }
}
