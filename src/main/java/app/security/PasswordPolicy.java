package app.security;

import android.view.View;
import android.view.ViewGroup;

/**
 * Merged helper class. The view lookups are androidx.viewbinding's ViewBindings.findChildViewById,
 * which the screens' hand-built bindings use (also met as ViewLookup, ViewBinder and w2.f_2).
 */
public final class PasswordPolicy {

    private PasswordPolicy() {
    }

    /** Finds the first descendant with the given id among the direct children of rootView. */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            T view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public static <T extends View> T findChildView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    // Password and username rules of the local accounts (added by core).

    /** Lengths a password may have. */
    public static final int MIN_PASSWORD = 8;
    public static final int MAX_PASSWORD = 128;

    /** 3 to 32 letters, digits, dots, dashes or underscores. */
    public static boolean isValidUsername(String username) {
        return username != null && username.matches("[A-Za-z0-9._-]{3,32}");
    }

    /**
     * 0 when the password is acceptable, else the first issue found: 1 too short, 2 too long,
     * 3 not both a letter and a digit, 4 contains the username.
     */
    public static int validate(String username, char[] password) {
        if (password.length < MIN_PASSWORD) {
            return 1;
        }
        if (password.length > MAX_PASSWORD) {
            return 2;
        }
        boolean letter = false;
        boolean digit = false;
        for (char c : password) {
            letter |= Character.isLetter(c);
            digit |= Character.isDigit(c);
        }
        if (!letter || !digit) {
            return 3;
        }
        if (username != null && username.trim().length() >= 3) {
            String lower = new String(password).toLowerCase(java.util.Locale.ROOT);
            if (lower.contains(username.trim().toLowerCase(java.util.Locale.ROOT))) {
                return 4;
            }
        }
        return 0;
    }

    public static int checkPassword(String username, char[] password) {
        return validate(username, password);
    }

    public static int checkPasswordPolicy(String username, char[] password) {
        return validate(username, password);
    }

    // Backup dialogs (added by screens).

