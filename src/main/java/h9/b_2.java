package h9;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Retrofit's built-in factories of the platform under their scrambled name. Retrofit's own builder
 * adds its default call adapters ({@code a}) and converters ({@code c}) itself, so these lists hold
 * nothing extra.
 */
public final class b_2 {

    public List a(Executor callbackExecutor) {
        return Collections.emptyList();
    }

    public List c() {
        return Collections.emptyList();
    }
}
