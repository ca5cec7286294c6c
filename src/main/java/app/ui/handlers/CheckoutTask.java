package app.ui.handlers;

import android.content.pm.PackageManager;

import app.result.ApiError;
import com.taldavo.android.data.db.PosDatabase_Impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.auth.Permission;
import app.auth.UserSession;
import app.db.query.SqlTask;
import app.event.Event;
import app.log.AppLogger;
import app.result.ErrorCode;
import app.result.Result;
import app.sales2.AppliedDiscount;
import app.sales2.Cart;
import app.sales2.ItemRef;
import app.sales2.LineItem;
import app.sales2.OrderTotals;
import app.sales2.SaleService;
import app.sales2.SaveSaleTask;
import app.util.DatabaseUtils;
import model.LocalItem;
import model.ProgressRecord;
import model.SaleLine;
import model.Settings;
import model.Transaction;

/**
 * Completes the sale from the payment sheet (kind 0, the only kind): checks the cart and the
 * payment, saves the sale, its lines and its payment in one transaction, then clears the cart and
 * posts the Result (the saved sale, or the error) on the view model's totals.
 */
public final class CheckoutTask implements Runnable {

    public final int kind;
    public final PosViewModel viewModel;
    public final ItemRef payment;

    public CheckoutTask(int kind, PosViewModel viewModel, ItemRef payment) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.payment = payment;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                PosViewModel vm = viewModel;
                Result result;
                try {
                    result = checkout(vm, payment);
                } catch (RuntimeException e) {
                    AppLogger.log(4, "Sales", "Sale not saved", e);
                    result = Result.failure(ApiError.o(ErrorCode.STORAGE, e.getClass().getSimpleName()));
                }
                // The cart is emptied and a sync scheduled only once the sale is stored.
                if (result.isSuccess()) {
                    vm.cart.clear();
                    vm.publishState();
                    vm.appContainer.appState.scheduleSyncNow();
                }
                // Busy is cleared on every path, so the sheet can be used again after an error.
                vm.busy.i(Boolean.FALSE);
                vm.totals.i(new Event(result));
                return;
            }
        }
    }

    public static Result checkout(PosViewModel vm, ItemRef payment) {
        UserSession session = vm.currentShift();
        if (session == null || !session.permissions.contains(Permission.CREATE_SALE)) {
            return Result.failure(new ApiError(ErrorCode.FORBIDDEN, 0, "NOT_ALLOWED", null, null, null));
        }
        Cart cart = vm.cart;
        if (cart.isEmpty()) {
            return Result.failure(new ApiError(ErrorCode.VALIDATION, 0, "EMPTY_CART", null, null, null));
        }
        // Manual discounts are checked again against the session's limit at the moment of sale.
        if (!vm.canApplyDiscount()) {
            return Result.failure(new ApiError(ErrorCode.VALIDATION, 0, "DISCOUNT_LIMIT", null, null,
                    String.valueOf(session.discountLimit)));
        }
        SaleService service = vm.saleService;
        Settings settings = service.getCurrentShift();
        List<LineItem> lines = cart.getLines();
        for (LineItem line : lines) {
            ApiError stockError = service.checkStock(line.variantId, line.quantity, settings);
            if (stockError != null) {
                return Result.failure(stockError);
            }
        }
        // The method is read again by code, so a method disabled while the sheet was open is
        // refused.
        LocalItem method = payment.variantId == null ? null : (LocalItem) DatabaseUtils.performBlocking(
                (PosDatabase_Impl) service.database, true, false, new SqlTask(payment.variantId, 20));
        if (method == null || !method.visible) {
            return Result.failure(new ApiError(ErrorCode.VALIDATION, 0, "INVALID_METHOD", "method", null, null));
        }
        // Field names follow SaleService: subtotal counts units, saleDiscount is the gross amount,
        // tax the line discounts, lineDiscount the automatic discount, tip the order discount,
        // total the discount total, tendered the tax and change the amount due.
        OrderTotals totals = service.calculateTotals(cart, settings);
        long due = totals.change;
        long tendered = 0L;
        long change = 0L;
        // Cash-like methods take the tendered amount and give change; the others pay exactly the
        // amount due.
        if (method.pinned) {
            if (payment.amount < due) {
                return Result.failure(new ApiError(ErrorCode.VALIDATION, 0, "PAYMENT_SHORT", "tendered", null,
                        String.valueOf(due - Math.max(0L, payment.amount))));
            }
            tendered = payment.amount;
            change = tendered - due;
        }
        String reference = payment.label != null && !payment.label.trim().isEmpty() ? payment.label.trim() : null;

        long now = System.currentTimeMillis();
        int decimals = settings != null ? settings.level : 2;
        Transaction sale = new Transaction();
        sale.key = UUID.randomUUID().toString();
        sale.status = "COMPLETED";
        sale.createdAt = now;
        sale.note = session.id;
        sale.location = session.name;
        sale.owner = session.getDisplayName();
        sale.customerId = cart.customerId;
        sale.merchantId = cart.customerName;
        sale.channel = settings != null && settings.locale != null ? settings.locale : "";
        sale.retries = decimals;
        sale.startedAt = totals.subtotal;
        sale.updatedAt = totals.saleDiscount;
        sale.finishedAt = totals.lineDiscount;
        sale.settledAt = totals.tax;
        sale.refundedAmount = totals.tip;
        sale.voidedAt = totals.total;
        sale.receiptId = totals.tip > 0 ? cart.discountReason : null;
        // The applied rules are kept as [{ruleId, name, amount}], the form the order upload reads.
        ArrayList<Map<String, Object>> rules = new ArrayList<>();
        for (Object element : totals.items) {
            AppliedDiscount applied = (AppliedDiscount) element;
            Map<String, Object> rule = new LinkedHashMap<>();
            rule.put("ruleId", applied.code);
            rule.put("name", applied.label);
            rule.put("amount", applied.amount);
            rules.add(rule);
        }
        sale.payloadJson = SaleService.json.toJson(rules);
        sale.amountText = totals.taxRate.toPlainString();
        sale.batchId = totals.tendered;
        sale.terminalId = due;
        sale.sourceUrl = method.key;
        sale.sourceRef = method.name;
        sale.clientTimestamp = tendered;
        sale.serverTimestamp = change;
        sale.authCode = cart.note;
        sale.state = "PENDING";
        sale.memo = appVersion(vm);
        sale.amount = now;
        sale.fee = now;

        ArrayList<SaleLine> saleLines = new ArrayList<>();
        int lineNo = 1;
        for (LineItem line : lines) {
            SaleLine row = new SaleLine();
            row.id = UUID.randomUUID().toString();
            row.saleId = sale.key;
            row.lineNo = lineNo++;
            row.productId = line.productId;
            row.variantId = line.variantId;
            row.serverProductId = line.productServerId;
            row.serverVariantId = line.variantServerKey;
            row.sku = line.sku;
            row.variantSku = line.variantSku;
            row.name = line.name;
            row.variantName = line.variantName;
            row.attributes = line.attributes;
            row.category = line.category;
            row.brand = line.brand;
            row.quantity = line.quantity;
            row.unitPrice = line.unitPrice;
            // A line's discount never exceeds its gross amount, as in the totals.
            row.discount = Math.min(line.discount, line.lineTotal());
            row.lineTotal = line.lineTotal() - row.discount;
            saleLines.add(row);
        }

        ProgressRecord paid = new ProgressRecord();
        paid.id = UUID.randomUUID().toString();
        paid.saleId = sale.key;
        paid.method = method.key;
        paid.amount = due;
        paid.tendered = tendered;
        paid.changeDue = change;
        paid.reference = reference;
        paid.createdAt = now;

        // The receipt number is drawn and set on the sale inside the transaction.
        service.database.runInTransaction(new SaveSaleTask(service, sale, saleLines, paid, now, cart,
                session, totals.total));
        AppLogger.info("Sales", "Sale " + sale.name + " saved");
        return Result.success(sale);
    }

    /** The app's version name, or null when the package manager does not know it. */
    public static String appVersion(PosViewModel vm) {
        try {
            android.app.Application app = vm.appContainer.app;
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
