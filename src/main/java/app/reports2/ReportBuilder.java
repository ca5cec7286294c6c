/*
 * Builds localized, sectioned sales reports for the till from the local database, plus a
 * store-wide report from a stored JSON snapshot. run checks the signed-in user's permissions and
 * the period, limits the query to that user's own sales when needed, and hands it to buildReport.
 * buildReport collects the header context lines and picks one add…Sections method by report kind;
 * each one appends ReportSection objects to a shared list. Most section methods run numbered
 * queries through DatabaseUtils.query, turn each result row into a ReportRow of minor-unit
 * amounts, and add a total row when there are rows. The factory helpers at the end resolve every
 * title, label and column header from string resources.
 */
package app.reports2;

import android.content.Context;
import android.content.res.Resources;

import com.taldavo.android.R;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;

import app.db.query.AuditAndStockAction;
import app.db.query.PosQueryTask;
import app.db.query.SalesReportQuery;
import app.db.query.SplashStateHolder;
import app.db.query.SqlTask;

import app.util.DatabaseUtils;
import app.util.CommonUtils;

import app.log.AppLogger;

import app.auth.Permission;
import app.auth.UserSession;

import app.session.AuditLogger;
import app.session.BackendClient;
import app.session.StoreRepository;

import app.util3.ProductVariantOption;
import app.util3.SalesTotals;
import app.util3.StringPair;

import reporting.RemoteReports;
import reporting.ReportType;

import model.Item;
import model.LocalItem;
import model.NamedStamp;
import model.Settings;
import model.EncryptedRecord;
import model.StockAdjustmentEntry;
import model.TransferTask;
import model.Transaction;

import money.Money;

import app.result.ErrorCode;
import app.result.Result;

import time.Clock;