    /**
     * Asks for a backup password; mode bit 2 (as in 3) sets a new one, typed twice, else (1) the
     * password of an existing backup is asked once. The dialog stays open on an error; onDone gets
     * the password and must wipe it.
     */
    public static void promptPassword(android.content.Context context, int mode,
            java.util.function.Consumer onDone) {
        boolean setNew = (mode & 2) != 0;
        View view = android.view.LayoutInflater.from(context).inflate(com.taldavo.android.R.layout.dialog_backup_password,
                null, false);
        android.widget.LinearLayout root = (android.widget.LinearLayout) view;
        com.google.android.material.textfield.TextInputEditText confirm = findChildViewById(view,
                com.taldavo.android.R.id.confirm);
        com.google.android.material.textfield.TextInputLayout confirmLayout = findChildViewById(view,
                com.taldavo.android.R.id.confirmLayout);
        android.widget.TextView message = findChildViewById(view, com.taldavo.android.R.id.message);
        com.google.android.material.textfield.TextInputEditText password = findChildViewById(view,
                com.taldavo.android.R.id.password);
        com.google.android.material.textfield.TextInputLayout passwordLayout = findChildViewById(view,
                com.taldavo.android.R.id.passwordLayout);
        app.db.query.FragmentStore binding = new app.db.query.FragmentStore(root, confirm, confirmLayout, message,
                password, passwordLayout);
        // A new password is typed twice; a backup's password once.
        confirmLayout.setVisibility(setNew ? View.VISIBLE : View.GONE);
        message.setText(setNew
                ? context.getString(com.taldavo.android.R.string.backup_password_short,
                        String.valueOf(MIN_PASSWORD))
                : context.getString(com.taldavo.android.R.string.backup_error_password));
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder =
                new com.google.android.material.dialog.MaterialAlertDialogBuilder(context);
        builder.setTitle(setNew ? com.taldavo.android.R.string.backup_set_password
                : com.taldavo.android.R.string.backup_restore_title);
        builder.setView(root);
        builder.setPositiveButton(com.taldavo.android.R.string.action_confirm, null);
        builder.setNegativeButton(com.taldavo.android.R.string.action_cancel, null);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new backup.ui.ConfirmDialogShowListener(context, binding, dialog, onDone, setNew));
        dialog.show();
    }

    /** A message with a title and a Close button. */
    public static void showDialog(android.content.Context context, int titleRes, String message) {
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(context)
                .setTitle(titleRes)
                .setMessage(message)
                .setPositiveButton(com.taldavo.android.R.string.action_close, null)
                .show();
    }

    // Library checks inlined into app/db/query/AppStateHolder (NavDeepLinkBuilder, okhttp
    // Request.Builder); each hands on to the real library call.

    /** navigation's NavDestination.getDisplayName(context, id); the NavContext holds the context. */
    public static String getDisplayName(app.printer.transport.ConnectionFactory navContext, int id) {
        return androidx.navigation.NavDestination.Companion.getDisplayName(navContext.context, id);
    }

    /** okhttp's header-name check (through Headers.Builder, which checks the same way). */
    public static void checkName(String name) {
        new okhttp3.Headers.Builder().add(name, "");
    }

    /** okhttp's header-value check for the named header. */
    public static void checkValue(String value, String name) {
        new okhttp3.Headers.Builder().add(name, value);
    }

    /** okhttp's HttpMethod.permitsRequestBody. */
    public static boolean permitsRequestBody(String method) {
        return okhttp3.internal.http.HttpMethod.permitsRequestBody(method);
    }

    /**
     * What a sync pass ended with, as the products screen reports it: up to date, or why it
     * stopped (offline, no backend, a refused till, the error's own text).
     */
    public static String getMessage(android.content.Context context, app.sync2.DateFilterState state) {
        app.result.ApiError error = state.dateSelection;
        if (error == null && state.filter != null) {
            error = state.filter.result;
        }
        if (error == null) {
            return context.getString(com.taldavo.android.R.string.sync_state_ok);
        }
        switch (error.kind) {
            case OFFLINE:
                return context.getString(com.taldavo.android.R.string.sync_state_offline);
            case NOT_CONFIGURED:
                return context.getString("offline-only".equals(error.message)
                        ? com.taldavo.android.R.string.sync_state_offline_only
                        : com.taldavo.android.R.string.sync_state_not_configured);
            case UNAUTHORIZED:
                return context.getString(com.taldavo.android.R.string.sync_unauthorized);
            default:
                return data.CursorUtil.formatError(context, error);
        }
    }

    // Report export (ReportsFragment's PDF and CSV actions, run by app.ui.product.BackgroundTask).

    /** A4 in PDF points, and the page margin. */
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 36;

    /**
     * Writes the report as a PDF ("pdf") or CSV (any other format) file named after fileName into
     * the cache's reports folder, which the file provider shares, and returns the file.
     */
    public static java.io.File export(android.content.Context context, app.reports2.Report report, String format,
                                      String fileName) throws java.io.IOException {
        boolean pdf = "pdf".equals(format);
        java.io.File dir = new java.io.File(context.getCacheDir(), "reports");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new java.io.IOException("No folder for the report: " + dir);
        }
        // Characters that file systems or share targets refuse become dashes.
        String name = fileName.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "-").trim();
        java.io.File file = new java.io.File(dir, name + (pdf ? ".pdf" : ".csv"));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            if (pdf) {
                writePdf(report, out);
            } else {
                out.write(app.db.query.CsvExportHelper.buildCsv(report)
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException | RuntimeException e) {
            file.delete();
            throw e;
        }
        return file;
    }

    /**
     * The report on A4 pages: the title, the header lines, then each section with its title, its
     * column headings, its rows (label and sub line on the left, one right-aligned cell per value,
     * the label twice as wide as a cell, as on the screen; emphasised rows bold under a rule) and
     * its note.
     */
    private static void writePdf(app.reports2.Report report, java.io.OutputStream out) throws java.io.IOException {
        app.db.query.CsvExportHelper formatter = new app.db.query.CsvExportHelper(report, java.util.Locale.getDefault());
        android.graphics.pdf.PdfDocument document = new android.graphics.pdf.PdfDocument();
        PdfPages pages = new PdfPages(document);
        try {
            android.text.TextPaint title = paint(16f, android.graphics.Typeface.DEFAULT_BOLD, 0xFF000000);
            android.text.TextPaint heading = paint(12f, android.graphics.Typeface.DEFAULT_BOLD, 0xFF000000);
            android.text.TextPaint body = paint(9f, android.graphics.Typeface.DEFAULT, 0xFF000000);
            android.text.TextPaint bold = paint(9f, android.graphics.Typeface.DEFAULT_BOLD, 0xFF000000);
            android.text.TextPaint small = paint(8f, android.graphics.Typeface.DEFAULT, 0xFF666666);
            pages.line(22f);
            pages.text(report.title, title, MARGIN, PAGE_WIDTH - 2 * MARGIN, false);
            for (String header : report.headers) {
                pages.line(13f);
                pages.text(header, body, MARGIN, PAGE_WIDTH - 2 * MARGIN, false);
            }
            for (app.reports2.ReportSection section : report.sections) {
                pages.y += 14f;
                pages.line(18f);
                pages.text(section.title, heading, MARGIN, PAGE_WIDTH - 2 * MARGIN, false);
                int cells = Math.max(section.columns.size() - 1, 0);
                for (app.reports2.ReportRow row : section.rows) {
                    cells = Math.max(cells, row.values.size());
                }
                float unit = (PAGE_WIDTH - 2f * MARGIN) / (cells + 2);
                if (!section.columns.isEmpty()) {
                    pages.line(14f);
                    for (int i = 0; i < section.columns.size(); i++) {
                        if (i == 0) {
                            pages.text(section.columns.get(0), bold, MARGIN, 2 * unit, false);
                        } else {
                            pages.text(section.columns.get(i), bold, MARGIN + (i + 1) * unit, unit, true);
                        }
                    }
                }
                for (app.reports2.ReportRow row : section.rows) {
                    android.text.TextPaint rowPaint = row.emphasized ? bold : body;
                    pages.line(13f);
                    if (row.emphasized) {
                        pages.page.getCanvas().drawLine(MARGIN, pages.y - 10f, PAGE_WIDTH - MARGIN, pages.y - 10f, small);
                    }
                    pages.text(row.label, rowPaint, MARGIN, 2 * unit, false);
                    for (int i = 0; i < row.values.size(); i++) {
                        pages.text(formatter.formatValue(row.values.get(i), report.scale), rowPaint,
                                MARGIN + (i + 2) * unit, unit, true);
                    }
                    if (row.sub != null && !row.sub.isEmpty()) {
                        pages.line(11f);
                        pages.text(row.sub, small, MARGIN + 8f, 2 * unit - 8f, false);
                    }
                }
                if (section.note != null) {
                    pages.line(13f);
                    pages.text(section.note, small, MARGIN, PAGE_WIDTH - 2 * MARGIN, false);
                }
            }
            pages.finish();
            document.writeTo(out);
        } finally {
            document.close();
        }
    }

    private static android.text.TextPaint paint(float size, android.graphics.Typeface typeface, int color) {
        android.text.TextPaint paint = new android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setTypeface(typeface);
        paint.setColor(color);
        return paint;
    }

    /** The pages of a PDF being written: the open page and the baseline of the current line. */
    private static final class PdfPages {
        final android.graphics.pdf.PdfDocument document;
        android.graphics.pdf.PdfDocument.Page page;
        float y;

        PdfPages(android.graphics.pdf.PdfDocument document) {
            this.document = document;
        }

        /** Moves to the next line, height points down; a line that does not fit starts a new page. */
        void line(float height) {
            if (page == null || y + height > PAGE_HEIGHT - MARGIN) {
                finish();
                int number = document.getPages().size() + 1;
                page = document.startPage(new android.graphics.pdf.PdfDocument.PageInfo.Builder(
                        PAGE_WIDTH, PAGE_HEIGHT, number).create());
                y = MARGIN;
            }
            y += height;
        }

        /** Draws text on the current line in the box from x, width wide, cut short with an ellipsis. */
        void text(String text, android.text.TextPaint paint, float x, float width, boolean alignRight) {
            CharSequence fitted = android.text.TextUtils.ellipsize(text == null ? "" : text, paint, width - 4f,
                    android.text.TextUtils.TruncateAt.END);
            float left = alignRight ? x + width - paint.measureText(fitted, 0, fitted.length()) : x;
            page.getCanvas().drawText(fitted, 0, fitted.length(), left, y, paint);
        }

        void finish() {
            if (page != null) {
                document.finishPage(page);
                page = null;
            }
        }
    }
}
