package app.sync2;

public final class DateFilterState {
    public PullStats filter;
    public com.google.android.material.datepicker.c_2 dateSelection;
    public store.StoreSyncResult timeSelection;
    /**
     * No constructor is declared, so every field starts as null or false.
     */
    public boolean hasChanges;
}
