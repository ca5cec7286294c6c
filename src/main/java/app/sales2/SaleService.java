/*
 * Computes cart totals by summing the sale lines, applying cached discount rules, capping the
 * discount and adding tax on the net amount. It also saves carts as held sales, checks a requested
 * quantity against product stock, and builds receipt number prefixes from local settings. The
 * discountRules field is shared state: calculateTotals loads it from the database on its first run
 * and reuses it afterwards. holdSale calls calculateTotals with the current shift, so a held
 * record stores a value computed by the same rules the sales screens use.
 */
package app.sales2;

import androidx.lifecycle.a1_2;

import app.auth.UserSession;
import app.db.query.PosQueryTask;
import app.db.query.SaleRepository;
import app.log.AppLogger;
import app.refund.SettingsHolder;
import app.session.AuditLogger;
import app.session.SettingKey;
import app.util.CommonUtils;
import app.util.DatabaseUtils;
import app.util3.Discount;

import time.Clock;

import app.result.ApiError;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;

import customer.CustomerInfo;

import json.JsonMapper;

import model.JsonRecord;
import model.Settings;

import money.Money;

import prefs.PreferenceStore;

import reflect.TypeToken;

import app.result.ErrorCode;
import app.result.Result;

import text.ErrorMessages;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

/** Cart totals, held sales, stock checks and receipt codes for sales screens. */
public final class SaleService {
    /**
     * One static mapper serves every instance; it writes held carts to JSON and reads stored
     * discount rules.
     */
    public static final JsonMapper json = new JsonMapper();
    /**
     * Null means the rules are not loaded yet. Once set it holds an unmodifiable list, and
     * volatile lets a list cached on one thread be seen by other threads.
     */
    public volatile List<Dto.RemoteDiscountRule> discountRules;
    public final PosDatabase database;
    public final SaleRepository heldSaleDao;
    /** The same sale DAO, under the name the sales screens use. */
    public final SaleRepository saleDao;
    public final PreferenceStore prefs;
    public final AuditLogger auditLog;
    public final SettingsHolder localSettings;
    public final Clock clock;

    /**
     * Both DAO fields receive the same database.refundDao() instance, and the clock is always
     * Clock.INSTANCE whatever the caller passes.
     */
    public SaleService(PosDatabase database, PreferenceStore prefs, AuditLogger auditLog, SettingsHolder localSettings) {
        this.database = database;
        this.heldSaleDao = database.refundDao();
        this.saleDao = this.heldSaleDao;
        this.prefs = prefs;
        this.auditLog = auditLog;
        this.localSettings = localSettings;
        this.clock = Clock.INSTANCE;
    }

    /**
     * Wraps a VALIDATION ApiError carrying the given code, path and message in a failed Result,
     * with 0 and null in the remaining slots.
     */
    public static Result validationError(String code, String path, String message) {
        return Result.failure(new ApiError(ErrorCode.VALIDATION, 0, code, path, null, message));
    }

    /** Returns an out-of-stock failure when stock checks are enabled and the quantity exceeds the stock. */
    public final ApiError checkStock(String code, long quantity, Settings shift) {
        // A null return means no error, and when checks are disabled the database is never
        // queried.
        if (!CommonUtils.isStockCheckEnabled(shift, localSettings)) {
            return null;
        }
        Discount product = database.categoryDao().findByCode(code);
        // An unknown code counts as zero stock, so any positive quantity fails for it, while a
        // quantity of zero or less always passes.
        long stock = product == null ? 0L : product.stock;
        // For example, stock 5 allows a quantity of 5 and rejects 6.
        if (quantity <= stock) {
            return null;
        }
        // The path is the product name, or null when the code is unknown, and the message carries
        // the stock as text, clamped so negative stock reads "0".
        String path = product != null ? product.name : null;
        return new ApiError(ErrorCode.VALIDATION, 0, "OUT_OF_STOCK", path, null,
                String.valueOf(Math.max(0L, stock)));
    }

