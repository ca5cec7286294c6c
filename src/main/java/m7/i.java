package m7;

import java.util.List;

import kotlin.collections.ArraysKt;

/** kotlin ArraysKt under its R8 name: r0 filterNotNull. */
public final class i {

    private i() {
    }

    public static List r0(Object[] items) {
        return ArraysKt.filterNotNull(items);
    }
}
