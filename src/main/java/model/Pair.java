/*
 * Mutable key with an optional label and start and end values; nothing here keeps start at or
 * below end.
 */
package model;

public final class Pair {
    public String key = "";
    public String label;
    public long start;
    public long end;
}
