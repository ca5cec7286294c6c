/*
 * Mutable named list whose items are kept as text starting "[]"; location defaults to BACKEND.
 */
package model;

public final class StoredList {
    public String name;
    public boolean enabled;
    public long count;
    public String path = "";
    public String items = "[]";
    public String location = "BACKEND";
}
