package numbers;

import kotlin.ranges.RangesKt;

/** Number helpers of kotlin's ranges under the name time.Duration uses. */
public final class ConnectionHelper {
    private ConnectionHelper() {
    }

    public static long clamp(long value, long minimum, long maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}
