package m7;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** kotlin CollectionsKt under its R8 name: r0 joinToString (defaults for limit and truncated), u0 maxOrNull. */
public final class j_2 {

    private j_2() {
    }

    public static String r0(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix,
            Function1 transform, int defaults) {
        return CollectionsKt.joinToString(items, separator, prefix, postfix, -1, "...", transform);
    }

    public static Object u0(Iterable items) {
        return CollectionsKt.maxOrNull((Iterable<Comparable>) items);
    }
}
