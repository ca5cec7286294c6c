package app.reports;

import app.reports2.ReportRow;
import app.reports2.ReportSection;

/** One line of the flattened report display list: a title, a row, or a note. */
public final class ReportItem {

    /** {@link #kind} value for a section title header. */
    static final int TITLE = 0;

    /** {@link #kind} value for a data row. */
    static final int ROW = 1;

    /** {@link #kind} value for a note line. */
    static final int NOTE = 2;

    /**
     * Which fields are set depends on kind: a title has only the section, a row has the section
     * and row, and a note has the section and note text.
     */
    public final int kind;
    public final ReportSection section;
    public final ReportRow row;
    public final String note;

    public ReportItem(int kind, ReportSection section, ReportRow row, String note) {
        this.kind = kind;
        this.section = section;
        this.row = row;
        this.note = note;
    }
}
