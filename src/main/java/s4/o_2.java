package s4;

import com.google.zxing.ResultPoint;

/** zxing ResultPoint under its R8 name (subclass): a x, b y. */
public class o_2 extends ResultPoint {

    public final float a;
    public final float b;

    public o_2(float x, float y) {
        super(x, y);
        this.a = x;
        this.b = y;
    }
}
