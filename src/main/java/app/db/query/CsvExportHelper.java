/*
 * Builds CSV text from a Report in static methods, while instances serve roles chosen by the
 * constructor used. owner and state hold different objects for each constructor, and every
 * instance method casts them to what it expects. So formatValue works only after the Report
 * constructor; c, d, e, f and i need an ExtendedFloatingActionButton owner; g needs a q0.u_2
 * owner; and b and h need an h9.o_2 owner.
 */
package app.db.query;

import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import fab.ExtendedFloatingActionButton;
import com.taldavo.android.data.db.PosDatabase_Impl;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dispatch.ActionTask;
import app.receipt.ReceiptBuilder;
import app.reports2.Report;
import app.reports2.ReportEntry;
import app.reports2.ReportRow;
import app.reports2.ReportSection;
import format.ErrorMessages;
import codes.LoginErrorCodes;

public final class CsvExportHelper implements h9.h_2, r3.g_2, y0.o_2 {
    /** The database, for the DAO role (the same as state). */
    public Object database;
    public Object db;
    /**
     * Fixed at construction: a NumberFormat, an EntityInsertAdapter, an a1.i registered as
     * TextWatcher, an ArrayList, a Rect, or whatever object the caller passes.
     */
    public final Object owner;
    public Object state;

    public CsvExportHelper(Object obj, Object callback) {
        this.owner = obj;
        this.state = callback;
    }

    /**
     * Always returns a quoted cell, even for null, which becomes "". Inner quotes are doubled
     * after the formula guard, so =SUM(A1) gives "'=SUM(A1)" and a"b gives "a""b".
     */
    public static String escapeCsv(String field) {
        if (field == null) {
            field = "";
        }
        // Values a spreadsheet would read as a formula get a leading quote.
        String prefix = (field.isEmpty() || "=+-@\t\r".indexOf(field.charAt(0)) < 0)
                ? field
                : "'".concat(field);
        return "\"" + prefix.replace("\"", "\"\"") + "\"";
    }

    /**
     * Writes the title and each header on its own line. Then, for every section, it writes a blank
     * line, the section title, a column-header line, one line per row and the footer if present,
     * all ending in CRLF. A row is its label, one cell per entry and a final note cell, matching
     * the headers plus the extra Detail column.
     */
    public static String buildCsv(Report report) {
        StringBuilder sb = new StringBuilder();
        sb.append(escapeCsv(report.title));
        sb.append("\r\n");
        for (String header : report.headers) {
            sb.append(escapeCsv(header));
            sb.append("\r\n");
        }
        for (ReportSection section : report.sections) {
            sb.append("\r\n");
            sb.append(escapeCsv(section.title));
            sb.append("\r\n");
            List columnHeaders = section.columnHeaders;
            StringBuilder headerLine = new StringBuilder();
            int i = 0;
            while (i < columnHeaders.size()) {
                if (i > 0) {
                    headerLine.append(',');
                }
                headerLine.append(escapeCsv((String) columnHeaders.get(i)));
                i++;
            }
            // With no column headers the header line stays empty and Detail is left out, although
            // each row still ends with a note cell.
            if (columnHeaders.size() > 0) {
                headerLine.append(',');
                headerLine.append(escapeCsv("Detail"));
            }
            sb.append(headerLine);
            sb.append("\r\n");
            for (ReportRow row : section.rows) {
                StringBuilder rowLine = new StringBuilder(escapeCsv(row.label));
                for (ReportEntry entry : row.entries) {
                    rowLine.append(',');
                    int decimals = report.decimals;
                    int type = entry.type;
                    long amount = entry.amount;
                    String value;
                    // Class 0 is a fixed-point amount: amount 12345 with decimals 2 gives 123.45,
                    // and toPlainString avoids exponent notation. Class 1 is the raw integer, and
                    // anything else is quoted text; numbers are left unquoted.
                    switch (LoginErrorCodes.classify(type)) {
                        case 0:
                            value = BigDecimal.valueOf(amount, decimals).toPlainString();
                            break;
                        case 1:
                            value = Long.toString(amount);
                            break;
                        default:
                            value = escapeCsv(entry.text);
                            break;
                    }
                    rowLine.append(value);
                }
                StringBuilder appended = rowLine.append(',');
                String note = row.note;
                if (note == null) {
                    note = "";
                }
                appended.append(escapeCsv(note));
                sb.append(rowLine);
                sb.append("\r\n");
            }
            String footer = section.footer;
            if (footer != null) {
                sb.append(escapeCsv(footer));
                sb.append("\r\n");
            }
        }
        return sb.toString();
    }

    @Override
    public Object a() {
        return (y0.y_2) this.state;
    }

    @Override
    public void b(retrofit2.Call call, Throwable throwable) {
        ((h9.o_2) this.owner).g.execute(
                new ActionTask(this, (h9.h_2) this.state, throwable, 15));
    }

    @Override
    public int c() {
        View anchor = ((r3.c_2) this.state).h;
        if (((ExtendedFloatingActionButton) this.owner).g0 == -1) {
            // Without a parent View, or when the parent's height is WRAP_CONTENT (-2), there is no
            // fixed height to fill, so the measured height is used.
            if (!(((ExtendedFloatingActionButton) this.owner).getParent() instanceof View)) {
                return anchor.getMeasuredHeight();
            }
            View parentView = (View) ((ExtendedFloatingActionButton) this.owner).getParent();
            ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
            if (layoutParams != null && layoutParams.height == -2) {
                return anchor.getMeasuredHeight();
            }
            int margin = 0;
            // This reassigns layoutParams to the button's own params, which supply the vertical
            // margins subtracted below.
            if (((ExtendedFloatingActionButton) this.owner).getLayoutParams()
                    instanceof ViewGroup.MarginLayoutParams
                    && (layoutParams = ((ExtendedFloatingActionButton) this.owner).getLayoutParams())
                    instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                margin = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
            }
            // Parent height 800 with paddings 16 and 16 and button margins 8 and 8 gives 800 - 16
            // - 32 = 752.
            return parentView.getHeight()
                    - margin
                    - (parentView.getPaddingTop() + parentView.getPaddingBottom());
        }
        if (((ExtendedFloatingActionButton) this.owner).g0 == 0
                || ((ExtendedFloatingActionButton) this.owner).g0 == -2) {
            return anchor.getMeasuredHeight();
        }
        return ((ExtendedFloatingActionButton) this.owner).g0;
    }

