/*
 * Holds the request and response shapes of the Android API as static nested classes with public
 * fields and no behaviour. Small shared shapes such as Store, User and Device are reused inside
 * larger ones like Ping, Registration and Bootstrap, and each change feed is a concrete subclass
 * of the generic Page. Requests are sent and responses decoded through TaldaVoAndroidApi, where
 * push operations and their results both carry opId, clientId and type. Any field that no code
 * assigns keeps its Java default of null, 0 or false, except the three fields that have
 * initializers.
 */
package com.taldavo.android.data.remote;

import json.JsonValue;
import json.JsonObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Wire shapes for the Android API. Plain serializable fields only. Money travels as
 * {@link BigDecimal}; ids and server timestamps travel as strings.
 */
public final class Dto {

    /**
     * Private, so no code outside Dto can create an instance; only the nested classes get
     * instantiated.
     */
    private Dto() {
    }

    // --- Shared ---------------------------------------------------------------------

    public static final class Ping {
        /**
         * Primitive int, so it reads 0 until assigned and can never be null; the same holds for
         * apiVersion in Registration, Bootstrap and Heartbeat.
         */
        public int apiVersion;
        public String serverTime;
        public Store store;
        public User user;
        public Device device;
    }

    public static final class User {
        public String id;
        public String username;
        public String name;
        public String email;
        public boolean isSuperAdmin;
        public List<String> androidPermissions;
        public String updatedAt;
        public String credentialVersion;
        /**
         * Primitive boolean, false until assigned, so an instance that is never given a value
         * looks inactive.
         */
        public boolean active;
    }

    public static final class Store {
        public String id;
        public String name;
        public String phone;
        public String address;
        public String email;
        public String currencySymbol;
        public String timezone;
        /**
         * A String, unlike the BigDecimal money fields, so it has to be parsed before use, and a
         * null or malformed value only fails at that point.
         */
        public String vatRate;
        public boolean stockEnabled;
        public boolean paymentBeforeOrder;
        public boolean allowReprint;
        public String updatedAt;
    }

    public static final class Device {
        public String id;
        public String deviceId;
        public String code;
        public String storeId;
        public String name;
        public boolean revoked;
    }

    /** One page of a cursor-paged change feed. */
    public static class Page<T> {
        /**
         * Page is not final, so CategoryPage, BrandPage, ProductPage and CustomerPage extend it
         * with a fixed element type. That type argument is recorded in each subclass's generic
         * superclass, where reflection can read it, whereas a Page<T> object alone carries no
         * element type at runtime.
         */
        public List<T> items;
        public boolean hasMore;
        /**
         * A String, like the cursor query parameter that the change-feed calls in
         * TaldaVoAndroidApi take alongside a limit.
         */
        public String nextCursor;
        public String serverTime;
    }

    // --- Binding & sessions ---------------------------------------------------------

    public static final class BindStoreRequest {
        public String storeId;
    }

    /** @see TaldaVoAndroidApi#bindStore */
    public static final class BoundStore {
        public Store store;
        public Device device;
    }

    public static final class StoreChoice {
        public String id;
        public String name;
        public String city;
    }

    public static final class RegisterRequest {
        public String storeId;
        public String username;
        public String password;
        public String otp;
        public String deviceId;
        public String deviceName;
        public String appVersion;
    }

    /** @see TaldaVoAndroidApi#register */
    public static final class Registration {
        public String token;
        public String expiresAt;
        public String serverTime;
        public int apiVersion;
        public Device device;
        public Store store;
        /**
         * A list of StoreChoice entries sits beside the single store; both are references, so
         * either may be null.
         */
        public List<StoreChoice> stores;
        public User user;
    }

    public static final class LoginRequest {
        public String username;
        public String password;
        public String otp;
    }

    /** @see TaldaVoAndroidApi#login */
    public static final class Login {
        public User user;
        public String serverTime;
    }

    public static final class Empty {
    }

    // --- Sync -----------------------------------------------------------------------

