package y0;

/**
 * emoji2 EmojiProcessor.EmojiProcessCallback under its R8 name: g is told of each emoji sequence
 * found (false stops the walk), a gives the result.
 */
public interface o_2 {
    boolean g(CharSequence text, int start, int end, v_2 rasterizer);

    Object a();
}
