package defaults;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** The default of addEntryToBackStack's restored entries: kotlin's empty list. */
public final class ResultSpec {

    public static final List DEFAULT = CollectionsKt.emptyList();

    private ResultSpec() {
    }
}
