package y0;

/**
 * emoji2 EmojiProcessor.ProcessorSm under its R8 name, walking the MetadataRepo tree: a the state
 * (1 default, 2 inside a sequence), c the current node, d the node to report, e the last code
 * point, f the depth.
 */
public final class p_2 {
    private final s_2 root;
    public int a = 1;
    public s_2 c;
    public s_2 d;
    public int e;
    public int f;

    public p_2(s_2 root) {
        this.root = root;
        this.c = root;
    }

    /** Back to the root. */
    public int a() {
        a = 1;
        c = root;
        f = 0;
        return 1;
    }

    /** A single code point counts as an emoji when it draws as one by default or U+FE0F follows it. */
    public boolean b() {
        return c.b.isDefaultEmoji() || e == 0xFE0F;
    }
}
