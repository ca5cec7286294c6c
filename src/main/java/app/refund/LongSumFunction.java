/*
 * Sums two boxed Long values through Long.sum, unboxing both arguments first.
 */
package app.refund;

import java.util.function.BiFunction;

/** Adds two quantities. */
public final class LongSumFunction implements BiFunction<Long, Long, Long> {
    @Override
    public Long apply(Long a, Long b) { return Long.sum(a, b); }
}
