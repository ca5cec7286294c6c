/*
 * Orders, by mode, either NamedEntry objects (preferred entries first, then by name ignoring case)
 * or byte arrays (by length, then by the first differing signed byte).
 */
package app.printer.transport;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (mode) {
            case 0:
                NamedEntry x = (NamedEntry) a;
                NamedEntry y = (NamedEntry) b;
                return x.preferred != y.preferred
                        ? (x.preferred ? -1 : 1)
                        : x.name.compareToIgnoreCase(y.name);
            default:
                byte[] left = (byte[]) a;
                byte[] right = (byte[]) b;
                // Shorter arrays come first; equal lengths compare the first differing byte as
                // signed, so (byte) 0x80, which is -128, sorts before 0x01.
                if (left.length != right.length) {
                    return left.length - right.length;
                }
                for (int i = 0; i < left.length; i++) {
                    if (left[i] != right[i]) {
                        return left[i] - right[i];
                    }
                }
                return 0;
        }
    }
}
