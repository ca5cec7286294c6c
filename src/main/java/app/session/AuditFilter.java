/*
 * Holds the criteria for narrowing an audit listing: actor, time window, free text and category.
 * The constructor normalises them. Equality and hashing cover all five fields, so two filters
 * built from the same input compare and hash alike.
 */
package app.session;

import java.util.Objects;

public final class AuditFilter {

    public final String actor;
    public final long fromTime;
    public final long toTime;
    public final String searchText;
    public final AuditCategory category;

    public AuditFilter(String actor, long fromTime, long toTime, String searchText, AuditCategory category) {
        // actor is trimmed with no null check, so a null actor throws NullPointerException.
        // searchText gets no such treatment and may stay null.
        this.actor = actor.trim();
        // Negative starts clamp to 0 and a non-positive end means no upper bound; for example,
        // (-5, 0) becomes the window 0..Long.MAX_VALUE.
        this.fromTime = Math.max(0L, fromTime);
        this.toTime = toTime <= 0 ? Long.MAX_VALUE : toTime;
        this.searchText = searchText;
        this.category = category;
    }

    /**
     * True when either bound narrows the window. Since fromTime is never below 0 after
     * construction, this amounts to fromTime being non-zero or toTime not being Long.MAX_VALUE.
     */
    public final boolean isLimited() {
        if (!(this.fromTime <= 0 && this.toTime == Long.MAX_VALUE)) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AuditFilter)) {
            return false;
        }
        AuditFilter auditFilter = (AuditFilter) obj;
        // searchText is compared with Objects.equals because it may be null; actor cannot be null
        // once the trim has succeeded.
        if (this.fromTime == auditFilter.fromTime && this.toTime == auditFilter.toTime && this.actor.equals(auditFilter.actor) && Objects.equals(this.searchText, auditFilter.searchText) && this.category == auditFilter.category) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.actor, Long.valueOf(this.fromTime), Long.valueOf(this.toTime), this.searchText, this.category);
    }
}
