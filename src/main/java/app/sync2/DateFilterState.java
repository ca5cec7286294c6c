/*
 * Plain mutable holder of four public fields with no behaviour.
 */
package app.sync2;

public final class DateFilterState {
    public PullStats filter;
    public app.result.ApiError dateSelection;
    public store.StoreSyncResult timeSelection;
    public boolean hasChanges;
}
