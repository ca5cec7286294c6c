package y0;

/** emoji2 TypefaceEmojiSpan under its R8 name: marks an emoji's range in the text; a its rasterizer. */
public final class w_2 {
    public final v_2 a;

    public w_2(v_2 rasterizer) {
        this.a = rasterizer;
    }
}
