/*
 * Mutable labelled payload with count, size and timestamp; complete starts false.
 */
package model;

public final class Snapshot {
    public String key = "";
    public String label = "";
    public String payload;
    public boolean complete;
    public int count;
    public long size;
    public long timestamp;
}
