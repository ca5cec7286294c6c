/*
 * Groups the customer data handles with static helpers used when customers are created, edited or
 * synced. The constructor sets every handle once and derives the customer queries from the
 * database. The static methods take everything they need as arguments and touch none of these
 * fields. copyFromRemote turns absent server values into empty strings, and toSyncPayload relies
 * on that when it skips empty optional fields.
 */
package app.customer;

import androidx.annotation.Nullable;

import app.auth.Permission;
import app.auth.UserSession;
import app.db.query.TextHelper;
import json.JsonObject;
import app.refund.SettingsHolder;
import app.result.ErrorCode;
import app.result.Result;
import app.session.AuditLogger;
import prefs.PreferenceStore;
import time.Clock;
import app.util.DatabaseUtils;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.remote.Dto;
import model.Customer;

/**
 * Customer support for the till: the permission check, validation failures and the
 * {@code CUSTOMER_UPSERT} sync payload.
 */
public final class CustomerHelper {

    public final PosDatabase database;
    public final TextHelper customerDao;
    public final PreferenceStore syncQueue;
    public final AuditLogger eventLog;
    public final SettingsHolder tokens;
    public final Clock clock;

    public CustomerHelper(
        PosDatabase database,
        PreferenceStore syncQueue,
        AuditLogger eventLog,
        SettingsHolder tokens
    ) {
        this.database = database;
        // The customer queries come from the database's reportDao rather than from a separate
        // argument.
        this.customerDao = database.reportDao();
        this.syncQueue = syncQueue;
        this.eventLog = eventLog;
        this.tokens = tokens;
        // The clock is always the system clock; no constructor argument replaces it.
        this.clock = Clock.SYSTEM;
    }

    public static boolean canManageCustomers(@Nullable UserSession session) {
        // A null session, or one without MANAGE_CUSTOMERS, is refused.
        return session != null && session.permissions.contains(Permission.MANAGE_CUSTOMERS);
    }

    public static Result validationError(
        String reason,
        @Nullable String duplicateName
    ) {
        // The error holds the VALIDATION code, the reason and the optional clashing name; the
        // other detail slots stay empty.
        return Result.failure(new app.result.ApiError(
            ErrorCode.VALIDATION, 0, reason, duplicateName, null, null));
    }

    /** Populate the editable customer fields from a server resource. */
    public static void copyFromRemote(Customer target, Dto.RemoteCustomer source) {
        // Each null server field becomes an empty string, so these fields are non-null for the
        // isEmpty checks in toSyncPayload.
        target.code = source.customerCode == null ? "" : source.customerCode;
        target.name = source.name == null ? "" : source.name;
        target.phone = source.phone == null ? "" : source.phone;
        target.email = source.email == null ? "" : source.email;
        target.address = source.address == null ? "" : source.address;
        target.taxId = source.taxId == null ? "" : source.taxId;
    }

    /**
     * Build the {@code CUSTOMER_UPSERT} payload for a local-first record. Once the
     * customer is server-linked the payload identifies it by {@code serverId} and,
     * when known, {@code baseUpdatedAt}; before that it carries the offline code and
     * membership tier. The {@code clientCustomerId} is always sent.
     */
    public static JsonObject toSyncPayload(Customer customer, @Nullable UserSession staff) {
        JsonObject payload = new JsonObject();
        payload.add("clientCustomerId", customer.id);
        if (customer.serverId != null) {
            payload.add("serverId", customer.serverId);
            // A zero or negative timestamp means no known server version, so baseUpdatedAt is left
            // out. For example, serverId "s1" with serverUpdatedAt 0 sends only serverId.
            if (customer.serverUpdatedAt > 0) {
                payload.add("baseUpdatedAt", DatabaseUtils.toIsoString(customer.serverUpdatedAt));
            }
        } else {
            payload.add("code", customer.code);
            payload.add("membershipTier", customer.membershipTier);
        }
        payload.add("name", customer.name);
        payload.add("phone", customer.phone);
        // email, address and taxId must be non-null here, and empty values are omitted. name and
        // phone are always sent, even when empty.
        if (!customer.email.isEmpty()) {
            payload.add("email", customer.email);
        }
        if (!customer.address.isEmpty()) {
            payload.add("address", customer.address);
        }
        if (!customer.taxId.isEmpty()) {
            payload.add("taxId", customer.taxId);
        }
        // Without a staff session the payload carries no staff object.
        if (staff != null) {
            JsonObject who = new JsonObject();
            who.add("localUserId", staff.id);
            who.add("username", staff.name);
            who.add("name", staff.getDisplayName());
            payload.add("staff", who);
        }
        return payload;
    }
}