    @Override
    public int d() {
        return ((ExtendedFloatingActionButton) this.owner).W;
    }

    @Override
    public int e() {
        return ((ExtendedFloatingActionButton) this.owner).V;
    }

    @Override
    public int f() {
        r3.c_2 anchor = (r3.c_2) this.state;
        if (!(((ExtendedFloatingActionButton) this.owner).getParent() instanceof View)) {
            return anchor.f();
        }
        View parentView = (View) ((ExtendedFloatingActionButton) this.owner).getParent();
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        if (layoutParams != null && layoutParams.width == -2) {
            return anchor.f();
        }
        int margin = 0;
        if (((ExtendedFloatingActionButton) this.owner).getLayoutParams()
                instanceof ViewGroup.MarginLayoutParams
                && (layoutParams = ((ExtendedFloatingActionButton) this.owner).getLayoutParams())
                instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            margin = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
        }
        return parentView.getWidth()
                - margin
                - (parentView.getPaddingLeft() + parentView.getPaddingRight());
    }

    @Override
    public boolean g(CharSequence source, int start, int end, y0.v_2 spec) {
        if ((spec.c & 4) > 0) {
            return true;
        }
        if ((y0.y_2) this.state == null) {
            this.state = new y0.y_2(
                    (source instanceof Spannable)
                            ? (Spannable) source
                            : new SpannableString(source));
        }
        ((q0.u_2) this.owner).getClass();
        y0.w_2 wrapper = new y0.w_2(spec);
        ((y0.y_2) this.state).setSpan(wrapper, start, end, 33);
        return true;
    }

    @Override
    public void h(retrofit2.Call call, retrofit2.Response response) {
        ((h9.o_2) this.owner).g.execute(
                new ActionTask(this, (h9.h_2) this.state, response, 14));
    }

    @Override
    public ViewGroup.LayoutParams i() {
        int width = -1;
        int height = ((ExtendedFloatingActionButton) this.owner).g0;
        if (height == 0) {
            height = -2;
        }
        return new ViewGroup.LayoutParams(width, height);
    }

    /**
     * Needs the Report constructor, which puts a ReceiptBuilder in state and a NumberFormat in
     * owner. Class 0 goes through ErrorMessages.formatAmount with the decimals. Class 1 uses the
     * locale's integer format, so 1234567 in Locale.US gives 1,234,567. Other classes return the
     * text, or an empty string for null.
     */
    public String formatValue(ReportEntry entry, int decimals) {
        switch (LoginErrorCodes.classify(entry.type)) {
            case 0:
                return ErrorMessages.formatAmount(entry.amount, decimals, (ReceiptBuilder) this.state);
            case 1:
                // NumberFormat is not thread-safe, so calls sharing this instance are serialized
                // on it.
                synchronized ((NumberFormat) this.owner) {
                    return ((NumberFormat) this.owner).format(entry.amount);
                }
            default:
                String text = entry.text;
                return text != null ? text : "";
        }
    }

    /**
     * The first argument goes to state and the second to owner, the reverse of the two-argument
     * constructor; the boolean only tells the signatures apart.
     */
    public CsvExportHelper(Object holder, Object state, boolean ignored) {
        this.state = holder;
        this.owner = state;
    }

    public CsvExportHelper(Report report, Locale locale) {
        this.state = new ReceiptBuilder(report.columns, report.decimals);
        this.owner = NumberFormat.getIntegerInstance(locale);
    }

    public CsvExportHelper(PosDatabase_Impl database) {
        this.state = database;
        this.database = database;
        this.db = database;
        this.owner = new EntityInsertAdapter(1);
    }

    public CsvExportHelper(EditText editText) {
        this.state = editText;
        this.owner = new a1.i(editText);
        editText.addTextChangedListener((TextWatcher) this.owner);
        // The first check skips locking once b exists; the second, under the lock in a1.a_2.a,
        // makes sure only one thread stores an instance.
        if (a1.a_2.b == null) {
            Object lock;
            lock = a1.a_2.a;
            synchronized (lock) {
                if (a1.a_2.b == null) {
                    a1.a_2 factory = new a1.a_2();
                    try {
                        // Loads the class by name without initializing it; c is left as it was if
                        // the lookup throws.
                        a1.a_2.c = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                a1.a_2.class.getClassLoader());
                    } catch (Throwable ignoredError) {
                        // The watcher class may be unavailable; the factory works without it.
                    }
                    a1.a_2.b = factory;
                }
            }
        }
        editText.setEditableFactory(a1.a_2.b);
    }

    /**
     * Kind 7 gives two empty ArrayLists; any other kind gives two new Rects.
     */
    public CsvExportHelper(int kind) {
        switch (kind) {
            case 7:
                this.state = new ArrayList<>();
                this.owner = new ArrayList<>();
                return;
            default:
                this.state = new Rect();
                this.owner = new Rect();
                return;
        }
    }
}
