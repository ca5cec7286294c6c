package collections;

import kotlin.collections.CollectionsKt;

/** kotlin's index overflow check of indexed loops. */
public final class IndexChecks {

    private IndexChecks() {
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