import json.JsonArray;
import json.JsonMapper;
import json.JsonNull;
import json.JsonObject;
import json.JsonPrimitive;
import json.JsonValue;
import reflect.TypeToken;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Turns a {@link ReportQuery} into a structured {@link Report}.
 *
 *  The sections are shaped from the database's aggregates, which are in minor units
 *  (cents); the kept store report is converted from decimals with {@link #toCents}. */
public final class ReportBuilder {

    /**
     * DAO from customerDao. findEntry gives the period totals, and its owner is cast to
     * PosDatabase_Impl for every raw DatabaseUtils.query call in the section methods.
     */
    public final SplashStateHolder queries;
    /**
     * Its storage.current() supplies the Settings for label, currency symbol, decimals and the
     * stock flag; the result may be null, and buildReport handles that with defaults.
     */
    public final StoreRepository settings;
    /**
     * Used only by logExport to record report exports.
     */
    public final AuditLogger analytics;
    /**
     * Only its backend is read: buildReport uses it to choose which note to show when no store
     * report is kept.
     */
    public final RemoteReports remoteReports;
    public final PosDatabase database;
    /**
     * Every title, row label, column header, note and plural in the report is resolved through
     * these resources.
     */
    public final Resources resources;
    /**
     * Drives all date and time formatting and the Calendar that buildReport's daily walk uses to
     * find day boundaries.
     */
    public final Locale locale;
    public final Clock clock;
    /**
     * Parses the kept store report JSON in addStoreSections.
     */
    public final JsonMapper mapper = new JsonMapper();

    /**
     * Reads the resources from the context once, at construction, so any later change of
     * configuration is not reflected in an existing builder.
     */
    public ReportBuilder(PosDatabase database, StoreRepository settings,
                         AuditLogger analytics, RemoteReports remoteReports,
                         Context context, Locale locale) {
        this.database = database;
        // The query DAO comes from the same database passed in, so raw queries and DAO methods
        // share one database.
        this.queries = database.customerDao();
        this.settings = settings;
        this.analytics = analytics;
        this.remoteReports = remoteReports;
        this.resources = context.getResources();
        this.locale = locale;
        this.clock = Clock.SYSTEM;
    }

    /**
     * Checks run in a fixed order: general report permission, then the extra permission for the
     * USERS and STORE kinds, then the period, and only then is the user filter forced. Each
     * failure returns a Result.failure with an error code instead of throwing. A RuntimeException
     * thrown while building is logged and turned into a STORAGE failure carrying only the
     * exception's simple class name.
     */
    public Result<Report> run(ReportQuery request, UserSession signedIn) {
        ReportType kind = request.kind;
        // A null session fails here, because canViewReports returns false for null.
        if (!canViewReports(signedIn)) {
            return Result.failure(app.result.ApiError.o(ErrorCode.FORBIDDEN, "reports"));
        }
        // The users and store reports show other users' sales.
        boolean restricted = kind == ReportType.USERS || kind == ReportType.STORE;
        // Failing this check for USERS or STORE returns FORBIDDEN with the kind in the message.
        // Other kinds continue, but with their user filter forced below.
        if (restricted && !canViewUserSales(signedIn)) {
            return Result.failure(app.result.ApiError.o(ErrorCode.FORBIDDEN, "report " + kind));
        }
        // The period is half-open, [from, to). A zero-length period is rejected, and so is a
        // reversed one; for example from 5000 and to 5000 both fail.
        if (request.to <= request.from) {
            return Result.failure(app.result.ApiError.o(ErrorCode.VALIDATION, "empty period"));
        }
        // A user who may not view others' sales only sees their own.
        if (!canViewUserSales(signedIn)) {
            // Any requested userId is replaced by the signed-in user's id; kind, bounds and
            // payment method are kept. Example: a user lacking VIEW_USER_SALES who asks for
            // PRODUCTS for all users gets only their own products. STOCK ignores the user filter,
            // so its output is the same either way.
            request = new ReportQuery(
                    request.kind,
                    request.from,
                    request.to,
                    signedIn.id,
                    request.paymentMethod);
        }
        // Only RuntimeException is caught. Checked exceptions cannot arise here, and Errors still
        // propagate to the caller.
        try {
            return Result.success(buildReport(request));
        } catch (RuntimeException e) {
            AppLogger.log(4, "Reports", "Report " + request.kind + " failed", e);
            return Result.failure(app.result.ApiError.o(ErrorCode.STORAGE, e.getClass().getSimpleName()));
        }
    }

    /**
     * Builds the report with no permission checks, so callers that skip run get unfiltered data.
     * Steps, in order: read settings, build the context lines, fill the sections for the kind, add
     * the store fallback note, add the unsynced note, then assemble the Report.
     */
    public Report buildReport(ReportQuery request) {
        Settings config = settings.storage.current();
        // With no settings, or an empty locale field, a built-in default symbol is used. Decimals
        // default to 2 when there are no settings at all.
        String symbol = config == null || config.locale.isEmpty() ? "₦" : config.locale;
        int decimals = config == null ? 2 : config.level;

        ArrayList<String> context = new ArrayList<>();
        // Context lines keep their order: store label, date range, this-till line, user filter,
        // payment filter, then the line that addStoreSections may add, and last the unsynced note.
        if (config != null && !config.label.isEmpty()) context.add(config.label);
        context.add(dateRange(request.from, request.to));
        // Every report but the store report describes this till only.
        if (request.kind != ReportType.STORE) {
            context.add(resources.getString(R.string.report_this_till));
        }
        // The stock and store reports are not filtered by user or payment method.
        if (request.kind != ReportType.STOCK && request.kind != ReportType.STORE) {
            // userName does a lookup per call: the known-name query first, then the user record.
            if (request.userId != null) {
                context.add(resources.getString(
                        R.string.report_filter_user, userName(request.userId)));
            }
            // The payment filter shows the payment type's label when one exists, otherwise the raw
            // method code.
            if (request.paymentMethod != null) {
                context.add(resources.getString(
                        R.string.report_filter_payment,
                        firstNonBlank(paymentLabels().get(request.paymentMethod), request.paymentMethod)));
            }
        }

        ArrayList<ReportSection> sections = new ArrayList<>();
        // Packs the query bounds, filters and decimal count into one value so that each section
        // method gets the same inputs.
        ReportParams p = new ReportParams(request, decimals);
        // Each case appends to the same list; kinds not listed fall to addSales, matching the
        // summary title from titleResId. STORE alone also receives the context list so it can add
        // its as-of line.
        switch (request.kind) {
            case DAILY:          addDailySections(p, sections); break;
            case USERS:          addUserSection(p, sections); break;
            case PRODUCTS:       addProductSection(p, sections); break;
            case CATEGORIES:     addCategorySection(p, sections); break;
            case PAYMENTS:       addPaymentSection(p, sections); break;
            case REFUNDS:        addRefundSections(p, sections); break;
            case CUSTOMERS:      addCustomerSection(p, sections); break;
            case TAX:            addTaxSection(p, sections); break;
            case HOURLY:         addHourlySection(p, sections); break;
            case DISCOUNTS:      addDiscountSections(p, sections); break;
            case STOCK:          addStockSections(p, sections, config); break;
            case STORE:          addStoreSections(p, sections, context); break;
            default:             addSales(p, sections); break;
        }
        // No readable store report is kept: explain why instead of showing nothing.
        if (request.kind == ReportType.STORE && sections.isEmpty()) {
            BackendClient client = remoteReports.backend;
            String note = client.isConfigured() && !client.isOfflineOnly()
                    ? resources.getString(R.string.note_store_none)
                    : resources.getString(R.string.note_store_not_registered);
            sections.add(new ReportSection(
                    resources.getString(R.string.sec_store_totals), columnHeaders(R.string.col_value),
                    Collections.emptyList(), note));
        }
        // Mention sales that have not synced yet, except on the stock and store reports.
        if (request.kind != ReportType.STOCK && request.kind != ReportType.STORE) {
            // Uses the same filters as the report itself. The count is a long cast to int both to
            // choose the plural form and to fill it in.
            long unsynced = queries.findEntry(
                    request.from, request.to, request.userId, request.paymentMethod).unsynced;
            if (unsynced > 0) {
                context.add(resources.getQuantityString(R.plurals.report_unsynced, (int) unsynced, (int) unsynced));
            }
        }

        // The clock is read here, but the time is not stored.
        System.currentTimeMillis();
        // The symbol and decimal count go with the report so consumers can format its minor-unit
        // amounts.
        return new Report(
                request.kind, resources.getString(titleResId(request.kind)), context,
                request.from, request.to,
                symbol, decimals, sections);
    }

    // ================================================================== sections

    private void addSales(ReportParams p, ArrayList<ReportSection> out) {
        // Sales totals for the filtered period. The single-object query that follows supplies the
        // refund count and amount used for net sales.
        SalesTotals t = queries.findEntry(p.from, p.to, p.userId, p.paymentMethod);
        SalesReportQuery q = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 0);
        ProductVariantOption r = (ProductVariantOption) DatabaseUtils.query(
                (PosDatabase_Impl) queries.owner, true, false, q
        );

        // Net sales is total minus refunds, and the average is total divided by transactions with
        // integer division. Example: total 12500 over 5 transactions with refunds of 2000 gives
        // net 10500 and average 2500; 10001 over 3 gives 3333.
        ArrayList<ReportRow> summary = new ArrayList<>();
        summary.add(createRow(R.string.row_transactions, ReportEntry.number(t.transactions)));
        summary.add(createRow(R.string.row_items, ReportEntry.number(t.items)));
        summary.add(createRow(R.string.row_gross, ReportEntry.money(t.gross)));
        // Discounts and refunds are shown as negative amounts so the column reads as deductions.
        summary.add(createRow(R.string.row_discounts, ReportEntry.money(-t.discounts)));
        summary.add(createRow(R.string.row_tax, ReportEntry.money(t.tax)));
        summary.add(createEmphasizedRow(R.string.row_total_sales, ReportEntry.money(t.total)));
        summary.add(new ReportRow(
                resources.getString(R.string.row_refunds),
                resources.getQuantityString(R.plurals.row_refund_count_sub, (int) r.count, (int) r.count),
                Arrays.asList(ReportEntry.money(-r.amount)), false));
        summary.add(createEmphasizedRow(R.string.row_net_sales, ReportEntry.money(t.total - r.amount)));
        // With no transactions the average is shown as 0, avoiding a division by zero.
        summary.add(createRow(R.string.row_average, ReportEntry.money(t.transactions == 0 ? 0 : t.total / t.transactions)));
        out.add(createSection(R.string.sec_sales, columnHeaders(R.string.col_value), summary, null));

        ArrayList<ReportRow> payments = new ArrayList<>();
        long transactions = 0;
        long amount = 0;
        // Each row gives a method label or code, a sale count and an amount. Counts and amounts
        // are summed for the total row.
        SalesReportQuery pq1 = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 2);
        for (ProductVariantOption row : (List<ProductVariantOption>) DatabaseUtils.query(
                (PosDatabase_Impl) queries.owner, true, false, pq1)) {
            payments.add(new ReportRow(
                    firstNonBlank(row.label, row.code),
                    null,
                    Arrays.asList(ReportEntry.number(row.count), ReportEntry.money(row.amount)),
                    false));
            transactions += row.count;
            amount += row.amount;
        }
        // The total row is added only when there are method rows; the section is still added with
        // no rows, so it appears empty.
        if (!payments.isEmpty()) {
            payments.add(createTotalRow(
                    ReportEntry.number(transactions),
                    ReportEntry.money(amount)));
        }
        out.add(createSection(R.string.sec_payments, columnHeaders(R.string.col_method, R.string.col_sales, R.string.col_amount), payments, null));
    }

    /**
     * Builds one table with a row per day from the query rows, then walks backwards from the end
     * of the period to add a shift block for each day that had sales or refunds, up to
     * MAX_DAILY_DAYS blocks.
     */
    public void addDailySections(ReportParams p, ArrayList<ReportSection> out) {
        ArrayList<ReportRow> overall = new ArrayList<>();
        long gross = 0, refunded = 0, transactions = 0;
        SalesReportQuery q1 = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 6);
        for (ProductVariantOption row : (List<ProductVariantOption>) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, q1)) {
            // The code is an ISO day shown through formatDate. extra is the day's refunded amount,
            // so the net column is amount minus extra.
            overall.add(new ReportRow(
                    formatDate(row.code),
                    null,
                    Arrays.asList(
                            ReportEntry.number(row.count),
                            ReportEntry.money(row.amount),
                            ReportEntry.money(-row.extra),
                            ReportEntry.money(row.amount - row.extra)),
                    false));
            gross += row.amount;
            refunded += row.extra;
            transactions += row.count;
        }
        // The totals repeat the per-row arithmetic: net is gross minus refunded, summed over all
        // days.
        if (!overall.isEmpty()) {
            overall.add(createTotalRow(
                    ReportEntry.number(transactions),
                    ReportEntry.money(gross),
                    ReportEntry.money(-refunded),
                    ReportEntry.money(gross - refunded)));
        }
        out.add(createSection(R.string.sec_by_day, columnHeaders(R.string.col_day, R.string.col_sales, R.string.col_total, R.string.col_refunds, R.string.col_net), overall, null));

        // One block per day that had sales or refunds, newest first; empty days are skipped.
        Calendar cursor = Calendar.getInstance(locale);
        cursor.setTimeInMillis(p.to);
        int days = 0;
        // Trace: if from is midnight opening day 1 and to is midnight opening day 3, the first
        // block is [day 2 00:00, day 3 00:00) and the second is [day 1, day 2). The cursor then
        // equals from and the loop stops. The loop also stops after MAX_DAILY_DAYS shown blocks.
        while (cursor.getTimeInMillis() > p.from && days < ReportBuilder.MAX_DAILY_DAYS) {
            long end = cursor.getTimeInMillis();
            // Stepping back one millisecond before truncating makes an end that falls exactly on
            // midnight belong to the previous day; without it, the block would collapse to zero
            // length. When to falls mid-day, the first block is that partial day.
            cursor.add(Calendar.MILLISECOND, -1);
            cursor.set(Calendar.HOUR_OF_DAY, 0);
            cursor.set(Calendar.MINUTE, 0);
            cursor.set(Calendar.SECOND, 0);
            cursor.set(Calendar.MILLISECOND, 0);
            // The oldest block is clamped to from, so a period starting mid-day gets a partial
            // first day.
            long start = Math.max(cursor.getTimeInMillis(), p.from);

            SalesTotals day = queries.findEntry(start, end, p.userId, p.paymentMethod);
            ProductVariantOption dayRefunds = (ProductVariantOption) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, new SalesReportQuery(start, end, p.userId, p.paymentMethod, 0));
            // Skipping here leaves days unchanged, so empty days do not count toward the limit.
            // The cursor has already moved to the day's start, so the loop still advances.
            if (day.transactions <= 0 && dayRefunds.count <= 0) {
                continue;
            }
            long dayCashIn = 0;
            SalesReportQuery q2 = new SalesReportQuery(start, end, p.userId, p.paymentMethod, 2);
            for (ProductVariantOption row : (List<ProductVariantOption>) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, q2)) {
                // Only the row coded "cash" counts as cash in; if several rows carry that code,
                // the last one wins.
                if ("cash".equals(row.code)) dayCashIn = row.amount;
            }
            long dayCashOut = 0;
            // The refund-by-method query supplies the cash paid back for the day, read the same
            // way from its "cash" row.
            SalesReportQuery q3 = new SalesReportQuery(start, end, p.userId, p.paymentMethod, 10);
            for (ProductVariantOption r : (List<ProductVariantOption>) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, q3))
                if ("cash".equals(r.code)) dayCashOut = r.amount;

            DateFormat hm = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
            ArrayList<ReportRow> shift = new ArrayList<>();
            // Opening and closing times are the first and last sale times, or a no-sales label
            // when the day only had refunds.
            shift.add(createRow(R.string.row_opened, ReportEntry.text(day.transactions > 0 ? hm.format(new Date(day.firstSale)) : resources.getString(R.string.row_no_sales))));
            shift.add(new ReportRow(
                    resources.getString(R.string.row_total_sales),
                    resources.getQuantityString(R.plurals.row_sales_count, (int) day.transactions, (int) day.transactions),
                    Arrays.asList(ReportEntry.money(day.total)), false));
            shift.add(new ReportRow(
                    resources.getString(R.string.row_refunds),
                    resources.getQuantityString(R.plurals.row_refund_count_sub, (int) dayRefunds.count, (int) dayRefunds.count),
                    Arrays.asList(ReportEntry.money(-dayRefunds.amount)), false));
            shift.add(createEmphasizedRow(R.string.row_net_sales, ReportEntry.money(day.total - dayRefunds.amount)));
            shift.add(createRow(R.string.row_cash_in, ReportEntry.money(dayCashIn)));
            shift.add(createRow(R.string.row_cash_out, ReportEntry.money(-dayCashOut)));
            // Cash net is cash taken in minus cash refunded. Example: 8000 in and 1500 out gives
            // 6500.
            shift.add(createEmphasizedRow(R.string.row_cash_net, ReportEntry.money(dayCashIn - dayCashOut)));
            shift.add(createRow(R.string.row_expenses, ReportEntry.text(resources.getString(R.string.row_expenses_value))));
            shift.add(createRow(R.string.row_closed, ReportEntry.text(day.transactions > 0 ? hm.format(new Date(day.lastSale)) : resources.getString(R.string.row_no_sales))));
            // The block is titled with the full date of the day's start and has two columns: a
            // blank label header and the value header.
            out.add(new ReportSection(
                DateFormat.getDateInstance(DateFormat.FULL, locale).format(new Date(start)),
                Arrays.asList("", resources.getString(R.string.col_value)), shift, null));
            // Only days that produced a block are counted toward MAX_DAILY_DAYS.
            days++;
        }
        // The loop gives up after MAX_DAILY_DAYS. If there was STILL something left
        // to show, the period is longer than the report covered — say so, because a
        // silent cut-off reads as "these were all the days there were".
        if (days == ReportBuilder.MAX_DAILY_DAYS && cursor.getTimeInMillis() > p.from
                && queries.findEntry(
                        p.from, cursor.getTimeInMillis(), p.userId, p.paymentMethod).transactions > 0) {
            // The remainder checked is [from, cursor), the part the walk never reached. Only
            // transactions are checked, so a remainder that holds refunds alone adds no note.
            out.add(new ReportSection(
                    resources.getString(R.string.report_daily),
                    Collections.singletonList(""), Collections.emptyList(),
                    resources.getQuantityString(R.plurals.note_daily_limit,
                            ReportBuilder.MAX_DAILY_DAYS, ReportBuilder.MAX_DAILY_DAYS)));
        }
    }

    /**
     * Each row gives a product label or code, units sold (qty), refunded units (extra) and revenue
     * (amount). All three are summed for the total row, and the section carries a fixed note.
     */
    private void addProductSection(ReportParams p, ArrayList<ReportSection> out) {
        ArrayList<ReportRow> rows = new ArrayList<>();
        long units = 0, refunded = 0, revenue = 0;
        SalesReportQuery q = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 3);
        for (ProductVariantOption row : (List<ProductVariantOption>) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, q)) {
            rows.add(new ReportRow(
                    firstNonBlank(row.label, row.code),
                    null,
                    Arrays.asList(
                            ReportEntry.number(row.qty),
                            ReportEntry.number(row.extra),
                            ReportEntry.money(row.amount)),
                    false));
            units += row.qty;
            refunded += row.extra;
            revenue += row.amount;
        }
        if (!rows.isEmpty()) {
            rows.add(createTotalRow(
                    ReportEntry.number(units),
                    ReportEntry.number(refunded),
                    ReportEntry.money(revenue)));
        }
        out.add(createSection(
                R.string.report_products,
                columnHeaders(R.string.col_product, R.string.col_qty, R.string.col_refunded_qty, R.string.col_revenue),
                rows,
                resources.getString(R.string.note_products_net)));
    }

    /**
     * Each row gives a category label, units and revenue. A blank label becomes the uncategorised
     * label, so uncategorised items still get a named row.
     */
    private void addCategorySection(ReportParams p, ArrayList<ReportSection> out) {
        ArrayList<ReportRow> rows = new ArrayList<>();
        long units = 0, revenue = 0;
        SalesReportQuery q = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 7);
        for (ProductVariantOption row : (List<ProductVariantOption>) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, q)) {
            rows.add(new ReportRow(
                    firstNonBlank(
                            row.label,
                            resources.getString(R.string.row_uncategorised)),
                    null, Arrays.asList(ReportEntry.number(row.qty), ReportEntry.money(row.amount)),
                    false));
            units += row.qty;
            revenue += row.amount;
        }
        if (!rows.isEmpty()) {
            rows.add(createTotalRow(
                    ReportEntry.number(units),
                    ReportEntry.money(revenue)));
        }
        out.add(createSection(
                R.string.report_categories,
                columnHeaders(R.string.col_category, R.string.col_qty, R.string.col_revenue),
                rows,
                resources.getString(R.string.note_products_net)));
    }

    /**
     * Per method it shows count, amount, refunds (extra) and net. The total refunds column is
     * -(gross - net), which equals minus the summed refunds. Example: rows (5000, 500) and (3000,
     * 0) give gross 8000, net 7500 and refunds -500.
     */
    private void addPaymentSection(ReportParams p, ArrayList<ReportSection> out) {
        ArrayList<ReportRow> rows = new ArrayList<>();
        long transactions = 0;
        long gross = 0;
        long net = 0;
        SalesReportQuery q = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 2);
        for (ProductVariantOption row : (List<ProductVariantOption>) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, q)) {
            rows.add(new ReportRow(
                    firstNonBlank(row.label, row.code),
                    null,
                    Arrays.asList(
                            ReportEntry.number(row.count),
                            ReportEntry.money(row.amount),
                            ReportEntry.money(-row.extra),
                            ReportEntry.money(row.amount - row.extra)),
                    false));
            transactions += row.count;
            gross += row.amount;
            net += row.amount - row.extra;
        }
        if (!rows.isEmpty()) {
            rows.add(createTotalRow(
                    ReportEntry.number(transactions),
                    ReportEntry.money(gross),
                    ReportEntry.money(-(gross - net)),
                    ReportEntry.money(net)));
        }
        out.add(createSection(R.string.sec_payments, columnHeaders(R.string.col_method, R.string.col_sales, R.string.col_amount, R.string.col_refunds, R.string.col_net), rows, null));

        // A second section lists money paid back by method, using the same rows as the refund
        // report.
        out.add(createSection(R.string.sec_refunds_paid, columnHeaders(R.string.col_method, R.string.col_refunds, R.string.col_amount), buildRefundMethodRows(p), null));
    }

    /**
     * Combines two result sets keyed by staff code: one with sales, discounts and refunds, and one
     * with refunds only. The LinkedHashMap keeps the order of the first query and appends
     * refund-only staff after it.
     */
    public void addUserSection(ReportParams p, ArrayList<ReportSection> out) {
        SalesReportQuery q1 = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 13);
        List<ProductVariantOption> sales = (List<ProductVariantOption>) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, q1);

        // Running figures for one staff member. The fields start at 0, so staff who only refunded
        // show zero sales, gross and discount.
        class Totals {
            long transactions, gross, discount, refunds;
        }
        LinkedHashMap<String, Totals> byStaff = new LinkedHashMap<>();
        HashMap<String, String> names = new HashMap<>();
        for (ProductVariantOption r : sales) {
            Totals t = new Totals();
            t.transactions = r.count;
            t.gross = r.amount;
            t.discount = r.discount;
            t.refunds = r.extra;
            // If the first query returns the same code twice, the later row replaces the earlier
            // one.
            byStaff.put(r.code, t);
            names.put(r.code, r.label);
        }
        // Staff who refunded but sold nothing in the period still get a row.
        SalesReportQuery q2 = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 14);
        for (ProductVariantOption row : (List<ProductVariantOption>) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, q2)) {
            // Staff already present keep the refund figure from the first query; the second query
            // only adds staff who are missing.
            if (!byStaff.containsKey(row.code)) {
                Totals t = new Totals();
                t.refunds = row.extra;
                byStaff.put(row.code, t);
                names.put(row.code, row.label);
            }
        }
        ArrayList<ReportRow> rows = new ArrayList<>();
        // Index 0 holds transactions, 1 gross, 2 discount and 3 refunds. Net is gross minus
        // refunds; discounts are shown but not subtracted again.
        long[] total = new long[4];
        for (Map.Entry<String, Totals> entry : byStaff.entrySet()) {
            Totals v = (Totals) entry.getValue();
            rows.add(new ReportRow(
                    firstNonBlank(names.get(entry.getKey()), resources.getString(R.string.row_unknown_user)),
                    null,
                    Arrays.asList(
                            ReportEntry.number(v.transactions),
                            ReportEntry.money(v.gross),
                            ReportEntry.money(-v.discount),
                            ReportEntry.money(-v.refunds),
                            ReportEntry.money(v.gross - v.refunds)),
                    false));
            total[0] += v.transactions;
            total[1] += v.gross;
            total[2] += v.discount;
            total[3] += v.refunds;
        }
        if (!rows.isEmpty()) {
            rows.add(createTotalRow(
                    ReportEntry.number(total[0]),
                    ReportEntry.money(total[1]),
                    ReportEntry.money(-total[2]),
                    ReportEntry.money(-total[3]),
                    ReportEntry.money(total[1] - total[3])));
        }
        out.add(createSection(R.string.report_users, columnHeaders(R.string.col_user, R.string.col_sales, R.string.col_total, R.string.col_discounts, R.string.col_refunds, R.string.col_net), rows, null));
    }

    /**
     * Each row gives a rate label, line count, taxable base (extra) and tax (amount), and all are
     * summed for the total row.
     */
    private void addTaxSection(ReportParams p, ArrayList<ReportSection> out) {
        ArrayList<ReportRow> rows = new ArrayList<>();
        long lines = 0, base = 0, tax = 0;
        SalesReportQuery q = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 5);
        for (ProductVariantOption row : (List<ProductVariantOption>) DatabaseUtils.query(
                (PosDatabase_Impl) queries.owner, true, false, q)) {
            // A blank rate label becomes "0". Example: a label "7.5" is shown as "7.5%".
            String percent = firstNonBlank(row.label, "0");
            rows.add(new ReportRow(
                    percent + "%",
                    null,
                    Arrays.asList(
                            ReportEntry.number(row.count),
                            ReportEntry.money(row.extra),
                            ReportEntry.money(row.amount)),
                    false));
            lines += row.count;
            base += row.extra;
            tax += row.amount;
        }
        if (!rows.isEmpty()) {
            rows.add(createTotalRow(
                    ReportEntry.number(lines),
                    ReportEntry.money(base),
                    ReportEntry.money(tax)));
        }
        out.add(createSection(R.string.report_tax, columnHeaders(R.string.col_rate, R.string.col_sales, R.string.col_taxable, R.string.col_tax), rows, null));
    }

    private void addHourlySection(ReportParams p, ArrayList<ReportSection> out) {
        ArrayList<ReportRow> rows = new ArrayList<>();
        // Rows are labelled with 24-hour ranges; an unreadable hour counts as 0.
        SalesReportQuery q = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 12);
        // The code is read as the hour of day; whitespace is trimmed before parsing.
        for (ProductVariantOption row : (List<ProductVariantOption>) DatabaseUtils.query(
                (PosDatabase_Impl) queries.owner, true, false, q)) {
            int hour = 0;
            if (row.code != null) {
                try {
                    hour = Integer.parseInt(row.code.trim());
                } catch (NumberFormatException ignored) {
                }
            }
            // Locale.US keeps the digits ASCII. The end hour wraps, so hour 23 is labelled
            // 23:00–00:00.
            rows.add(new ReportRow(
                    String.format(
                            Locale.US,
                            "%02d:00\u2013%02d:00",
                            hour,
                            (hour + 1) % 24),
                    null,
                    Arrays.asList(ReportEntry.number(row.count), ReportEntry.money(row.amount)),
                    false));
        }
        out.add(createSection(R.string.report_hourly, columnHeaders(R.string.col_hour, R.string.col_sales, R.string.col_total), rows, null));
    }

    /**
     * Shows three discount totals (line, order, automatic) and their sum, then sections for
     * automatic rules and manual discount reasons.
     */
    private void addDiscountSections(ReportParams p, ArrayList<ReportSection> out) {
        SalesReportQuery q1 = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 15);
        // This query returns a single Long. A null result would throw when unboxed, and run
        // reports that as a STORAGE failure.
        long line = (Long) DatabaseUtils.query(
                (PosDatabase_Impl) queries.owner, true, false, q1
        );
        long order = 0;
        SalesReportQuery q2 = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 9);
        // The manual rows are summed into the order discount here and listed again later in the
        // reasons section.
        List<ProductVariantOption> manual = (List<ProductVariantOption>) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, q2);
        for (ProductVariantOption v : manual) {
            order += v.amount;
        }

        // Automatic discounts: each payment's payload lists the rules applied, with their names and amounts.
        LinkedHashMap<String, long[]> byRule = new LinkedHashMap<>();
        HashMap<String, String> ruleNames = new HashMap<>();
        long auto = 0;
        SalesReportQuery q3 = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 4);
        for (Transaction payment : (List<Transaction>) DatabaseUtils.query(
                (PosDatabase_Impl) queries.owner, true, false, q3)) {
            auto += payment.finishedAt;
            ArrayList<JsonObject> appliedRules = new ArrayList<>();
            String payload = payment.payloadJson;
            if (payload != null && !payload.isEmpty()) {
                try {
                    // Only a top-level JSON array is read, and only its object elements count as
                    // applied rules. Any other JSON yields no rules for that payment.
                    JsonValue parsed = CommonUtils.parseJson(payload);
                    if (parsed instanceof JsonArray) {
                        for (Object item : parsed.getAsJsonArray().elements) {
                            JsonValue element = (JsonValue) item;
                            if (element instanceof JsonObject) {
                                appliedRules.add(element.getAsJsonObject());
                            }
                        }
                    }
                } catch (RuntimeException ignored) {
                    // An unreadable payload keeps the rules read before it failed.
                }
            }
            for (JsonObject applied : appliedRules) {
                // ruleId and name default to "" when the key is missing or holds JSON null.
                String ruleId = "";
                JsonValue r1 = applied.get("ruleId");
                if (r1 != null && !(r1 instanceof JsonNull)) ruleId = r1.getAsString();

                String ruleName = "";
                JsonValue r2 = applied.get("name");
                if (r2 != null && !(r2 instanceof JsonNull)) ruleName = r2.getAsString();

                long amount = 0;
                // The amount is read only when it is a JSON primitive; otherwise the rule still
                // counts, with amount 0.
                if (applied.members.containsKey("amount")) {
                    JsonValue v = applied.get("amount");
                    if (v instanceof JsonPrimitive)
                        amount = applied.get("amount").getAsLong();
                }
                // The grouping key prefers ruleId, so rules without an id are grouped by name, and
                // rules with neither end up sharing one group.
                String key = ruleId.isEmpty() ? ruleName : ruleId;
                long[] totals = byRule.get(key);
                if (totals == null) {
                    totals = new long[2];
                    byRule.put(key, totals);
                }
                totals[0]++;      // how many sales carried the rule
                totals[1] += amount;
                // The last non-empty name seen for a key is the one used; the row label falls back
                // to the key itself.
                if (!ruleName.isEmpty()) ruleNames.put(key, ruleName);
            }
        }
        ArrayList<ReportRow> totals = new ArrayList<>();
        totals.add(createRow(R.string.row_line_discounts, ReportEntry.money(line)));
        totals.add(createRow(R.string.row_order_discounts, ReportEntry.money(order)));
        totals.add(createRow(R.string.row_auto_discounts, ReportEntry.money(auto)));
        // The emphasized total is the plain sum of the three figures above.
        totals.add(createEmphasizedRow(R.string.row_total_discounts, ReportEntry.money(line + order + auto)));
        out.add(createSection(R.string.sec_discount_totals, columnHeaders(R.string.col_value), totals, null));

        ArrayList<ReportRow> rules = new ArrayList<>();
        for (Map.Entry<String, long[]> entry : byRule.entrySet()) {
            rules.add(new ReportRow(
                    firstNonBlank(ruleNames.get(entry.getKey()), entry.getKey()),
                    null,
                    Arrays.asList(
                            ReportEntry.number(entry.getValue()[0]),
                            ReportEntry.money(entry.getValue()[1])),
                    false));
        }
        out.add(createSection(
                R.string.sec_auto_rules, columnHeaders(R.string.col_rule, R.string.col_sales, R.string.col_amount), rules, null));

        ArrayList<ReportRow> reasons = new ArrayList<>();
        // Reuses the manual rows from above; a blank reason label becomes the no-reason label.
        for (ProductVariantOption row : manual) {
            reasons.add(new ReportRow(
                    firstNonBlank(
                            row.label,
                            resources.getString(R.string.row_no_reason)),
                    null,
                    Arrays.asList(ReportEntry.number(row.count), ReportEntry.money(row.amount)),
                    false));
        }
        out.add(createSection(R.string.sec_manual_discounts, columnHeaders(R.string.col_reason, R.string.col_sales, R.string.col_amount), reasons, null));
    }

    /**
     * Builds four sections: refund totals, refunds by reason, money back by method, and a list of
     * individual refunds.
     */
    public void addRefundSections(ReportParams p, ArrayList<ReportSection> out) {
        SalesReportQuery q = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 0);
        // A single aggregate object for the period: refund count, units (qty), tax reversed and
        // amount.
        ProductVariantOption r = (ProductVariantOption) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, q);
        ArrayList<ReportRow> rows = new ArrayList<>();
        rows.add(createRow(R.string.row_refund_count, ReportEntry.number(r.count)));
        rows.add(createRow(R.string.row_items, ReportEntry.number(r.qty)));
        rows.add(createRow(R.string.row_tax_reversed, ReportEntry.money(r.tax)));
        rows.add(createEmphasizedRow(R.string.row_refund_amount, ReportEntry.money(r.amount)));
        out.add(createSection(R.string.sec_refund_totals, columnHeaders(R.string.col_value), rows, null));

        // Maps reason codes to readable labels and is shared by the reason rows and the refund
        // list below.
        HashMap<String, String> reasons = lookupMap("REFUND_REASON");
        ArrayList<ReportRow> reasonRows = new ArrayList<>();
        SalesReportQuery q1 = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 16);
        for (ProductVariantOption row : (List<ProductVariantOption>) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, q1)) {
            // Label chain: the looked-up label, then the raw code, then the no-reason string.
            String reason = firstNonBlank(
                    reasons.get(row.code),
                    firstNonBlank(row.code, resources.getString(R.string.row_no_reason))
            );
            reasonRows.add(new ReportRow(
                    reason,
                    null,
                    Arrays.asList(ReportEntry.number(row.count), ReportEntry.money(row.amount)),
                    false));
        }
        out.add(createSection(R.string.sec_by_reason, columnHeaders(R.string.col_reason, R.string.col_refunds, R.string.col_amount), reasonRows, null));
        out.add(createSection(R.string.sec_money_back, columnHeaders(R.string.col_method, R.string.col_refunds, R.string.col_amount), buildRefundMethodRows(p), null));

        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
        ArrayList<ReportRow> list = new ArrayList<>();
        SalesReportQuery q2 = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 8);
        List<TransferTask> ok = (List<TransferTask>) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, q2);
        for (TransferTask refund : ok) {
            // A reason with no lookup entry is shown as its raw code.
            String reason = firstNonBlank(reasons.get(refund.reason), refund.reason);
            // Each refund shows its refund number, a sub-line with date, user and reason, and
            // columns for the receipt number and total.
            list.add(new ReportRow(
                    refund.refundNo,
                    resources.getString(R.string.row_refund_sub,
                            format.format(new Date(refund.createdAt)), refund.userName, reason),
                    Arrays.asList(ReportEntry.text(refund.receiptNo), ReportEntry.money(refund.total)),
                    false));
        }
        // The list holds at most MAX_EVENT_ROWS refunds; say so when it may have been cut.
        out.add(createSection(R.string.sec_refund_list, columnHeaders(R.string.col_refund, R.string.col_sales, R.string.col_amount), list,
                ok.size() >= ReportBuilder.MAX_EVENT_ROWS
                        ? resources.getQuantityString(R.plurals.note_refund_list_limit,
                        ReportBuilder.MAX_EVENT_ROWS, ReportBuilder.MAX_EVENT_ROWS) : null));
    }

    /**
     * Each code is looked up in the payment type labels first, then in the refund method lookup. A
     * payment type with a blank label still falls back to the raw code through firstNonBlank.
     */
    public ArrayList<ReportRow> buildRefundMethodRows(ReportParams p) {
        HashMap<String, String> paymentMethods = paymentLabels();
        HashMap<String, String> refundMethods = lookupMap("REFUND_METHOD");
        ArrayList<ReportRow> rows = new ArrayList<>();
        SalesReportQuery q = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 10);
        for (ProductVariantOption row : (List<ProductVariantOption>) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, q)) {
            String method = paymentMethods.containsKey(row.code)
                    ? paymentMethods.get(row.code) : refundMethods.get(row.code);
            rows.add(new ReportRow(
                    firstNonBlank(method, row.code),
                    null,
                    Arrays.asList(ReportEntry.number(row.count), ReportEntry.money(row.amount)),
                    false));
        }
        return rows;
    }

    /** A decimal amount in minor units at the given number of decimals; null counts as zero. */
    public static long toCents(BigDecimal value, int level) {
        return value == null ? 0 : Money.fromDecimal(value, level).units;
    }

    /**
     * Each row gives a customer label or code, a sale count and a total. There is no total row,
     * and the section carries a fixed note.
     */
    private void addCustomerSection(ReportParams p, ArrayList<ReportSection> out) {
        ArrayList<ReportRow> rows = new ArrayList<>();
        SalesReportQuery q = new SalesReportQuery(p.from, p.to, p.userId, p.paymentMethod, 11);
        for (ProductVariantOption row : (List<ProductVariantOption>) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, q)) {
            rows.add(new ReportRow(
                    firstNonBlank(row.label, row.code),
                    null,
                    Arrays.asList(ReportEntry.number(row.count), ReportEntry.money(row.amount)),
                    false));
        }
        out.add(createSection(R.string.report_customers,
                columnHeaders(R.string.col_customer, R.string.col_sales, R.string.col_total),
                rows, resources.getString(R.string.note_customers)));
    }

    /**
     * Shows a previously kept store-wide report for exactly this period; nothing is computed
     * locally. Every decimal amount goes through toCents at the store's decimals, and counts are
     * shown as they are.
     */
    private void addStoreSections(ReportParams p, ArrayList<ReportSection> out, ArrayList<String> context) {
        // The kept store report is stored under its period.
        String key = "store:" + p.from + ":" + p.to;
        // Only an exact period match is found. Example: from 1000 and to 2000 give the key
        // "store:1000:2000". The record's label holds the JSON and its time holds when it was
        // fetched.
        NamedStamp kept = (NamedStamp) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, new SqlTask(key, 27));
        Dto.StoreReport report = null;
        if (kept != null) {
            try {
                // A parse failure is logged and leaves report null, so the early return below
                // applies.
                report = (Dto.StoreReport) mapper.fromJson(kept.label, new TypeToken<>(Dto.StoreReport.class));
            } catch (RuntimeException e) {
                // An unreadable kept report counts as none.
                AppLogger.error("Reports", "Kept store report unreadable: " + e.getClass().getSimpleName());
            }
        }
        // Returning without sections lets buildReport add its explanatory note. A report without
        // totals is treated like a missing one.
        if (report == null || report.totals == null) return;

        // When the kept report was fetched goes into the report's header lines.
        context.add(resources.getString(R.string.note_store_as_of,
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale)
                        .format(new Date(kept.time))));

        Dto.StoreTotals t = report.totals;
        ArrayList<ReportRow> summary = new ArrayList<>();
        summary.add(createRow(R.string.row_orders, ReportEntry.number(t.orders)));
        summary.add(createRow(R.string.row_items, ReportEntry.number(t.itemsSold)));
        summary.add(createRow(R.string.row_gross, ReportEntry.money(toCents(t.subtotal, p.decimals))));
        summary.add(createRow(R.string.row_discounts, ReportEntry.money(-toCents(t.discounts, p.decimals))));
        summary.add(createRow(R.string.row_tax, ReportEntry.money(toCents(t.tax, p.decimals))));
        summary.add(createEmphasizedRow(R.string.row_revenue, ReportEntry.money(toCents(t.revenue, p.decimals))));
        // The refund count is cast to int both to choose the plural form and to fill it in.
        summary.add(new ReportRow(
                resources.getString(R.string.row_refunds),
                resources.getQuantityString(R.plurals.row_refund_count_sub, (int) t.refunds, (int) t.refunds),
                Arrays.asList(ReportEntry.money(-toCents(t.refundAmount, p.decimals))), false));
        summary.add(createEmphasizedRow(R.string.row_net, ReportEntry.money(toCents(t.net, p.decimals))));
        summary.add(createRow(R.string.row_average_order, ReportEntry.money(toCents(t.averageOrder, p.decimals))));
        out.add(createSection(R.string.sec_store_totals, columnHeaders(R.string.col_value), summary, null));

        ArrayList<ReportRow> bySource = new ArrayList<>();
        List<Dto.StoreGroup> r1 = report.bySource;
        for (Dto.StoreGroup row : r1 == null ? Collections.<Dto.StoreGroup>emptyList() : r1) {
            String name;
            // Known source codes map to three labels. An unknown code is shown as it is, and a
            // blank one falls back to the POS label.
            if ("mobile".equals(row.source)) {
                name = resources.getString(R.string.source_mobile);
            } else if ("pos".equals(row.source)) {
                name = resources.getString(R.string.source_pos);
            } else if ("online".equals(row.source) || "web".equals(row.source)
                    || "storefront".equals(row.source)) {
                name = resources.getString(R.string.source_online);
            } else {
                // Every list in the kept report may be null; each loop treats null as empty, so
                // its section is still added with no rows.
                name = firstNonBlank(row.source, resources.getString(R.string.source_pos));
            }
            bySource.add(new ReportRow(name, null, Arrays.asList(ReportEntry.number(row.orders),
                    ReportEntry.money(toCents(row.revenue, p.decimals))), false));
        }
        out.add(createSection(R.string.sec_by_source,
                columnHeaders(R.string.col_source, R.string.col_orders, R.string.col_revenue), bySource, null));

        ArrayList<ReportRow> byDay = new ArrayList<>();
        List<Dto.StoreGroup> r2 = report.byDay;
        for (Dto.StoreGroup row : r2 == null ? Collections.<Dto.StoreGroup>emptyList() : r2) {
            byDay.add(new ReportRow(
                    formatDate(row.day), null,
                    Arrays.asList(ReportEntry.number(row.orders), ReportEntry.money(toCents(row.revenue, p.decimals))), false));
        }
        out.add(createSection(R.string.sec_by_day,
                columnHeaders(R.string.col_day, R.string.col_orders, R.string.col_revenue), byDay, null));

        HashMap<String, String> paymentMethods = paymentLabels();
        ArrayList<ReportRow> byPayment = new ArrayList<>();
        List<Dto.StoreGroup> r3 = report.byPaymentMethod;
        for (Dto.StoreGroup row : r3 == null ? Collections.<Dto.StoreGroup>emptyList() : r3) {
            byPayment.add(new ReportRow(
                    firstNonBlank(paymentMethods.get(row.method), row.method), null,
                    Arrays.asList(ReportEntry.number(row.orders),
                            ReportEntry.money(toCents(row.revenue, p.decimals))), false));
        }
        out.add(createSection(R.string.sec_payments,
                columnHeaders(R.string.col_method, R.string.col_orders, R.string.col_revenue), byPayment, null));

        ArrayList<ReportRow> byStaff = new ArrayList<>();
        List<Dto.StoreGroup> r4 = report.byStaff;
        for (Dto.StoreGroup row : r4 == null ? Collections.<Dto.StoreGroup>emptyList() : r4) {
            byStaff.add(new ReportRow(
                    firstNonBlank(row.name, resources.getString(R.string.row_unknown_user)), null,
                    Arrays.asList(ReportEntry.number(row.orders), ReportEntry.money(toCents(row.revenue, p.decimals)),
                            ReportEntry.money(-toCents(row.discounts, p.decimals))), false));
        }
        out.add(createSection(R.string.sec_by_staff,
                columnHeaders(R.string.col_user, R.string.col_orders, R.string.col_revenue, R.string.col_discounts), byStaff, null));

        ArrayList<ReportRow> topProducts = new ArrayList<>();
        List<Dto.StoreGroup> r5 = report.topProducts;
        for (Dto.StoreGroup row : r5 == null ? Collections.<Dto.StoreGroup>emptyList() : r5) {
            // A product without a name is shown by its SKU.
            topProducts.add(new ReportRow(
                    firstNonBlank(row.name, row.sku), null,
                    Arrays.asList(ReportEntry.number(row.quantity),
                            ReportEntry.money(toCents(row.revenue, p.decimals))), false));
        }
        out.add(createSection(R.string.sec_top_products,
                columnHeaders(R.string.col_product, R.string.col_qty, R.string.col_revenue), topProducts, null));

        ArrayList<ReportRow> byCategory = new ArrayList<>();
        List<Dto.StoreGroup> r6 = report.byCategory;
        for (Dto.StoreGroup row : r6 == null ? Collections.<Dto.StoreGroup>emptyList() : r6) {
            byCategory.add(new ReportRow(
                    firstNonBlank(row.category, resources.getString(R.string.row_uncategorised)), null,
                    Arrays.asList(ReportEntry.number(row.quantity),
                            ReportEntry.money(toCents(row.revenue, p.decimals))), false));
        }
        out.add(createSection(R.string.sec_categories,
                columnHeaders(R.string.col_category, R.string.col_qty, R.string.col_revenue), byCategory, null));

        HashMap<String, String> reasons = lookupMap("REFUND_REASON");
        ArrayList<ReportRow> refundReasons = new ArrayList<>();
        List<Dto.StoreGroup> r7 = report.refundsByReason;
        // Reasons resolve through the same label chain as the local refund report.
        for (Dto.StoreGroup row : r7 == null ? Collections.<Dto.StoreGroup>emptyList() : r7) {
            refundReasons.add(new ReportRow(
                    firstNonBlank(reasons.get(row.reason),
                            firstNonBlank(row.reason, resources.getString(R.string.row_no_reason))),
                    null, Arrays.asList(ReportEntry.number(row.count),
                    ReportEntry.money(toCents(row.amount, p.decimals))), false));
        }
        out.add(createSection(R.string.sec_by_reason,
                columnHeaders(R.string.col_reason, R.string.col_refunds, R.string.col_amount), refundReasons, null));
    }

    /**
     * Not filtered by user or payment method. The stock list covers every product; only the
     * stock-movement list uses the period. The note appears only when settings exist and stock
     * tracking is off.
     */
    private void addStockSections(ReportParams p, ArrayList<ReportSection> out, Settings config) {
        String note = config != null && !config.enabled
                ? resources.getString(R.string.note_stock_off) : null;

        ArrayList<ReportRow> low = new ArrayList<>();
        ArrayList<ReportRow> on = new ArrayList<>();
        long units = 0, value = 0;
        for (ProductVariantOption row : (List<ProductVariantOption>) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, new PosQueryTask(17))) {
            // A product counts as low when on-hand is at or below its alert level. Example:
            // on-hand 3 with alert 5 is low, and 5 with alert 5 is low too.
            if (row.qty <= row.extra) {
                low.add(new ReportRow(row.label, null, Arrays.asList(
                        ReportEntry.number(row.qty), ReportEntry.number(row.extra)), false));
            }
            // Negative stock is valued at zero, but units still sums the raw quantity. Example:
            // on-hand -2 at price 150 adds 0 to value and -2 to units.
            long held = Math.max(0, row.qty) * row.amount;
            on.add(new ReportRow(row.label, null, Arrays.asList(
                    ReportEntry.number(row.qty), ReportEntry.money(held)), false));
            units += row.qty;
            value += held;
        }
        out.add(createSection(R.string.sec_low_stock, columnHeaders(R.string.col_product, R.string.col_on_hand, R.string.col_alert_at), low, note));
        if (!on.isEmpty()) {
            on.add(createTotalRow(ReportEntry.number(units), ReportEntry.money(value)));
        }
        out.add(createSection(R.string.sec_stock_on_hand, columnHeaders(R.string.col_product, R.string.col_on_hand, R.string.col_retail_value), on, null));

        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
        ArrayList<ReportRow> moves = new ArrayList<>();
        // Stock movements in the period, with no user filter. The sub-line reuses the refund
        // sub-line format: date, user, and the note or the kind label.
        List<StockAdjustmentEntry> stockAdjusters = (List<StockAdjustmentEntry>) DatabaseUtils.query((PosDatabase_Impl) queries.owner, true, false, new AuditAndStockAction(p.from, p.to, 1));
        for (StockAdjustmentEntry m : stockAdjusters) {
            moves.add(new ReportRow(m.productName,
                    resources.getString(R.string.row_refund_sub,
                            format.format(new Date(m.createdAt)), m.userName, firstNonBlank(m.note, stockKindLabel(m.kind))),
                    Arrays.asList(ReportEntry.text(stockKindLabel(m.kind)), ReportEntry.number(m.delta)),
                    false));
        }
        out.add(createSection(R.string.sec_stock_moves, columnHeaders(R.string.col_product, R.string.col_reason, R.string.col_change), moves, null));
    }

    /** Maps each code of a lookup group to its label. */
    public HashMap<String, String> lookupMap(String group) {
        HashMap<String, String> map = new HashMap<>();
        for (Item item : (List<Item>) database.saleDao().findByName(group)) map.put(item.code, item.label);
        return map;
    }

    /**
     * Caps how many daily shift blocks addDailySections adds; when the cap is reached with earlier
     * sales left, it adds a note.
     */
    private static final int MAX_DAILY_DAYS = 62;

    /**
     * Compared with the refund list's size to decide whether to show the note that the list may be
     * cut.
     */
    private static final int MAX_EVENT_ROWS = 200;

    /**
     * Maps each payment type key to its name. A fresh map is built on every call, so one report
     * may query it more than once.
     */
    public HashMap<String, String> paymentLabels() {
        HashMap<String, String> map = new HashMap<>();
        List<LocalItem> paymentTypes = (List<LocalItem>) DatabaseUtils.query(
                (PosDatabase_Impl) database.saleDao().database,
                true, false, new PosQueryTask(11));
        for (LocalItem item : paymentTypes) map.put(item.key, item.name);
        return map;
    }

    /**
     * Superusers pass without the permission; a null user always fails.
     */
    public static boolean canViewReports(UserSession user) {
        return user != null && (user.superUser || user.permissions.contains(Permission.VIEW_REPORTS));
    }

    /**
     * Separate from the general report permission: run requires it for USERS and STORE, and a user
     * without it is limited to their own sales.
     */
    public static boolean canViewUserSales(UserSession user) {
        return user != null && (user.superUser || user.permissions.contains(Permission.VIEW_USER_SALES));
    }

    /**
     * Records an export in the audit log with kind, format and period. signedIn must not be null,
     * because its id and nickname are read.
     */
    public void logExport(Report report, String format, UserSession signedIn) {
        HashMap<String, Object> details = new HashMap<>();
        details.put("report", report.kind.name());
        details.put("how", format);
        details.put("from", report.from);
        details.put("to", report.to);
        this.analytics.insert(this.analytics.newEntry("REPORT_EXPORTED", signedIn.id, signedIn.nickname, "report", report.kind.name(), details));
    }

    /**
     * Kinds not listed get the summary title, matching the addSales fallback in buildReport.
     */
    public static int titleResId(ReportType kind) {
        switch (kind) {
            case DAILY:      return R.string.report_daily;
            case USERS:      return R.string.report_users;
            case PRODUCTS:   return R.string.report_products;
            case CATEGORIES: return R.string.report_categories;
            case PAYMENTS:   return R.string.report_payments;
            case REFUNDS:    return R.string.report_refunds;
            case CUSTOMERS:  return R.string.report_customers;
            case TAX:        return R.string.report_tax;
            case HOURLY:     return R.string.report_hourly;
            case DISCOUNTS:  return R.string.report_discounts;
            case STOCK:      return R.string.report_stock;
            case STORE:      return R.string.report_store;
            default:         return R.string.report_summary;
        }
    }

    // ============================================================================ row / section factories

    /** The value unless it is null or blank; otherwise the fallback, or "" if that is null. */
    public static String firstNonBlank(String value, String fallback) {
        // Whitespace-only counts as blank, but a non-blank value is returned untrimmed: " a "
        // comes back as " a ".
        if (value != null && !value.trim().isEmpty()) return value;
        return fallback == null ? "" : fallback;
    }

    /**
     * Null becomes "". Text that cannot be parsed is returned unchanged, so odd day codes still
     * show as they are.
     */
    public String formatDate(String isoDay) {
        if (isoDay == null) return "";
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(isoDay);
            return parsed == null ? isoDay
                    : DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(parsed);
        } catch (ParseException ignored) {
            return isoDay;
        }
    }

    /* A user's display name: from the known names first, then the user record. */
    private String userName(String userId) {
        // Scans id/name pairs in order and returns the first name whose id matches, then falls
        // back to the user record, preferring its path field over its name when the path is
        // non-empty.
        for (StringPair kv : (List<StringPair>) DatabaseUtils.query((PosDatabase_Impl) database.refundDao().database, true, false, new PosQueryTask(24))) {
            if (kv.first.equals(userId)) return kv.second;
        }
        EncryptedRecord user = database.storeSettingsDao().findById(userId);
        if (user != null) {
            return user.path.isEmpty() ? user.name : user.path;
        }
        return resources.getString(R.string.row_unknown_user);
    }

    private String dateRange(long from, long to) {
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        String start = df.format(new Date(from));
        // to-1: the bounds are half-open, so the range is INCLUSIVE of the day it ends on.
        String end = df.format(new Date(to - 1));
        // When the start and inclusive end fall on the same day, only one date is shown.
        return start.equals(end) ? start : start + " – " + end;
    }

    public String stockKindLabel(String writeRef) {
        // Any other kind, null included, gets the received label.
        if ("REMOVED".equals(writeRef)) return resources.getString(R.string.stock_kind_removed);
        if ("COUNT".equals(writeRef)) return resources.getString(R.string.stock_kind_count);
        return resources.getString(R.string.stock_kind_received);
    }

    public ReportSection createSection(int titleRes, ArrayList<String> columns,
                                             ArrayList<ReportRow> rows, String note) {
        return new ReportSection(resources.getString(titleRes), columns, rows, note);
    }

    /**
     * Plain rows have no sub-line and no emphasis; the emphasized and total variants differ only
     * in setting the flag to true.
     */
    public ReportRow createRow(int labelRes, ReportEntry... values) {
        return new ReportRow(resources.getString(labelRes), null, Arrays.asList(values), false);
    }

    public ReportRow createEmphasizedRow(int labelRes, ReportEntry... values) {
        return new ReportRow(resources.getString(labelRes), null, Arrays.asList(values), true);
    }

    public ReportRow createTotalRow(ReportEntry... values) {
        // Total rows are emphasized and always labelled with the shared total string.
        return new ReportRow(resources.getString(R.string.row_total), null, Arrays.asList(values), true);
    }

    /**
     * Headers map one to one onto the resource ids. Example: columnHeaders(col_value) returns a
     * blank header plus the value label, giving two columns for a label column and a value column.
     */
    public ArrayList<String> columnHeaders(int... labelRes) {
        ArrayList<String> columns = new ArrayList<>();
        // One column is a VALUE beside a label — its header is blank and the section title names it.
        if (labelRes.length == 1 && labelRes[0] == R.string.col_value) columns.add("");
        for (int res : labelRes) {
            columns.add(resources.getString(res));
        }
        return columns;
    }
}