    public static final class Bootstrap {
        public int apiVersion;
        public String serverTime;
        public Store store;
        public Device device;
        public Loyalty loyalty;
        public List<PaymentMethod> paymentMethods;
        public List<Code> refundMethods;
        public List<Code> refundReasons;
    }

    public static final class Loyalty {
        public boolean enabled;
    }

    public static final class Code {
        public String code;
        public String label;
    }

    public static final class PaymentMethod {
        public String code;
        public String label;
        public boolean enabled;
        public boolean tendered;
    }

    public static final class Numbers {
        public String prefix;
        public long lastReceipt;
        public long lastRefund;
    }

    public static final class PushRequest {
        public String deviceTime;
        public List<PushOperation> operations;
    }

    public static final class PushOperation {
        public String opId;
        public String clientId;
        public String type;
        /**
         * An untyped JSON object, so its shape depends on type and nothing in this class checks
         * it.
         */
        public JsonObject payload;
    }

    public static final class PushResponse {
        public List<PushResult> results;
        public String serverTime;
    }

    public static final class PushResult {
        /**
         * Has the same opId, clientId and type fields as PushOperation; status and message are
         * plain strings with no set of values fixed by this class.
         */
        public String opId;
        public String clientId;
        public String type;
        public String status;
        public String message;
        public JsonObject result;
        public Conflict conflict;
        /**
         * Typed JsonValue, not JsonObject like result and Conflict.server, so a reader must not
         * assume an object here.
         */
        public JsonValue details;
    }

    public static final class Conflict {
        public String kind;
        public String field;
        public JsonObject server;
    }

    // --- Categories & brands --------------------------------------------------------

    public static final class CategoryPage extends Page<RemoteCategory> {
    }

    public static final class BrandPage extends Page<RemoteBrand> {
    }

    public static final class RemoteCategory {
        public String id;
        public String name;
        public List<String> subcategories;
        public String updatedAt;
    }

    public static final class RemoteBrand {
        public String id;
        public String name;
        public String updatedAt;
    }

    // --- Users ----------------------------------------------------------------------

    public static final class UserStatus {
        public List<User> users;
        public List<String> missing;
    }

    public static final class UserStatusRequest {
        public List<String> ids;
    }

    // --- Products -------------------------------------------------------------------

    public static final class ProductPage extends Page<RemoteProduct> {
    }

    public static final class RemoteProduct {
        public String id;
        public String name;
        public String description;
        public String sku;
        public String barcode;
        public String category;
        public String subcategory;
        public String brand;
        public String image;
        public String expiryDate;
        public String status;
        public int version;
        public String updatedAt;
        public List<RemoteVariant> variants;
    }

    public static final class RemoteVariant {
        public String id;
        public String variantId;
        public String sku;
        public String name;
        /**
         * Both keys and values are strings, so numeric attributes arrive as text.
         */
        public Map<String, String> attributes;
        public BigDecimal price;
        public BigDecimal compareAtPrice;
        public BigDecimal cost;
        public int sort;
        public String image;
        public long quantity;
        public int threshold;
        /**
         * Starts true, so a RemoteVariant is active unless something assigns false; quantity and
         * threshold beside it start at 0.
         */
        public boolean isActive = true;
    }

    /** Every product id on the server, with the server's own count of them. */
    public static final class ProductIds {
        public List<String> ids;
        /**
         * Kept separate from ids, so nothing here keeps it equal to ids.size(); comparing the two
         * is left to the caller.
         */
        public int count;
    }

    // --- Customers ------------------------------------------------------------------

    public static final class CustomerPage extends Page<RemoteCustomer> {
    }

    public static final class RemoteCustomer {
        public String id;
        public String customerCode;
        public String name;
        public String phone;
        public String email;
        public String address;
        public String taxId;
        public String membershipTier;
        public long loyaltyPoints;
        /**
         * Starts true like RemoteVariant.isActive, while loyaltyPoints starts at 0.
         */
        public boolean active = true;
        public String updatedAt;
    }

    // --- Discount rules ---------------------------------------------------

    public static final class DiscountRules {
        public List<RemoteDiscountRule> rules;
        public String serverTime;
    }

