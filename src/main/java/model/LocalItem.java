/*
 * Mutable display entry that starts visible, unpinned, at priority zero and LOCAL, with empty key
 * and name.
 */
package model;

public final class LocalItem {
    public String key = "";
    public String name = "";
    public boolean visible = true;
    public boolean pinned;
    public int priority;
    public String location = "LOCAL";
    public long updatedAt;
}
