/*
 * Holds a role snapshot with an offset and a limit, all three fixed at construction.
 */
package app.users;

import model.Snapshot;

public final class PageArgs {
    public final Snapshot role;
    public final int offset;
    public final int limit;

    public PageArgs(Snapshot role, int offset, int limit) {
        this.role = role;
        this.offset = offset;
        this.limit = limit;
    }
}