    /** Stores the cart as a held sale and records an audit entry. */
    public final void holdSale(Cart cart, String label, UserSession user) {
        JsonRecord record = new JsonRecord();
        // A cart that was held before keeps its existing key; otherwise a random UUID becomes the
        // key.
        record.key = cart.heldId == null ? UUID.randomUUID().toString() : cart.heldId;
        record.remoteId = user.id;
        record.parentId = user.getDisplayName();
        // createdAt receives the cart's total quantity, which the audit entry below reports as the
        // item count, and updatedAt receives the change value from calculateTotals for the current
        // shift.
        record.createdAt = cart.totalQuantity();
        record.updatedAt = calculateTotals(cart, getCurrentShift()).change;
        // A null, empty or whitespace-only label is stored as an empty string, and any other label
        // is trimmed.
        record.name = label != null && !label.trim().isEmpty() ? label.trim() : "";
        record.error = cart.note;
        // The JSON is written from a copy whose heldId is cleared, so the stored cart does not
        // carry its own record key.
        Cart persistedCart = cart.copy();
        persistedCart.heldId = null;
        record.json = json.toJson(persistedCart);
        // The version uses the system clock directly, not the clock field.
        record.version = System.currentTimeMillis();
        SaleRepository dao = heldSaleDao;
        // The insert runs through DatabaseUtils.performBlocking with a task holding the DAO and
        // the record, before the audit entry is queued.
        DatabaseUtils.performBlocking((PosDatabase_Impl) dao.database, false, true, new a1_2(13, dao, record));
        // The audit entry names the held_sale target by its record key and reports the item count.
        auditLog.logAsync("SALE_HELD", user.id, user.nickname,
                "held_sale", record.key,
                Collections.singletonMap("items", record.createdAt));
    }

    /** Receipt number prefix from the device code, or from a generated local code. */
    public final String receiptPrefix() {
        // A configured device code wins. For example, "ab12" gives "ANDAB12-", and the ROOT locale
        // keeps the upper-casing independent of the device language.
        SettingKey deviceKey = SettingKey.DEVICE_CODE;
        String device = localSettings.getSettingString(deviceKey);
        if (device != null && !device.isEmpty()) {
            return "AND" + device.toUpperCase(Locale.ROOT) + "-";
        }
        SettingKey key = SettingKey.RECEIPT_LOCAL_CODE;
        String suffix = localSettings.getSettingString(key);
        // The fallback code is generated once and saved, so later receipts reuse the same suffix.
        // It takes 6 SecureRandom picks from 32 characters, giving 32^6 = 1,073,741,824 possible
        // codes.
        if (suffix == null || suffix.isEmpty()) {
            Random random = new SecureRandom();
            StringBuilder built = new StringBuilder(6);
            String characters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            for (int i = 0; i < 6; i++) {
                built.append(characters.charAt(random.nextInt(characters.length())));
            }
            suffix = built.toString();
            localSettings.setSetting(key, suffix);
        }
        return ErrorMessages.concat("ANDL-", suffix, "-");
    }

    /**
     * Returns the record only when its active flag is true and its status equals "active" exactly
     * (case-sensitive); an unknown code also yields null.
     */
    public final Discount findActiveDiscount(String code) {
        Discount discount = database.categoryDao().findByCode(code);
        if (discount != null && discount.active && "active".equals(discount.status)) {
            return discount;
        }
        return null;
    }

    /**
     * calculateTotals accepts a null shift and then falls back to 2 decimals, zero tax and the
     * default time zone.
     */
    public final Settings getCurrentShift() {
        return database.userDao().current();
    }

