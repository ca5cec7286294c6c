package q0;

/** emoji2 EmojiCompat.SpanFactory under its R8 name (the copies inline createSpan as new y0.w_2). */
public interface u_2 {
}
