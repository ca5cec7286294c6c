/*
 * Defines every setting the app keeps in app_setting, each with its stored key text, a default and
 * a rule or a fixed list of allowed texts. forKey turns a stored key text back into its constant,
 * and isValid (also reachable as validate) decides whether a text may be stored or read for that
 * constant. When a constant lists choices, only those exact texts pass and its rule is not
 * consulted. Otherwise the rule int picks the check.
 */
package app.session;

import java.util.UUID;

/**
 * The keys of the app_setting table: each has its stored key, the value returned while none is
 * stored, and a rule the stored text must pass (checked on read and before a write).
 */
public enum SettingKey {
    DEVICE_ID("device.id", "", SettingKey.UUID_TEXT),
    DEVICE_CODE("device.code", "", SettingKey.TEXT),
    DEVICE_NAME("device.name", "", SettingKey.TEXT),
    BACKEND_URL("backend.url", "", SettingKey.TEXT),
    OFFLINE_ONLY("backend.offline_only", "false", SettingKey.BOOLEAN),
    SETUP_COMPLETED("setup.completed", "false", SettingKey.BOOLEAN),
    AUTO_SYNC("sync.auto", "true", SettingKey.BOOLEAN),
    /**
     * POSITIVE_NUMBER rejects "0", so the interval, copy count and backup count can never be
     * stored as zero. AUTO_LOCK_MINUTES and PRINTER_CHARS_PER_LINE use NUMBER and do accept "0".
     */
    SYNC_INTERVAL_MINUTES("sync.interval_minutes", "15", SettingKey.POSITIVE_NUMBER),
    SYNC_WIFI_ONLY("sync.wifi_only", "false", SettingKey.BOOLEAN),
    COUNTERS_CHECK("sync.counters_check", "false", SettingKey.BOOLEAN),
    LAST_SYNC_AT("sync.last_sync_at", "0", SettingKey.NUMBER),
    LAST_SYNC_ATTEMPT_AT("sync.last_attempt_at", "0", SettingKey.NUMBER),
    LAST_SYNC_ERROR("sync.last_error", "", SettingKey.TEXT),
    LAST_CATALOG_PULL_AT("sync.last_catalog_pull_at", "0", SettingKey.NUMBER),
    /**
     * Constants given choices, like this one, accept only the listed texts, compared
     * case-sensitively: "dark" passes but "Dark" does not.
     */
    THEME_MODE("ui.theme", "system", SettingKey.TEXT, "system", "light", "dark"),
    AUTO_LOCK_MINUTES("security.auto_lock_minutes", "0", SettingKey.NUMBER),
    DEBUG_LOGGING("diagnostics.debug_logging", "false", SettingKey.BOOLEAN),
    STOCK_MODE("stock.mode", "auto", SettingKey.TEXT, "auto", "on", "off"),
    PRINTER_TYPE("printer.type", "none", SettingKey.TEXT, "none", "bluetooth", "usb", "network"),
    PRINTER_ADDRESS("printer.address", "", SettingKey.TEXT),
    PRINTER_NAME("printer.name", "", SettingKey.TEXT),
    /**
     * The paper width is checked only against its choices, so "80" passes while "72" fails even
     * though it is a number.
     */
    PRINTER_PAPER("printer.paper", "58", SettingKey.TEXT, "58", "80"),
    PRINTER_CHARS_PER_LINE("printer.chars_per_line", "0", SettingKey.NUMBER),
    PRINTER_CODEPAGE("printer.codepage", "cp437", SettingKey.TEXT),
    PRINTER_COPIES("printer.copies", "1", SettingKey.POSITIVE_NUMBER),
    PRINTER_CUT("printer.cut", "true", SettingKey.BOOLEAN),
    PRINTER_OPEN_DRAWER("printer.open_drawer", "false", SettingKey.BOOLEAN),
    PRINT_AFTER_SALE("printer.after_sale", "ask", SettingKey.TEXT, "ask", "auto", "never"),
    RECEIPT_SHOW_ADDRESS("receipt.show_address", "true", SettingKey.BOOLEAN),
    RECEIPT_SHOW_PHONE("receipt.show_phone", "true", SettingKey.BOOLEAN),
    RECEIPT_SHOW_TAX_ID("receipt.show_tax_id", "true", SettingKey.BOOLEAN),
    RECEIPT_SHOW_CASHIER("receipt.show_cashier", "true", SettingKey.BOOLEAN),
    RECEIPT_SHOW_CUSTOMER("receipt.show_customer", "true", SettingKey.BOOLEAN),
    RECEIPT_SHOW_SKU("receipt.show_sku", "false", SettingKey.BOOLEAN),
    RECEIPT_SHOW_PAYMENT("receipt.show_payment", "true", SettingKey.BOOLEAN),
    RECEIPT_LOCAL_CODE("receipt.local_code", "", SettingKey.TEXT),
    BACKUP_AUTO("backup.auto", "false", SettingKey.BOOLEAN),
    BACKUP_FOLDER("backup.folder", "", SettingKey.TEXT),
    BACKUP_KEEP("backup.keep", "7", SettingKey.POSITIVE_NUMBER),
    BACKUP_LAST_AT("backup.last_at", "0", SettingKey.NUMBER),
    BACKUP_LAST_ERROR("backup.last_error", "", SettingKey.TEXT),
    MAINTENANCE_LAST_RUN("maintenance.last_run", "0", SettingKey.NUMBER);

