/*
 * Adds each page's processed count to one PullStats field, or to an int array, chosen by kind.
 */
package app.sync2;

import java.util.function.IntConsumer;

public final class CounterUpdater implements IntConsumer {
    // 0 products, 1 categories, 2 brands, otherwise an int[1] counter
    public final int kind;
    public final Object target;

    public CounterUpdater(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(int i) {
        // Each call adds to a running total: pages reporting 500 and then 120 under kind 0 raise
        // productCount by 620.
        switch (kind) {
            case 0:
                PullStats pullStats = (PullStats) target;
                pullStats.productCount = i + pullStats.productCount;
                return;
            case 1:
                PullStats pullStats2 = (PullStats) target;
                pullStats2.categoryCount = i + pullStats2.categoryCount;
                return;
            case 2:
                PullStats pullStats3 = (PullStats) target;
                pullStats3.brandCount = i + pullStats3.brandCount;
                return;
            // Any other kind casts target to int[], so target must match the kind.
            default:
                ((int[]) target)[0] += i;
                return;
        }
    }
}
