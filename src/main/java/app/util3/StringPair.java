/*
 * Mutable pair of strings, both initialised non-null.
 */
package app.util3;

public final class StringPair {

    public String first = "";

    public String second = "";
}
