/*
 * Mutable holder for a timestamp, byte count and attempts; key starts as an empty string rather
 * than null.
 */
package model;

public final class Counter {
    public long timestamp;
    public String key = "";
    public long bytes;
    public long attempts;
}
