package app.reports2;

import java.util.List;

/**
 * A titled block of a report: the column headings (label column first), the rows and an optional
 * note shown under them. Callers read the headings also as columnHeaders and the note also as
 * footer.
 */
public final class ReportSection {

    public final String title;
    public final List<String> columns;
    public final List<String> columnHeaders;
    public final List<ReportRow> rows;
    public final String note;
    public final String footer;

    public ReportSection(String title, List<String> columns, List<ReportRow> rows, String note) {
        this.title = title;
        this.columns = columns;
        this.columnHeaders = columns;
        this.rows = rows;
        this.note = note;
        this.footer = note;
    }
}