    public static final class RemoteDiscountRule {
        public String id;
        public String name;
        public String description;

        public String type;
        public RuleTrigger trigger;
        public RuleAction action;

        public boolean withCoupons;
        public boolean withOtherRules;
        /**
         * Starts at 1 rather than 0, so a rule that is given no priority gets 1.
         */
        public int priority = 1;

        /**
         * Boxed Integer elements, so entries can be null and need a check before unboxing; which
         * number stands for which day is not fixed here.
         */
        public List<Integer> daysOfWeek;
        public List<String> customerGroups;
        public List<String> membershipTiers;
        public List<String> excludedProducts;
        public List<String> excludedCategories;
        public List<TimeSlot> timeSlots;
        public String startDate;
        public String endDate;
    }

    public static final class TimeSlot {
        /**
         * Start and end are plain strings, so comparing or parsing them is left to the code that
         * reads a slot.
         */
        public String start;
        public String end;
    }

    public static final class RuleTrigger {
        public String type;
        public BigDecimal value;
    }

    public static final class RuleAction {
        public String type;
        public BigDecimal value;
        /**
         * A BigDecimal reference, so it is null when unset, which is distinct from a zero cap;
         * code applying the cap must test for null first.
         */
        public BigDecimal maxDiscount;
    }

    // --- Heartbeat ------------------------------------------------------------------

    public static final class HeartbeatRequest {
        public String appVersion;
        public String deviceTime;
        /**
         * The Integer values are boxed, so a map entry can hold null, and unboxing it would throw
         * NullPointerException.
         */
        public Map<String, Integer> pending;
    }

    public static final class Heartbeat {
        public String serverTime;
        /**
         * A boxed Long, unlike the primitive apiVersion below it, so it can be null and must be
         * checked before unboxing, which would otherwise throw NullPointerException.
         */
        public Long clockSkewMs;
        public int apiVersion;
    }

    // --- Audit ----------------------------------------------------------------------

    public static final class AuditRequest {
        public List<AuditEntry> entries;
    }

    public static final class AuditEntry {
        public String id;
        public String at;
        public String action;
        public String entityType;
        public String entityId;
        /**
         * details is a String here, unlike the JsonValue details of PushResult.
         */
        public String details;
        public String userId;
        public String userName;
        public String backendUserId;
    }

    public static final class AuditResult {
        public List<String> accepted;
        public List<String> duplicates;
    }

    // --- Reports --------------------------------------------------------------------

    public static final class StoreReport {
        public String currencySymbol;
        public String timezone;
        public String serverTime;
        public StoreTotals totals;
        public List<StoreGroup> byDay;
        public List<StoreGroup> byCategory;
        public List<StoreGroup> byPaymentMethod;
        public List<StoreGroup> bySource;
        public List<StoreGroup> byStaff;
        public List<StoreGroup> topProducts;
        public List<StoreGroup> refundsByReason;
    }

    public static final class StoreTotals {
        public long orders;
        public long itemsSold;
        public BigDecimal subtotal;
        public BigDecimal tax;
        public BigDecimal discounts;
        public BigDecimal revenue;
        public long refunds;
        /**
         * refunds is a long count while refundAmount is a BigDecimal sum; the BigDecimal totals
         * stay null when unset rather than zero.
         */
        public BigDecimal refundAmount;
        public BigDecimal net;
        public BigDecimal averageOrder;
    }

    /** One row of a report breakdown; only the fields of its grouping are filled. */
    public static final class StoreGroup {
        /**
         * Unfilled String and BigDecimal fields stay null while orders, quantity and count stay 0,
         * so a count of 0 cannot be told apart from an absent one. Example: a byDay row would fill
         * day, leaving category, method, source and the other grouping fields null.
         */
        public String day;
        public String category;
        public String method;
        public String source;
        public String staffId;
        public String name;
        public String sku;
        public String reason;
        public long orders;
        public long quantity;
        public long count;
        public BigDecimal revenue;
        public BigDecimal discounts;
        public BigDecimal amount;
    }
}
