package m7;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** kotlin EmptyList under its R8 name: g the instance. */
public final class r_2 {

    public static final List g = CollectionsKt.emptyList();

    private r_2() {
    }
}