    /** Calculates cart totals, applicable discount rules, discount caps and tax. */
    public final OrderTotals calculateTotals(Cart cart, Settings shift) {
        // The shift's level sets how many decimal places one money unit has; every long amount
        // below is in these units.
        int decimals = shift != null ? shift.level : 2;
        String configuredRate = shift != null ? shift.limit : null;
        BigDecimal taxRate;
        // A blank, unparsable or negative rate becomes zero; " 8.5 " is trimmed and parses to 8.5.
        if (configuredRate == null || configuredRate.trim().isEmpty()) {
            taxRate = BigDecimal.ZERO;
        } else {
            try {
                taxRate = new BigDecimal(configuredRate.trim());
                if (taxRate.signum() < 0) taxRate = BigDecimal.ZERO;
            } catch (NumberFormatException invalidRate) {
                taxRate = BigDecimal.ZERO;
            }
        }
        CustomerInfo customer;
        // A customer exists only when the cart has a customerId, and its presence gates
        // member_only rules and tier matching.
        if (cart.customerId == null) {
            customer = null;
        } else {
            customer = new CustomerInfo(cart.customerTier, 1, (byte) 0);
        }
        // Reading the volatile field once into a local keeps the whole calculation on one
        // consistent list.
        List<Dto.RemoteDiscountRule> rules = discountRules;
        if (rules == null) {
            // Rules are read once from the database and cached.
            List<Dto.RemoteDiscountRule> loaded = new ArrayList<>();
            // Each stored payload is parsed on its own: an unreadable one is logged by key and
            // skipped and a null result is dropped, so one bad rule does not stop the totals.
            for (model.JsonPayload stored : (List<model.JsonPayload>) DatabaseUtils.performBlocking(
                    (PosDatabase_Impl) heldSaleDao.database, true, false, new PosQueryTask(26))) {
                try {
                    Dto.RemoteDiscountRule rule = (Dto.RemoteDiscountRule) json.fromJson(stored.json,
                            new TypeToken<>(Dto.RemoteDiscountRule.class));
                    if (rule != null) {
                        loaded.add(rule);
                    }
                } catch (RuntimeException unreadable) {
                    AppLogger.warn("Sales", "Unreadable discount rule " + stored.key);
                }
            }
            discountRules = Collections.unmodifiableList(loaded);
            rules = discountRules;
        }
        TimeZone timeZone;
        // TimeZone.getTimeZone falls back to GMT for an unrecognised ID, and the current time
        // comes from the system clock, not the clock field.
        if (shift != null && shift.timezone != null && !shift.timezone.isEmpty()) {
            timeZone = TimeZone.getTimeZone(shift.timezone);
        } else {
            timeZone = TimeZone.getDefault();
        }
        Calendar now = Calendar.getInstance(timeZone, Locale.ROOT);
        now.setTimeInMillis(System.currentTimeMillis());
        OrderTotals totals = new OrderTotals();
        List<ChargeEntry> appliedItems = new ArrayList<>();
        for (LineItem line : cart.getLines()) {
            // subtotal accumulates quantities and saleDiscount the gross amount. addExact and
            // multiplyExact throw ArithmeticException on long overflow; for example, unit price
            // 250 at quantity 4 adds 1000.
            totals.subtotal += line.quantity;
            totals.saleDiscount = Math.addExact(totals.saleDiscount, Math.multiplyExact(line.unitPrice, line.quantity));
            // tax accumulates each line's discount, capped at that line's lineTotal().
            totals.tax += Math.min(line.discount, line.lineTotal());
            appliedItems.add(new ChargeEntry(line.unitPrice, line.quantity, line.productServerId, line.category));
        }
        List<String> supportedTypes = PromotionTypes.promotionTypes;
        long scopeAmount = 0L;
        // The gross of all lines, computed with plain multiplication, later caps the sum of rule
        // discounts.
        for (ChargeEntry line : appliedItems) scopeAmount += line.amount * line.count;
        ArrayList<AppliedDiscount> appliedDiscounts = new ArrayList<>();
        NestedBitSet discount;
        // With no lines or no rules, the rules are not evaluated and the discount is zero with an
        // empty list.
        if (!appliedItems.isEmpty() && !rules.isEmpty()) {
            // The adjusted weekday runs 0 to 6, and entries in rule.daysOfWeek are compared
            // against that numbering.
            long nowMillis = now.getTimeInMillis();
            // Sunday is 0.
            int dayOfWeek = now.get(Calendar.DAY_OF_WEEK) - 1;
            // The zero-padded "HH:mm" form makes string order match clock order, so "09:05" sorts
            // before "17:30". Both slot ends are inclusive.
            String timeOfDay = String.format(Locale.ROOT, "%02d:%02d",
                    Integer.valueOf(now.get(Calendar.HOUR_OF_DAY)), Integer.valueOf(now.get(Calendar.MINUTE)));
            String tier = customer != null && customer.tier != null ? customer.tier.toLowerCase(Locale.ROOT) : null;
            long discountTotal = 0L;
            for (Dto.RemoteDiscountRule rule : rules) {
                // A rule is skipped when it is null, has no id, or has a type not listed in
                // PromotionTypes.promotionTypes.
                if (rule == null || rule.id == null || !supportedTypes.contains(rule.type)) {
                    continue;
                }
                long start = DatabaseUtils.parseTimestamp(rule.startDate);
                long end = DatabaseUtils.parseTimestamp(rule.endDate);
                // A date bound applies only when present and parsed above zero; otherwise that
                // side of the window stays open.
                if (rule.startDate != null && start > 0L && nowMillis < start) {
                    continue;
                }
                if (rule.endDate != null && end > 0L && nowMillis > end) {
                    continue;
                }
                if (rule.daysOfWeek != null && !rule.daysOfWeek.isEmpty() && !rule.daysOfWeek.contains(dayOfWeek)) {
                    continue;
                }
                if (rule.timeSlots != null && !rule.timeSlots.isEmpty()) {
                    boolean inSlot = false;
                    for (Dto.TimeSlot slot : rule.timeSlots) {
                        if (slot != null && slot.start != null && slot.end != null
                                && timeOfDay.compareTo(slot.start) >= 0 && timeOfDay.compareTo(slot.end) <= 0) {
                            inSlot = true;
                            break;
                        }
                    }
                    if (!inSlot) {
                        continue;
                    }
                }
                if ("member_only".equals(rule.type) && customer == null) {
                    continue;
                }
                // Tiers match case-insensitively, and a customer without a tier fails any rule
                // that lists tiers.
                if (rule.membershipTiers != null && !rule.membershipTiers.isEmpty()) {
                    if (tier == null) {
                        continue;
                    }
                    List<String> tiers = new ArrayList<>(rule.membershipTiers.size());
                    for (String value : rule.membershipTiers) {
                        tiers.add(value == null ? "" : value.toLowerCase(Locale.ROOT));
                    }
                    if (!tiers.contains(tier)) {
                        continue;
                    }
                }
                // Rules limited to customer groups are not applied here.
                if (rule.customerGroups != null && !rule.customerGroups.isEmpty()) {
                    continue;
                }
                long eligibleAmount = 0L;
                long eligibleQuantity = 0L;
                for (ChargeEntry line : appliedItems) {
                    // A line counts unless its non-null code is in excludedProducts, or its
                    // non-empty category is in excludedCategories.
                    if ((rule.excludedProducts == null || line.code == null
                            || !rule.excludedProducts.contains(line.code))
                            && (rule.excludedCategories == null || line.description.isEmpty()
                            || !rule.excludedCategories.contains(line.description))) {
                        eligibleAmount = line.amount * line.count + eligibleAmount;
                        eligibleQuantity += line.count;
                    }
                }
                Dto.RuleTrigger trigger = rule.trigger;
                // A missing trigger or value gives threshold 0, and an unknown trigger type passes
                // without any check.
                BigDecimal threshold = trigger != null && trigger.value != null ? trigger.value : BigDecimal.ZERO;
                String triggerType = trigger != null && trigger.type != null ? trigger.type : "";
                switch (triggerType) {
                    case "cart_total":
                    case "product_amount":
                    case "category_total":
                        // Units become a decimal at the shift's scale, so 12345 units at 2
                        // decimals is 123.45, which meets a threshold of 100. The continue here
                        // skips to the next rule, not just out of the switch.
                        if (BigDecimal.valueOf(eligibleAmount, decimals).setScale(decimals, RoundingMode.UNNECESSARY)
                                .compareTo(threshold) < 0) {
                            continue;
                        }
                        break;
                    case "product_quantity":
                        if (BigDecimal.valueOf(eligibleQuantity).compareTo(threshold) < 0) {
                            continue;
                        }
                        break;
                    default:
                        break;
                }
                Dto.RuleAction action = rule.action;
                long amount = 0L;
                if (action != null && action.type != null && action.value != null) {
                    switch (action.type) {
                        case "fixed_amount_off":
                            // The fixed amount is converted to units at the shift's decimals and
                            // never exceeds the eligible amount.
                            amount = Math.min(Money.fromDecimal(action.value, decimals).units, eligibleAmount);
                            break;
                        case "percentage_off":
                            // This decimals range is enforced only on the percentage path and the
                            // tax path.
                            if (decimals < 0 || decimals > 4) {
                                throw new IllegalArgumentException("decimals must be 0..4");
                            }
                            // For example, 12345 units at 2 decimals and 10 percent gives 123.45 ×
                            // 10 / 100 = 12.345000 at scale 8, before conversion back to units.
                            amount = Money.fromDecimal(BigDecimal.valueOf(eligibleAmount, decimals).multiply(action.value)
                                    .divide(BigDecimal.valueOf(100L), decimals + 6, RoundingMode.HALF_UP), decimals).units;
                            break;
                        case "set_price":
                            // The discount is the eligible amount minus the target price, floored
                            // at zero when the target exceeds it.
                            amount = Math.max(0L, eligibleAmount - Money.fromDecimal(action.value, decimals).units);
                            break;
                        default:
                            break;
                    }
                }
                // A null or zero maxDiscount means the rule has no cap.
                if (action != null && action.maxDiscount != null && action.maxDiscount.signum() != 0) {
                    amount = Math.min(amount, Money.fromDecimal(action.maxDiscount, decimals).units);
                }
                if (amount > 0L) {
                    // A further rule applies only if it and every applied rule allow combining.
                    if (!appliedDiscounts.isEmpty()) {
                        // The first rule with a positive amount is always taken, so rule order
                        // decides which one wins. Rules with a zero amount never block later ones.
                        boolean allCombinable = true;
                        for (AppliedDiscount applied : appliedDiscounts) {
                            allCombinable &= applied.combinable;
                        }
                        if (!rule.withOtherRules || !allCombinable) {
                            continue;
                        }
                    }
                    // Each AppliedDiscount keeps its own uncapped amount and its withOtherRules
                    // flag, which later rules check.
                    discountTotal += amount;
                    appliedDiscounts.add(new AppliedDiscount(rule.id, rule.name == null ? "" : rule.name,
                            amount, rule.withOtherRules));
                }
            }
            // Only the total is capped at the gross. For example, rules of 700 and 500 on a gross
            // of 1000 give 1000, while the list still shows 700 and 500.
            discount = new NestedBitSet(Math.min(discountTotal, scopeAmount), appliedDiscounts);
        } else {
            discount = new NestedBitSet(0L, appliedDiscounts);
        }
        totals.lineDiscount = discount.bits;
        totals.items = (List) discount.child;
        // A negative order discount counts as zero.
        totals.tip = Math.max(0L, cart.orderDiscount);
        // Deductions never exceed the gross. For example, gross 10000 with rule discount 1500,
        // line discounts 300 and no order discount gives total 1800.
        totals.total = Math.min(totals.saleDiscount, totals.lineDiscount + totals.tax + totals.tip);
        totals.taxRate = taxRate;
        long taxAmount;
        // A zero rate skips the decimals check and any tax arithmetic.
        if (taxRate.signum() <= 0) {
            taxAmount = 0L;
        } else {
            // Tax is charged on the amount after discounts; e.g. net 10000 at 2 decimals with
            // rate 8 gives 8.000000 before conversion to units.
            if (decimals < 0 || decimals > 4) {
                throw new IllegalArgumentException("decimals must be 0..4");
            }
            // The net amount is scaled to the shift's decimals, divided with six extra digits
            // using HALF_UP, and converted back to units.
            taxAmount = Money.fromDecimal(
                    BigDecimal.valueOf(totals.saleDiscount - totals.total, decimals)
                            .multiply(taxRate).divide(BigDecimal.valueOf(100L), decimals + 6,
                            RoundingMode.HALF_UP), decimals).units;
        }
        // tendered holds the tax amount in units.
        totals.tendered = taxAmount;
        // change is gross plus tax minus deductions, floored at zero; the example above with zero
        // tax gives 10000 + 0 − 1800 = 8200.
        totals.change = Math.max(0L, totals.saleDiscount + taxAmount - totals.total);
        return totals;
    }
}
