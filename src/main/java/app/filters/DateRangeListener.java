package app.filters;

/** Receives a picked date range: [from, to) in epoch milliseconds and its label (null when cleared). */
public interface DateRangeListener {
    void onRangeSelected(long from, long to, String label);
}
