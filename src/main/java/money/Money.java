/*
 * Stores an amount as a long count of minor units plus a decimal count fixed at construction;
 * fromDecimal converts a BigDecimal by rounding and range-checking, and toString converts back.
 */
package money;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Fixed-scale monetary amount: minor units + decimal exponent (0..4). Comparing
 * requires the same exponent; amounts with different exponents are never equal.
 */
public final class Money implements Comparable {

    public final long units;
    public final int decimals;

    public Money(int decimals, long units) {
        if (decimals < 0 || decimals > 4) throw new IllegalArgumentException("decimals must be 0..4");
        this.units = units;
        this.decimals = decimals;
    }

    /** Build from BigDecimal with explicit exponent (rounded HALF_UP). */
    public static Money fromDecimal(BigDecimal amount, int decimals) {
        // With HALF_UP, 1.005 at 2 decimals becomes 1.01, giving 101 units.
        BigDecimal scaled = amount.setScale(decimals, RoundingMode.HALF_UP);
        BigInteger unscaled = scaled.unscaledValue();
        // A bitLength above 63 means the unscaled value cannot fit a long, so it is rejected
        // rather than truncated by longValue.
        if (unscaled.bitLength() > 63) throw new ArithmeticException("Amount out of range");
        return new Money(decimals, unscaled.longValue());
    }

    @Override
    public int compareTo(Object obj) {
        Money o = (Money) obj;
        if (o.decimals != this.decimals) {
            throw new IllegalArgumentException("Currency decimals differ");
        }
        return Long.compare(this.units, o.units);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Money)) return false;
        Money other = (Money) obj;
        return this.units == other.units && this.decimals == other.decimals;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal amounts hash alike.
        return 31 * Long.hashCode(units) + decimals;
    }

    @Override
    public String toString() {
        // For example, units 12345 with decimals 2 prints as 123.45.
        return BigDecimal.valueOf(units, decimals).toPlainString();
    }
}
