/*
 * Mutable holder of an int index and two strings, both initialised non-null.
 */
package app.util3;

public final class IndexedStringPair {

    public int index;

    public String first = "";

    public String second = "";
}
