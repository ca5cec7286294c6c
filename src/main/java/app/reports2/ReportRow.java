package app.reports2;

import java.util.List;

/**
 * One row of a report section: a label, an optional second line, the values in column order and
 * whether it is a total or otherwise emphasised. Callers read the values also as entries and the
 * second line also as note.
 */
public final class ReportRow {

    public final String label;
    public final String sub;
    public final String note;
    public final List<ReportEntry> values;
    public final List<ReportEntry> entries;
    public final boolean emphasized;

    public ReportRow(String label, String sub, List<ReportEntry> values, boolean emphasized) {
        this.label = label;
        this.sub = sub;
        this.note = sub;
        this.values = values;
        this.entries = values;
        this.emphasized = emphasized;
    }
}
