/*
 * Holds a fixed start and end pair plus a mutable position.
 */
package startup;

public final class IndexRange {
    public int position;
    public final int start;
    public final int end;

    public IndexRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
