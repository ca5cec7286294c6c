package y0;

/** emoji2 EmojiCompat.GlyphChecker under its R8 name (the copies inline its check, see y0.d_2). */
public interface g_2 {
}
