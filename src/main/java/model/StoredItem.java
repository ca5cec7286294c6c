/*
 * Mutable named entry with enabled flag, size and path; location defaults to BACKEND.
 */
package model;

public final class StoredItem {
    public String name;
    public boolean enabled;
    public long size;
    public String path = "";
    public String location = "BACKEND";
}
