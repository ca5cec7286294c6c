package w2;

/** zxing PDF417 DetectionResultColumn under its R8 name: h its bounding box, i its codewords by row; g image row to codeword index. */
public class e {

    public final Object h;
    public final Object i;

    public e(l5.c_2 boundingBox) {
        this.h = boundingBox;
        this.i = new l5.a_2[boundingBox.g - boundingBox.f + 1];
    }

    public final int g(int imageRow) {
        return imageRow - ((l5.c_2) h).f;
    }
}
