/*
 * Reads one UTF-8 line from an okio source; EOFException passes through, and any other I/O failure
 * is rethrown unchecked.
 */
package f9;

import java.io.EOFException;

import okio.BufferedSource;

/** okio BufferedSource under its R8 name: s readUtf8LineStrict(limit). */
public final class j_2 {

    public final BufferedSource source;

    public j_2(BufferedSource source) {
        this.source = source;
    }

    public String s(long limit) throws EOFException {
        try {
            return source.readUtf8LineStrict(limit);
        } catch (EOFException e) {
            // Caught ahead of its supertype IOException, so it is not wrapped.
            throw e;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
