/*
 * Immutable usage limit with a name, minimum and maximum counts, start and end times and a scope.
 * The constructor normalises the values, and limits compare by value.
 */
package app.sales2;

import java.util.Objects;

public final class UsageLimit {
    public final String name;
    public final long minCount;
    public final long maxCount;
    public final String startTime;
    public final String endTime;
    public final String scope;

    public UsageLimit(String name, long minUses, long maxUses, String startTime, String endTime, String scope) {
        // The name is trimmed, so a null name throws NullPointerException.
        this.name = name.trim();
        this.minCount = Math.max(0, minUses);
        // Negative minimums become 0, and a maximum of 0 or less means no cap: (" x ", -3, 0)
        // gives name x, min 0 and max Long.MAX_VALUE.
        this.maxCount = maxUses <= 0 ? Long.MAX_VALUE : maxUses;
        this.startTime = startTime;
        this.endTime = endTime;
        this.scope = scope;
    }

    public final boolean isLimited() {
        // A limit counts as limited when either bound departs from those defaults, so the example
        // above is unlimited.
        return this.minCount > 0 || this.maxCount != Long.MAX_VALUE;
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof UsageLimit)) return false;
        UsageLimit that = (UsageLimit) obj;
        return this.minCount == that.minCount &&
                this.maxCount == that.maxCount &&
                this.name.equals(that.name) &&
                Objects.equals(this.startTime, that.startTime) &&
                Objects.equals(this.endTime, that.endTime) &&
                this.scope.equals(that.scope);
    }

    /**
     * Hashes the same six fields that equals compares, so equal limits hash alike.
     */
    public final int hashCode() {
        return Objects.hash(this.name, this.minCount, this.maxCount, this.startTime, this.endTime, this.scope);
    }
}
