package com.google.android.material.datepicker;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.auth.Permission;
import app.auth.UserSession;
import app.db.query.SqlTask;
import app.db.query.StoreQuery;
import app.log.AppLogger;
import app.printer.transport.ConnectionFactory;
import app.session.AuditLogger;
import app.session.SettingKey;
import app.session.StoreRepository;
import app.refund.SettingsHolder;
import app.util.DatabaseUtils;

import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;

import model.Entry;
import model.Settings;
import model.Transaction;
import model.TransferTask;

import printer.CodePage;

import receipt.FeedbackResult;
import receipt.PageLayout;
import receipt.PrinterConnection;
import receipt.PrinterException;
import receipt.ReceiptBuilder;
import receipt.ReceiptLabels;
import receipt.ReceiptOptions;

/**
 * One class for three roles, chosen by {@link #kind}; the fields a..h mean something else in each.
 * <ul>
 *   <li>0, the print service: a the database, b the settings store, c the store repository,
 *   e_2 the audit logger, f the connection factory, g the receipt labels, h the locale. It reads
 *   the printer settings (d), composes sale and refund receipts (g, f), prints a sale (e) and
 *   sends bytes to the printer (h).</li>
 *   <li>1, the change-password dialog binding: a the root, b confirm, c confirmLayout, d current,
 *   e_2 currentLayout, f intro, g newLayout, h newPassword.</li>
 *   <li>2, the product editor draft: a name, b sku, c barcode, d notes, e_2 category, f unit,
 *   g brand, h the variant list.</li>
 *   <li>3, the products screen binding (see its constructor).</li>
 * </ul>
 */
public final class d_2 {

    public final int kind;
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e_2;
    public Object f;
    public Object g;
    public Object h;
    /** The products screen binding's views under their own names (kind 3): a, c, d, f. */
    public Object root;
    public Object chipGroup;
    public Object emptyText;
    public Object swipeRefresh;
    /** The change-password dialog's fields and their layouts under their own names (kind 1). */
    public Object oldField;
    public Object oldLayout;
    public Object newField;
    public Object newLayout;
    public Object confirmField;
    public Object confirmLayout;

    /** The print service. */
    public d_2(Context context, PosDatabase database, SettingsHolder settings,
               StoreRepository store, AuditLogger auditLogger) {
        this.kind = 0;
        this.a = database;
        this.b = settings;
        this.c = store;
        this.e_2 = auditLogger;
        this.f = new ConnectionFactory(context, 0);
        this.g = new ReceiptLabels(context);
        this.h = Locale.getDefault();
    }

    /** The change-password dialog binding. */
    public d_2(LinearLayout root, Object confirm, Object confirmLayout, Object current,
               Object currentLayout, Object intro, Object newLayout, Object newPassword) {
        this.kind = 1;
        this.a = root;
        this.b = confirm;
        this.c = confirmLayout;
        this.d = current;
        this.e_2 = currentLayout;
        this.f = intro;
        this.g = newLayout;
        this.h = newPassword;
        this.oldField = current;
        this.oldLayout = currentLayout;
        this.newField = newPassword;
        this.newLayout = newLayout;
        this.confirmField = confirm;
        this.confirmLayout = confirmLayout;
    }

    /**
     * The products screen binding (kind 3, added by screens): a the root, b add, c categories,
     * d empty, e_2 list, f refresh, g search, h status.
     */
    public d_2(androidx.coordinatorlayout.widget.CoordinatorLayout root, Object add, Object categories, Object empty,
               Object list, Object refresh, Object search, Object status) {
        this.kind = 3;
        this.a = root;
        this.b = add;
        this.c = categories;
        this.d = empty;
        this.e_2 = list;
        this.f = refresh;
        this.g = search;
        this.h = status;
        this.root = root;
        this.chipGroup = categories;
        this.emptyText = empty;
        this.swipeRefresh = refresh;
    }

    /** An empty product editor draft. */
    public d_2() {
        this.kind = 2;
        this.h = new ArrayList();
    }

    /** Whether the user may change the printer settings. */
    public static boolean b(UserSession session) {
        return session != null
                && (session.superUser || session.permissions.contains(Permission.MANAGE_PRINTER));
    }

    /** Whether the user may print a receipt again: the store allows reprints and the user may. */
    public static boolean c(UserSession user, Settings store) {
        return user != null && store != null && store.secure
                && (user.superUser || user.permissions.contains(Permission.REPRINT_RECEIPT));
    }

