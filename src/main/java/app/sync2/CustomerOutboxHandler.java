/*
 * Adapts the generic outbox flow to local customer records: it labels a queued row with the
 * customer's name and code, turns a server reply into a server id and synced state, and writes
 * pending, failed, conflict or cancelled state onto the customer. Every method that touches the
 * customer looks it up by the row's entityId and stops when it is gone. Requests go out unchanged.
 * A CUSTOMER_EXISTS reply carrying a server record is resolved locally, and retrying a
 * CUSTOMER_CHANGED row gives its stored payload a force flag and passes it to the preference
 * store.
 */
package app.sync2;

import androidx.lifecycle.t0_2;

import app.customer.CustomerHelper;
import app.db.query.SqlAction;
import app.db.query.SqlTask;
import app.db.query.SaleRepository;
import app.db.query.TextHelper;
import app.dispatch.ActionTask;
import app.util.DatabaseUtils;

import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;

import json.JsonMapper;
import json.JsonNull;
import json.JsonObject;
import json.JsonPrimitive;
import json.JsonValue;

import jsonmap.ParamMap;

import model.Customer;
import model.SyncQueueRow;

import prefs.PreferenceStore;

import reflect.TypeToken;

import text.ErrorMessages;

import time.Clock;

public final class CustomerOutboxHandler implements OutboxHandler {
    public final JsonMapper gson = new JsonMapper();
    public final PosDatabase database;
    public final CustomerHelper repository;
    /**
     * Receives forced operation payloads from markPending.
     */
    public final PreferenceStore listener;

    public CustomerOutboxHandler(PosDatabase posDatabase, CustomerHelper customerHelper, PreferenceStore preferenceStore) {
        this.database = posDatabase;
        this.repository = customerHelper;
        this.listener = preferenceStore;
    }

