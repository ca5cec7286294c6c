/*
 * Static helper that takes a percentage of an amount in whole minor units.
 */
package app.sales2;

public abstract class DiscountMath {

    public static long percentOf(int  percentValue, long amount) {
        if (percentValue > 0 && amount > 0) {
            // The percent is capped at 100 and the division truncates, so 15 of 999 gives 14985 /
            // 100 = 149; overflow makes multiplyExact throw ArithmeticException.
            return Math.multiplyExact(amount, Math.min(100, percentValue)) / 100;
        }
        return 0L;
    }
}
