package app.reports;

import android.view.View;

import r1.n1_2;

/** Reused across all row layouts of the report list. */
public final class ReportViewHolder extends n1_2 {

    /**
     * Holds no state of its own; the adapter looks up every view by id on each bind.
     */
    public ReportViewHolder(View itemView) {
        super(itemView);
    }
}
