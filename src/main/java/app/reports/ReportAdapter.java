package app.reports;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.db.query.CsvExportHelper;
import app.reports2.Report;
import app.reports2.ReportEntry;
import app.reports2.ReportRow;
import app.reports2.ReportSection;

import com.taldavo.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import r1.n1_2;
import r1.o0_2;

/**
 * Backs the reports result list with three row types: section titles, data rows and notes.
 *
 * <p>On a wide layout, sections with more than two columns are drawn as a table of
 * right-aligned cells under a row of column headings. Otherwise each data row shows its last
 * value and lists the other values, each after its column heading, on a second line.
 *
 * <p>All values are formatted by a {@link CsvExportHelper}.
 */
public final class ReportAdapter extends o0_2 {

    /**
     * Both stay null until a report is set, and are null again after clearing.
     */
    public Report report;
    public CsvExportHelper formatter;

    /**
     * The flattened display list, rebuilt in full by every setReport call.
     */
    public final ArrayList items = new ArrayList();
    public final String emptyText;
    public final boolean wideLayout;

    /**
     * @param emptyText shown under a section that has neither rows nor a note
     * @param wideLayout {@code true} to draw sections with more than two columns as tables
     */
    public ReportAdapter(String emptyText, boolean wideLayout) {
        this.emptyText = emptyText;
        this.wideLayout = wideLayout;
    }

    /** Creates a weighted cell of at most two lines with tabular digits. */
    public static TextView createCell(LinearLayout parent, String text, float weight, boolean rightAligned) {
        TextView cell = new TextView(parent.getContext());
        // A zero width with a weight makes cells share the row in proportion to their weights
        // rather than their text length.
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        cell.setText(text);
        cell.setMaxLines(2);
        cell.setGravity(rightAligned ? Gravity.END : Gravity.START);
        // Tabular digits give every digit the same width, so figures in stacked rows line up.
        cell.setFontFeatureSettings("tnum");
        return cell;
    }

    /**
     * Replace the displayed report. Pass {@code null} to clear the list.
     */
    public final void setReport(Report report) {
        this.report = report;
        // The formatter follows the report. With no report, row binding returns early and leaves
        // the row view unchanged.
        this.formatter = report == null ? null : new CsvExportHelper(report, Locale.getDefault());
        ArrayList items = this.items;
        items.clear();
        // Each section becomes its title, then its rows in order, then at most one note line.
        if (report != null) {
            for (ReportSection section : (List<ReportSection>) report.sections) {
                items.add(new ReportItem(ReportItem.TITLE, section, null, null));
                for (ReportRow row : (List<ReportRow>) section.rows) {
                    items.add(new ReportItem(ReportItem.ROW, section, row, null));
                }
                if (section.note != null) {
                    // A section's own note takes the place of the empty text.
                    items.add(new ReportItem(ReportItem.NOTE, section, null, section.note));
                } else if (section.rows.isEmpty()) {
                    // Only a section with no rows and no note gets the empty text. A section with
                    // rows and no note has no note line.
                    items.add(new ReportItem(ReportItem.NOTE, section, null, emptyText));
                }
            }
        }
        // Notify the observers that the data changed.
        a.b();
    }

    @Override
    public final int c(int position) {
        // The item kind doubles as the view type that the layout choice below switches on.
        return ((ReportItem) items.get(position)).kind;
    }