    @Override
    public final boolean handleExisting(SyncQueueRow syncQueueRow) {
        if (isExistingConflict(syncQueueRow)) {
            String str = syncQueueRow.serverRef;
            this.gson.getClass();
            Dto.RemoteCustomer remoteCustomer = (Dto.RemoteCustomer) this.gson.fromJson(str, new TypeToken<>(Dto.RemoteCustomer.class));
            if (remoteCustomer != null) {
                String str2 = remoteCustomer.id;
                if (str2 != null && !str2.isEmpty()) {
                    CustomerHelper customerHelper = this.repository;
                    String str3 = syncQueueRow.entityId;
                    customerHelper.database.runInTransaction(new t0_2(7, new ActionTask(customerHelper, str3, remoteCustomer, 2)));
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override
    public final String describe(SyncQueueRow syncQueueRow) {
        // Returns null when the local customer is gone; otherwise the label joins the name with
        // the code in parentheses through ErrorMessages.formatLabel.
        Customer findCustomer = this.repository.customerDao.findCustomer(syncQueueRow.entityId);
        if (findCustomer == null) {
            return null;
        }
        return ErrorMessages.formatLabel(new StringBuilder().append(findCustomer.name).append(" ("), findCustomer.code, ")");
    }

    @Override
    public final void markFailed(SyncQueueRow syncQueueRow, String str, boolean z) {
        TextHelper textHelper = this.repository.customerDao;
        Customer findCustomer = textHelper.findCustomer(syncQueueRow.entityId);
        if (findCustomer == null) {
            return;
        }
        findCustomer.syncState = z ? "CONFLICT" : "FAILED";
        findCustomer.syncError = str;
        this.repository.clock.getClass();
        findCustomer.updatedAt = System.currentTimeMillis();
        textHelper.writeCustomer(findCustomer);
    }

    @Override
    public final void mergeRemote(SyncQueueRow syncQueueRow, JsonObject jsonObject, JsonObject jsonObject2) {
        String str;
        String str2 = syncQueueRow.entityId;
        PosDatabase posDatabase = this.repository.database;
        Clock clock = this.repository.clock;
        TextHelper textHelper = this.repository.customerDao;
        Customer findCustomer2 = textHelper.findCustomer(str2);
        if (findCustomer2 == null) {
            return;
        }
        ParamMap paramMap = jsonObject2.members;
        if (paramMap.containsKey("customerId")) {
            JsonValue jsonValue = jsonObject2.get("customerId");
            jsonValue.getClass();
            str = (jsonValue instanceof JsonNull) ? null : jsonObject2.get("customerId").asString();
        } else {
            str = null;
        }
        if (str == null) {
            return;
        }
        // another local record already holding this server id gives it up
        Customer findCustomer = (Customer) DatabaseUtils.perform((PosDatabase_Impl) textHelper.database, true, false, new SqlTask(str, 18));
        // Only a different record is touched, never the customer being merged. That record is
        // deactivated and written before the refund DAO step receives both ids and the current
        // customer's name.
        if (findCustomer != null && !findCustomer.id.equals(findCustomer2.id)) {
            findCustomer.serverId = null;
            findCustomer.active = false;
            clock.getClass();
            findCustomer.updatedAt = System.currentTimeMillis();
            textHelper.writeCustomer(findCustomer);
            SaleRepository saleRepository = posDatabase.refundDao();
            DatabaseUtils.perform((PosDatabase_Impl) saleRepository.database, false, true, new SqlAction(1, findCustomer2.id, findCustomer2.name, findCustomer.id));
        }
        findCustomer2.serverId = str;
        if (paramMap.containsKey("customer")) {
            JsonValue jsonValue2 = jsonObject2.get("customer");
            jsonValue2.getClass();
            if (jsonValue2 instanceof JsonObject) {
                JsonObject asObject = jsonObject2.get("customer").asObject();
                ParamMap paramMap2 = asObject.members;
                if (paramMap2.containsKey("updatedAt")) {
                    JsonValue jsonValue3 = asObject.get("updatedAt");
                    jsonValue3.getClass();
                    if (!(jsonValue3 instanceof JsonNull)) {
                        // The date is parsed by DatabaseUtils.parseDate; a JSON null updatedAt
                        // leaves serverUpdatedAt as it was.
                        findCustomer2.serverUpdatedAt = DatabaseUtils.parseDate(jsonObject2.get("customer").asObject().get("updatedAt").asString());
                    }
                }
                // Empty tier and code strings are ignored, so a blank server value does not erase
                // the local one; loyaltyPoints is taken whenever present, zero included.
                if (paramMap2.containsKey("membershipTier") && !jsonObject2.get("customer").asObject().get("membershipTier").asString().isEmpty()) {
                    findCustomer2.membershipTier = jsonObject2.get("customer").asObject().get("membershipTier").asString();
                }
                if (paramMap2.containsKey("loyaltyPoints")) {
                    findCustomer2.loyaltyPoints = jsonObject2.get("customer").asObject().get("loyaltyPoints").asInt();
                }
                if (paramMap2.containsKey("customerCode") && !jsonObject2.get("customer").asObject().get("customerCode").asString().isEmpty()) {
                    findCustomer2.code = jsonObject2.get("customer").asObject().get("customerCode").asString();
                }
            }
        }
        // State becomes SYNCED when no CUSTOMER_UPSERT operation for this customer is found or the
        // state is PENDING; a FAILED customer whose upsert operation is still found stays FAILED,
        // though syncError is cleared either way.
        if (posDatabase.paymentDao().findOperationByKeys("customer", findCustomer2.id, "CUSTOMER_UPSERT") == null || "PENDING".equals(findCustomer2.syncState)) {
            findCustomer2.syncState = "SYNCED";
        }
        findCustomer2.syncError = null;
        clock.getClass();
        findCustomer2.updatedAt = System.currentTimeMillis();
        textHelper.writeCustomer(findCustomer2);
    }

    @Override
    public final JsonObject prepareRequest(SyncQueueRow syncQueueRow, JsonObject jsonObject) {
        // Customer requests need no rewriting, so the payload goes out as queued.
        return jsonObject;
    }

    @Override
    public final boolean isExistingConflict(SyncQueueRow syncQueueRow) {
        // Requires serverRef as well, since handleExisting parses the server record from it.
        return "CUSTOMER_EXISTS".equals(syncQueueRow.errorCode) && syncQueueRow.serverRef != null;
    }

    @Override
    public final void markCancelled(SyncQueueRow syncQueueRow) {
        TextHelper textHelper = this.repository.customerDao;
        Customer findCustomer = textHelper.findCustomer(syncQueueRow.entityId);
        if (findCustomer == null) {
            return;
        }
        findCustomer.syncState = "CANCELLED";
        findCustomer.syncError = null;
        this.repository.clock.getClass();
        findCustomer.updatedAt = System.currentTimeMillis();
        textHelper.writeCustomer(findCustomer);
    }

    @Override
    public final void markPending(SyncQueueRow syncQueueRow) {
        if ("CUSTOMER_CHANGED".equals(syncQueueRow.errorCode)) {
            SyncQueueRow findOperation = this.database.paymentDao().findOperation(syncQueueRow.opId);
            JsonObject jsonObject;
            if (findOperation == null) {
                jsonObject = null;
            } else {
                String str = findOperation.payload;
                this.gson.getClass();
                jsonObject = (JsonObject) this.gson.fromJson(str, new TypeToken<>(JsonObject.class));
            }
            if (jsonObject != null) {
                jsonObject.add("force", new JsonPrimitive(Boolean.TRUE));
                this.listener.applyRemote(findOperation, jsonObject);
            }
        }
        TextHelper textHelper = this.repository.customerDao;
        Customer findCustomer = textHelper.findCustomer(syncQueueRow.entityId);
        if (findCustomer == null) {
            return;
        }
        findCustomer.syncState = "PENDING";
        findCustomer.syncError = null;
        this.repository.clock.getClass();
        findCustomer.updatedAt = System.currentTimeMillis();
        textHelper.writeCustomer(findCustomer);
    }
}
