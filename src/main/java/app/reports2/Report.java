package app.reports2;

import java.util.List;

import reporting.ReportType;

/**
 * A built report: its kind and title, the header lines (store, range, filters, notes), the
 * period, the currency symbol and decimals the amounts are shown with, and the sections. Callers
 * read the header lines also as headers and filters, the currency symbol as columns, and the
 * decimals as scale.
 */
public final class Report {

    public final ReportType kind;
    public final String title;
    public final List<String> lines;
    public final List<String> headers;
    public final List<String> filters;
    public final long from;
    public final long to;
    public final String symbol;
    public final String columns;
    public final int decimals;
    public final int scale;
    public final List<ReportSection> sections;

    public Report(ReportType kind, String title, List<String> lines, long from, long to,
                  String symbol, int decimals, List<ReportSection> sections) {
        this.kind = kind;
        this.title = title;
        this.lines = lines;
        this.headers = lines;
        this.filters = lines;
        this.from = from;
        this.to = to;
        this.symbol = symbol;
        this.columns = symbol;
        this.decimals = decimals;
        this.scale = decimals;
        this.sections = sections;
    }
}