    @Override
    public final n1_2 e(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout;
        if (viewType == ReportItem.TITLE) {
            layout = R.layout.item_report_title;
        } else if (viewType == ReportItem.ROW) {
            layout = R.layout.item_report_row;
        } else {
            // Any kind other than title or row inflates the note layout.
            layout = R.layout.item_report_note;
        }
        return new ReportViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public final void d(n1_2 holder, int position) {
        // Holders are reused between positions, so every branch sets the text and visibility of
        // each view it owns.
        ReportItem item = (ReportItem) items.get(position);
        View view = holder.a;
        if (item.kind == ReportItem.TITLE) {
            TextView title = view.findViewById(R.id.title);
            String sectionTitle = item.section.title;
            List columnHeadings = item.section.columns;
            title.setText(sectionTitle);
            TextView columns = view.findViewById(R.id.columns);
            LinearLayout headings = view.findViewById(R.id.headerCells);
            // Tables show all column headings in their own row; otherwise only the last one
            // is shown next to the title.
            boolean wideHeadings = wideLayout && columnHeadings.size() > 2;
            // With one heading or none, nothing is shown here. With headings Item, Qty and Total,
            // the narrow layout shows Total.
            String primaryColumn = columnHeadings.size() > 1 ? (String) columnHeadings.get(columnHeadings.size() - 1) : "";
            columns.setText(wideHeadings ? "" : primaryColumn);
            headings.setVisibility(wideHeadings ? View.VISIBLE : View.GONE);
            // Cleared on every bind because a reused holder still carries the cells of its
            // previous section.
            headings.removeAllViews();
            if (wideHeadings) {
                for (int heading = 0; heading < columnHeadings.size(); heading++) {
                    // The first heading gets weight 2 to match the row label; the others get 1
                    // each, matching one value cell apiece.
                    TextView headingCell = createCell(headings, (String) columnHeadings.get(heading), heading == 0 ? 2f : 1f, heading > 0);
                    headingCell.setTextAppearance(R.style.TextAppearance_Material3_LabelMedium);
                    headings.addView(headingCell);
                }
            }
        } else if (item.kind == ReportItem.NOTE) {
            ((TextView) view.findViewById(R.id.note)).setText(item.note);
        } else if (item.row != null) {
            ReportRow row = item.row;
            Report report = this.report;
            CsvExportHelper formatter = this.formatter;
            // Reached only when no report is set. The row is left as it was.
            if (report == null || formatter == null) {
                return;
            }
            boolean strong = row.emphasized;
            String subtitle = row.sub;
            List values = row.values;

            TextView label = view.findViewById(R.id.label);
            TextView value = view.findViewById(R.id.value);
            TextView sub = view.findViewById(R.id.sub);
            TextView extraValues = view.findViewById(R.id.more);
            LinearLayout cellRow = view.findViewById(R.id.cells);

            label.setText(row.label);
            // The table test below uses the section's heading count, not this value count.
            int columns = values.size();
            Typeface emphasis = strong ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;

            // On a wide layout, sections with more than two columns get one right-aligned
            // cell per value.
            if (wideLayout && item.section.columns.size() > 2) {
                ((LinearLayout.LayoutParams) label.getLayoutParams()).weight = 2f;
                ((LinearLayout.LayoutParams) cellRow.getLayoutParams()).weight = columns;
                // The label weight is 2 and the cell row's weight equals the value count. Headings
                // Item, Qty and Total with two values give label 2 to cells 2, which lines up with
                // the heading row's 2 + 1 + 1.
                cellRow.setVisibility(View.VISIBLE);
                // Old cells from a recycled holder are removed before new ones are added.
                cellRow.removeAllViews();
                for (Object amount : values) {
                    TextView cell = createCell(cellRow, formatter.formatValue((ReportEntry) amount, report.scale), 1f, true);
                    cell.setTextAppearance(R.style.TextAppearance_Material3_BodyLarge);
                    cell.setTypeface(emphasis);
                    cellRow.addView(cell);
                }
                value.setVisibility(View.GONE);
                extraValues.setVisibility(View.GONE);
                label.setTypeface(emphasis);
            } else {
                ((LinearLayout.LayoutParams) label.getLayoutParams()).weight = 1f;
                // The label weight was set to 1 just above, because a recycled holder may still
                // carry 2 from a table row.
                cellRow.setVisibility(View.GONE);
                value.setVisibility(View.VISIBLE);
                // Only the last value shows beside the label. A row with no values shows an empty
                // value.
                value.setText(columns == 0 ? "" : formatter.formatValue((ReportEntry) values.get(columns - 1), report.scale));
                label.setTypeface(emphasis);
                value.setTypeface(emphasis);
                // All values but the last go on a second line, each after its column heading.
                if (columns > 1) {
                    StringBuilder metrics = new StringBuilder();
                    for (int i = 0; i < columns - 1; i++) {
                        // Value i pairs with heading i + 1 because heading 0 belongs to the label
                        // column. A missing heading leaves an empty caption. Headings Item, Qty,
                        // Net, Total with values 3, 9.00, 10.80 show 10.80 and "Qty 3   Net 9.00".
                        String metricHeading = i + 1 < item.section.columns.size() ? (String) item.section.columns.get(i + 1) : "";
                        if (metrics.length() > 0) {
                            // Three spaces separate pairs on screen; the printed version uses two.
                            metrics.append("   ");
                        }
                        metrics.append(metricHeading).append(' ').append(formatter.formatValue((ReportEntry) values.get(i), report.scale));
                    }
                    extraValues.setText(metrics);
                    extraValues.setVisibility(View.VISIBLE);
                } else {
                    extraValues.setVisibility(View.GONE);
                }
            }

            // A null or empty subtitle hides the line.
            sub.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
            sub.setText(subtitle);
            // The divider rule shows only on emphasised rows.
            view.findViewById(R.id.rule).setVisibility(strong ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final int a() {
        return items.size();
    }
}
