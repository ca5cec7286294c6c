/*
 * Mutable record linking a source and a target with revision, remote id and owner; status starts
 * PENDING, with key and note empty.
 */
package model;

public final class SyncRecord {
    public long revision;
    public String remoteId;
    public String label;
    public String source;
    public String target;
    public String owner;
    public String key = "";
    public String note = "";
    public String status = "PENDING";
}
