/*
 * Mutable settings holder that starts at version 1 and level 2, with enabled, verbose and secure
 * set to true. limit is kept as the text "0", not a number. proxy, cert, pin, apiKey, host, path
 * and endpoint all start null, so readers must handle them being unset.
 */
package model;

public final class Settings {
    public int version = 1;
    public String label = "";
    public String locale = "";
    public int level = 2;

    public String limit = "0";
    public boolean enabled = true;

    public String proxy;
    public String cert;
    public String pin;

    public String apiKey;
    public boolean verbose = true;

    public String host;
    public boolean secure = true;
    public String path;

    public String endpoint;
    public long timeoutMs;
    public long createdAt;
    public long updatedAt;
    public boolean dirty;
    public String timezone;
    public String username;
    /** loyalty_enabled, last_bootstrap_at and updated_at of store_config. */
    public boolean autoSync;
    public long retryDelay;
    public long maxSize;
}
