package y0;

import app.db.query.FragmentStore;

/**
 * emoji2 TypefaceEmojiRasterizer under its R8 name: the index-th emoji of a metadata repo
 * (FragmentStore's MetadataRepo role). c caches the glyph check in its two low bits (0 unchecked,
 * 1 absent, 2 present) and the exclusion in bit 4; b gives its metadata item.
 */
public class v_2 {
    private static final ThreadLocal<n7.f_2> ITEM = new ThreadLocal<>();

    public final FragmentStore repo;
    public final int index;
    public volatile int c;

    public v_2(FragmentStore repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    /** The metadata item of this emoji; one item per thread is reused. */
    public n7.f_2 b() {
        n7.f_2 item = ITEM.get();
        if (item == null) {
            item = new n7.f_2();
            ITEM.set(item);
        }
        return ((z0.b_2) repo.active).item(item, index);
    }

    public int codepointAt(int i) {
        return b().codepoint(i);
    }

    public boolean isDefaultEmoji() {
        return b().emojiStyle();
    }
}