    /** Any text. */
    static final int TEXT = 0;
    /** "true" or "false". */
    static final int BOOLEAN = 1;
    /** A whole number of zero or more. */
    static final int NUMBER = 2;
    /** A whole number above zero. */
    static final int POSITIVE_NUMBER = 3;
    /** A UUID, as the device id is created. */
    static final int UUID_TEXT = 4;

    public final String key;
    public final String defaultValue;
    /**
     * One of the rule ints declared below. They are compile-time constants, so their values are
     * already set when the constants above are built. isValid reads this only when choices is
     * empty.
     */
    public final int rule;
    /** The allowed values; empty when the rule alone decides. */
    public final String[] choices;

    /**
     * Constants written without choices get an empty varargs array rather than null, which the
     * choices.length check in isValid relies on.
     */
    SettingKey(String key, String defaultValue, int rule, String... choices) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.rule = rule;
        this.choices = choices;
    }

    /** The key stored under the given text, or null. */
    public static SettingKey forKey(String key) {
        // A linear scan over a fresh copy of values(). A null or unknown key equals no stored key,
        // so the method returns null.
        for (SettingKey candidate : values()) {
            if (candidate.key.equals(key)) {
                return candidate;
            }
        }
        return null;
    }

    public boolean isValid(String value) {
        if (value == null) {
            return false;
        }
        // Choices take priority over the rule: with a non-empty list, the switch below is never
        // reached.
        if (this.choices.length > 0) {
            for (String choice : this.choices) {
                if (choice.equals(value)) {
                    return true;
                }
            }
            return false;
        }
        switch (this.rule) {
            case BOOLEAN:
                return "true".equals(value) || "false".equals(value);
            case NUMBER:
            case POSITIVE_NUMBER:
                // parseLong allows a leading sign, so "-5" parses but then fails both range
                // checks. Blank text, decimals such as "1.5", and numbers beyond the long range
                // throw, which gives false. For example, "0" passes NUMBER but not
                // POSITIVE_NUMBER.
                try {
                    long number = Long.parseLong(value);
                    return this.rule == NUMBER ? number >= 0 : number > 0;
                } catch (NumberFormatException e) {
                    return false;
                }
            case UUID_TEXT:
                try {
                    // Only whether fromString throws matters here; the parsed UUID is discarded.
                    UUID.fromString(value);
                    return true;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            // TEXT, and any other rule int, accepts every non-null text.
            default:
                return true;
        }
    }

    /** Same check as isValid. */
    public boolean validate(String value) {
        return isValid(value);
    }
}
