package l5;

import s4.o_2;

/** zxing PDF417 BoundingBox under its R8 name: b top left, c bottom left, d top right, e bottom right, f/g min and max y. */
public final class c_2 {

    public final o_2 b;
    public final o_2 c;
    public final o_2 d;
    public final o_2 e;
    public final int f;
    public final int g;

    public c_2(o_2 topLeft, o_2 bottomLeft, o_2 topRight, o_2 bottomRight) {
        this.b = topLeft;
        this.c = bottomLeft;
        this.d = topRight;
        this.e = bottomRight;
        o_2 top = topLeft != null ? topLeft : topRight;
        o_2 bottom = bottomLeft != null ? bottomLeft : bottomRight;
        this.f = (int) Math.min(topLeft != null ? topLeft.b : top.b, topRight != null ? topRight.b : top.b);
        this.g = (int) Math.max(bottomLeft != null ? bottomLeft.b : bottom.b, bottomRight != null ? bottomRight.b : bottom.b);
    }
}
