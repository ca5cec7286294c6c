/*
 * Splits a CharSequence into lines separated by "\n", "\r" or "\r\n" and yields them without the
 * separators. hasNext finds the next line end and caches it in the fields, and next consumes it. A
 * trailing separator yields a final empty line, and empty input yields one empty line.
 */
package regex;

import checks.CheckUtils;
import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator implements Iterator<String>, KMappedMarker {
    // 0 = next line not computed yet, 1 = next line ready, 2 = no more lines
    public int state;
    public int nextIndex;
    public int lineEnd;
    public int delimiterLength;
    public final CharSequence input;

    public LineIterator(CharSequence input) {
        CheckUtils.checkParameter(input, "string");
        this.input = input;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        int state = this.state;
        if (state != 0) {
            return state == 1;
        }
        // The default of 2 covers "\r\n". It is lowered to 1 for a lone separator, or set to −1 at
        // end of input.
        int delimiterLength = 2;
        // A negative length means the previous line reached the end of input, so iteration stops.
        if (this.delimiterLength < 0) {
            this.state = 2;
            return false;
        }
        CharSequence input = this.input;
        int lineEnd = input.length();
        int index = this.nextIndex;
        int length = input.length();
        while (true) {
            if (index >= length) {
                delimiterLength = -1;
                break;
            }
            char charAt = input.charAt(index);
            if (charAt != '\n' && charAt != '\r') {
                index++;
                continue;
            }
            int afterIndex;
            // For "a\r\nb", index 1 is '\r' followed by '\n', so the length stays 2 and lineEnd is
            // 1.
            if (charAt != '\r' || (afterIndex = index + 1) >= input.length() || input.charAt(afterIndex) != '\n') {
                delimiterLength = 1;
            }
            lineEnd = index;
            break;
        }
        this.state = 1;
        this.delimiterLength = delimiterLength;
        this.lineEnd = lineEnd;
        return true;
    }

    @Override // java.util.Iterator
    public final String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.state = 0;
        int lineEnd = this.lineEnd;
        int lineStart = this.nextIndex;
        // In that example nextIndex becomes 3. At end of input it becomes lineEnd − 1, which is
        // never read because hasNext stops first.
        this.nextIndex = this.delimiterLength + lineEnd;
        return this.input.subSequence(lineStart, lineEnd).toString();
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
