package time;

import app.util.DatabaseUtils;

import numbers.ConnectionHelper;

public abstract class Duration implements Comparable {
    public static final int ZERO = 0;
    public static final long INFINITE;
    public static final long NEG_INFINITE;

    static {
        int i = DurationConstants.UNIT;
        INFINITE = DatabaseUtils.fromRawValue(4611686018427387903L);
        NEG_INFINITE = DatabaseUtils.fromRawValue(-4611686018427387903L);
    }

    /** Adds a nanosecond amount to a millisecond amount. While the sum fits it is returned as raw
     *  nanoseconds; otherwise it is clamped and stored as milliseconds. */
    public static final long plus(long millis, long nanos) {
        long nanosPerMilli = 1000000;
        long nanosAsMillis = nanos / nanosPerMilli;
        long msSum = millis + nanosAsMillis;
        // These bounds are the raw nanosecond limit of ±4611686018427387903 expressed in
        // milliseconds.
        if (-4611686018426L <= msSum && msSum < 4611686018427L) {
            int i = DurationConstants.UNIT;
            // The sum is shifted left one bit, so the low bit is 0. For example, 5 ms plus
            // 2,500,000 ns gives 7,500,000 ns, stored as 15,000,000.
            return msSum * nanosPerMilli + (nanos - nanosAsMillis * nanosPerMilli) << 1;
        }
        return DatabaseUtils.fromRawValue(ConnectionHelper.clamp(msSum, -4611686018427387903L, 4611686018427387903L));
    }

    public static final boolean isInfinite(long rawValue) {
        return rawValue == INFINITE || rawValue == NEG_INFINITE;
    }

    /** An HTTP timeout of the given seconds in milliseconds, as the HTTP client takes it. */
    public static int of(long seconds) {
        long millis = java.util.concurrent.TimeUnit.SECONDS.toMillis(seconds);
        if (seconds < 0L || millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout out of range: " + seconds + "s");
        }
        return (int) millis;
    }
}
