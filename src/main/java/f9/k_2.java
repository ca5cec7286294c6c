package f9;

import okio.ByteString;

/** okio ByteString under its R8 name: a size. */
public class k_2 extends ByteString {

    public k_2(byte[] data) {
        super(data);
    }

    public final int a() {
        return size();
    }
}
