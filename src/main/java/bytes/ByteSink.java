/*
 * Adapts an okio Buffer to the OutputStream API so that stream-based writers append bytes straight
 * into the buffer.
 */
package bytes;

import java.io.OutputStream;

import okio.Buffer;

/** An OutputStream that writes into an okio Buffer (okio's Buffer.outputStream()). */
public final class ByteSink extends OutputStream {

    public final Buffer buffer;

    public ByteSink(Buffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void write(int b) {
        // Only the low eight bits are kept: writing 0x1FF appends 0xFF.
        buffer.writeByte(b);
    }

    @Override
    public void write(byte[] data, int offset, int byteCount) {
        buffer.write(data, offset, byteCount);
    }

    @Override
    public String toString() {
        return buffer + ".outputStream()";
    }
}
