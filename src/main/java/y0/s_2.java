package y0;

import android.util.SparseArray;

/** emoji2 MetadataRepo.Node under its R8 name: a the children by code point, b the emoji ending here. */
public final class s_2 {
    public final SparseArray<s_2> a;
    public v_2 b;

    public s_2() {
        this(1);
    }

    public s_2(int defaultChildrenSize) {
        this.a = new SparseArray<>(defaultChildrenSize);
    }

    /** Files the emoji under its code points start..end, one level per code point. */
    public void a(v_2 data, int start, int end) {
        int codepoint = data.codepointAt(start);
        s_2 node = a.get(codepoint);
        if (node == null) {
            node = new s_2();
            a.put(codepoint, node);
        }
        if (end > start) {
            node.a(data, start + 1, end);
        } else {
            node.b = data;
        }
    }
}
