/*
 * Mutable pairing of a time with a name and a label, both starting empty.
 */
package model;

public final class NamedStamp {
    public long time;
    public String name = "";
    public String label = "";
}
