package app.ui.handlers;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.s0_2;

import com.taldavo.android.app.PosApp;

import java.util.concurrent.ExecutorService;

import app.auth.Permission;
import app.auth.UserSession;
import app.result.ErrorCode;
import app.event.Event;
import app.sales2.Cart;
import app.sales2.DiscountMath;
import app.sales2.LineItem;
import app.sales2.OrderTotals;
import app.sales2.SaleService;
import core.AppContainer;
import app.util3.Discount;
import model.Settings;

/**
 * View model of the point-of-sale screen: holds the cart and publishes its state and errors.
 */
public class PosViewModel extends androidx.lifecycle.a_2 {

    public final AppContainer appContainer;
    public final SaleService saleService;
    public final ExecutorService executor;
    public final Cart cart = new Cart();
    public final androidx.lifecycle.e0_2 cartSummary;
    public final androidx.lifecycle.f0_2 searchText = new androidx.lifecycle.f0_2(new String[]{"", null});
    public final androidx.lifecycle.f0_2 cartState = new androidx.lifecycle.f0_2();

    public final androidx.lifecycle.f0_2 errorEvent = new androidx.lifecycle.f0_2();
    public final androidx.lifecycle.f0_2 stateUpdates = new androidx.lifecycle.f0_2();
    public final androidx.lifecycle.f0_2 totals = new androidx.lifecycle.f0_2();
    public final androidx.lifecycle.f0_2 busy = new androidx.lifecycle.f0_2(Boolean.FALSE);

    /** The held-sales query, created once by the fragment and kept here across views. */
    public androidx.lifecycle.LiveData heldSales;

    public PosViewModel(@NonNull Application application) {
        super(application);
        AppContainer container = ((PosApp) application.getApplicationContext()).components;
        appContainer = container;
        SaleService service = container.saleService;
        AppContainer.requireNonNull(service);
        saleService = service;
        executor = (ExecutorService) container.executors.worker;

        cartSummary = s0_2.e(searchText, new CallbackInvoker(0, this));
        // The first state is published on the worker executor, so observers get a snapshot even
        // before anything is added.
        executor.execute(new ViewModelRunnable(this, 0));
    }

    /**
     * Adds one unit of the product with the given code to the cart, or posts the
     * reason it cannot be added through {@code errorEvent}.
     */
    public void addItem(@NonNull String code) {
        UserSession session = currentShift();
        // Requires a current session holding CREATE_SALE. Otherwise a FORBIDDEN error with
        // NOT_ALLOWED is posted.
        if (session != null && session.permissions.contains(Permission.CREATE_SALE)){

            SaleService saleService = this.saleService;
            Discount variant = saleService.findActiveDiscount(code);

            // A code without an active entry from findActiveDiscount cannot be sold and leaves the
            // cart untouched.
            if (variant == null) {
                postError(new app.result.ApiError(ErrorCode.VALIDATION, 0, "NOT_SELLABLE",
                    null, null, null));
                return;
            }

            Cart cart = this.cart;
            LineItem item = cart.findLine(code);
            // A code not yet in the cart counts as 0. The first add checks stock for 1, and with 2
            // already in the cart the check is for 3.
            long currentQty = item != null ? item.quantity : 0;
            Settings shift = saleService.getCurrentShift();

            // Checks stock for the increased quantity before adding.
            var error = saleService.checkStock(code, currentQty + 1, shift);

            if (error == null) {
                cart.addItem(variant, 1);
                publishState();
            } else {
                postError(error);
            }

        } else {
            postError(new app.result.ApiError(ErrorCode.FORBIDDEN, 0, "NOT_ALLOWED",
                null, null, null));
        }
    }

    public void postError(app.result.ApiError error) {
        // Each error gets a new Event wrapper with a null code.
        errorEvent.i(new Event(new SaleFailure(error, null)));
    }

    /**
     * Publishes a snapshot of the cart with its totals and the discount the current
     * session may grant.
     */
    public void publishState() {
        SaleService saleService = this.saleService;
        Settings shift = saleService.getCurrentShift();
        Cart cart = this.cart;

        OrderTotals totals = saleService.calculateTotals(cart, shift);
        UserSession session = currentShift();
        // Zero when there is no session or it lacks APPLY_DISCOUNT. Otherwise the ceiling is
        // percentOf(discountLimit, saleDiscount) for the current totals.
        long changeDue = session != null && session.permissions.contains(Permission.APPLY_DISCOUNT)
            ? DiscountMath.percentOf(session.discountLimit, totals.saleDiscount) : 0;

        CartSnapshot snapshot = new CartSnapshot(cart.copy(), totals, changeDue);
        cartState.i(snapshot);
    }

    public UserSession currentShift() {
        return appContainer.sessions.current;
    }

    /**
     * True when the cart holds no discount, or when the current session may apply
     * discounts and the cart's discount is within the session's limit.
     */
    public boolean canApplyDiscount() {
        UserSession session = currentShift();
        Cart cart = this.cart;
        long totalDiscount = cart.totalDiscount();

        // A cart without discount passes without any session or permission check.
        if (totalDiscount == 0L) return true;

        if (session == null
            || !session.permissions.contains(Permission.APPLY_DISCOUNT))
            return false;

        SaleService saleService = this.saleService;
        OrderTotals totals = saleService.calculateTotals(cart, saleService.getCurrentShift());
        // A discount exactly equal to the ceiling is allowed.
        return totalDiscount <= DiscountMath.percentOf(session.discountLimit, totals.saleDiscount);
    }
}
