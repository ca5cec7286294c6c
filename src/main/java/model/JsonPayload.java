/*
 * Mutable JSON text with version, timestamp, key and label; json starts as "{}".
 */
package model;

public final class JsonPayload {
    public int version;
    public long timestamp;
    public String key = "";
    public String label = "";
    public String json = "{}";
}