    private String setting(SettingKey key) {
        String value = ((SettingsHolder) b).getSettingString(key);
        return value == null ? key.defaultValue : value;
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Same as b: whether the user may change the printer settings. */
    public static boolean canConfigure(UserSession session) {
        return b(session);
    }

    /** Same as d. */
    public PageLayout getConfig() {
        return d();
    }

    /** The printer configuration from the printer.* settings. */
    public PageLayout d() {
        CodePage page = CodePage.CP437;
        String codepage = setting(SettingKey.PRINTER_CODEPAGE);
        for (CodePage candidate : CodePage.values()) {
            if (candidate.value.equals(codepage)) page = candidate;
        }
        return new PageLayout(
                setting(SettingKey.PRINTER_TYPE),
                setting(SettingKey.PRINTER_ADDRESS),
                setting(SettingKey.PRINTER_NAME),
                toInt(setting(SettingKey.PRINTER_PAPER), 58),
                toInt(setting(SettingKey.PRINTER_CHARS_PER_LINE), 0),
                page,
                Boolean.parseBoolean(setting(SettingKey.PRINTER_CUT)),
                Boolean.parseBoolean(setting(SettingKey.PRINTER_OPEN_DRAWER)),
                Math.max(1, Math.min(3, toInt(setting(SettingKey.PRINTER_COPIES), 1))),
                setting(SettingKey.PRINT_AFTER_SALE));
    }

    /** The receipt.show_* settings. */
    public ReceiptOptions options() {
        return new ReceiptOptions(
                Boolean.parseBoolean(setting(SettingKey.RECEIPT_SHOW_ADDRESS)),
                Boolean.parseBoolean(setting(SettingKey.RECEIPT_SHOW_PHONE)),
                Boolean.parseBoolean(setting(SettingKey.RECEIPT_SHOW_TAX_ID)),
                Boolean.parseBoolean(setting(SettingKey.RECEIPT_SHOW_CASHIER)),
                Boolean.parseBoolean(setting(SettingKey.RECEIPT_SHOW_CUSTOMER)),
                Boolean.parseBoolean(setting(SettingKey.RECEIPT_SHOW_SKU)),
                Boolean.parseBoolean(setting(SettingKey.RECEIPT_SHOW_PAYMENT)));
    }

    private ReceiptBuilder composer(PageLayout layout) {
        return new ReceiptBuilder(layout, layout.charsPerLine, options(), (ReceiptLabels) g, (Locale) h);
    }

    private Settings store() {
        return ((StoreRepository) c).storage.current();
    }

    /**
     * Prints a sale's receipt: MISSING when there is no such sale, REPRINT_DISABLED when it was
     * printed before and the user may not reprint. The first print kicks the drawer when set; a
     * printed receipt is counted on the sale.
     */
    public FeedbackResult e(String saleId, UserSession session) {
        PosDatabase database = (PosDatabase) a;
        Transaction sale = database.refundDao().findSale(saleId);
        if (sale == null) return FeedbackResult.of("MISSING");
        Settings store = store();
        boolean reprint = sale.attempts != 0;
        if (reprint && !c(session, store)) return FeedbackResult.of("REPRINT_DISABLED");
        PageLayout layout = d();
        app.receipt.ReceiptBuilder lines = g(sale, store, layout);
        FeedbackResult result = h(layout, lines.buildPrintData(layout.copies, layout.cut, layout.openDrawer && !reprint));
        if (result.success) {
            DatabaseUtils.query((PosDatabase_Impl) database, false, true, new StoreQuery(saleId, 7));
        }
        return result;
    }

    /** The refund slip of a refund, or null when there is no such refund. */
    public app.receipt.ReceiptBuilder f(String refundId, PageLayout layout) {
        PosDatabase database = (PosDatabase) a;
        TransferTask refund = (TransferTask) DatabaseUtils.query((PosDatabase_Impl) database, true, false, new SqlTask(refundId, 24));
        if (refund == null) return null;
        List<Entry> lines = (List<Entry>) DatabaseUtils.query((PosDatabase_Impl) database, true, false, new SqlTask(refundId, 26));
        // The slip shows the reason's and the method's labels, as the sale detail does.
        String methodLabel = null;
        for (model.Item item : (List<model.Item>) database.saleDao().findByName("REFUND_REASON")) if (item.code.equals(refund.reason)) refund.reason = item.label;
        for (model.Item item : (List<model.Item>) database.saleDao().findByName("REFUND_METHOD")) if (item.code.equals(refund.method)) methodLabel = item.label;
        return composer(layout).createRefund(store(), refund, lines, methodLabel);
    }

    /** The receipt of a sale, marked as a copy once it has been printed. */
    public app.receipt.ReceiptBuilder g(Transaction sale, Settings store, PageLayout layout) {
        PosDatabase database = (PosDatabase) a;
        List lines = database.refundDao().querySales(sale.key);
        List payments = (List) DatabaseUtils.query((PosDatabase_Impl) database, true, false, new StoreQuery(sale.key, 8));
        return composer(layout).createReprint(store, sale, lines, payments, sale.attempts != 0);
    }

    /** Prints the test page on the printer of the given configuration (not yet saved). */
    public FeedbackResult i(PageLayout layout) {
        app.receipt.ReceiptBuilder lines = composer(layout).createReceipt(store(), layout, System.currentTimeMillis());
        return h(layout, lines.buildPrintData(1, layout.cut, false));
    }

    /** Sends the bytes to the configured printer; a failure carries the printer error code. */
    public FeedbackResult h(PageLayout layout, byte[] data) {
        PrinterConnection connection = null;
        try {
            connection = ((ConnectionFactory) f).createConnection(layout);
            connection.open();
            connection.write(data);
            return new FeedbackResult(null, true);
        } catch (PrinterException e) {
            AppLogger.log(3, "Print", "Print failed: " + e.code, null);
            return FeedbackResult.of(e.code);
        } finally {
            if (connection != null) connection.close();
        }
    }
}
