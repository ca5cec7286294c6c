/*
 * Performs one cart or held-sale action off the UI thread for a PosViewModel, choosing it by mode.
 * Its single string argument, code, can be a barcode, a product id, a customer id, a line id, a
 * held-sale key or a hold label. Where an action changes vm.cart directly, it calls publishState
 * afterwards. Failures and choices are sent out as posted ApiErrors or as Event values.
 */
package app.ui.handlers;

import android.text.TextUtils;

import app.result.ApiError;
import com.taldavo.android.data.catalog.ProductSaver;
import com.taldavo.android.data.db.PosDatabase_Impl;

import app.customer.CustomerHelper;
import app.db.query.StoreQuery;
import app.sales2.Cart;
import app.sales2.LineItem;
import app.sales2.SaleService;
import app.util.DatabaseUtils;
import app.util3.Discount;

import app.auth.UserSession;
import core.AppContainer;
import app.result.ErrorCode;
import app.event.Event;
import app.log.AppLogger;

import model.Customer;
import model.JsonRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Background cart and held-sale actions for {@link PosViewModel}; {@code mode}
 * selects the action.
 */
public final class SaleActionRunnable implements Runnable {

   public final PosViewModel sales;
   public final int mode;
   public final String code;

   public SaleActionRunnable(PosViewModel viewModel, String payload, int mode) {
      this.mode = mode;
      this.sales = viewModel;
      this.code = payload;
   }

   @Override
   public final void run() {
      switch (mode) {
         case 6 -> {
            // Mode 6 hands code straight to addItem, the same call the lookups below make when
            // exactly one id is found.
            sales.addItem(code);
         }
         case 0 -> {
            PosViewModel vm = sales;
            String barcode = code;
            ArrayList<Discount> active = new ArrayList<>();

            ProductSaver searches = vm.appContainer.catalog;
            AppContainer.checkNotNull(searches);
            // Only variants flagged active whose status is exactly "active" count. With none, a
            // NOT_FOUND error carrying the barcode is posted; with one, it is added directly; with
            // several, they are sent as one Event holding the list.
            ArrayList<Discount> candidates = searches.findMatchingProducts(barcode);
            for (Discount p : candidates) {
               if (p.active && "active".equals(p.status)) {
                  active.add(p);
               }
            }

            if (active.isEmpty()) {
               vm.postError(new ApiError(ErrorCode.NOT_FOUND,
                  0, "NO_CODE", barcode, null, null));
               return;
            }

            if (active.size() == 1) {
               vm.addItem(active.get(0).id);
            } else {
               vm.stateUpdates.i(new Event(active));
            }
         }
         case 4 -> {
            PosViewModel vm = sales;
            String customerId = code;

            Customer customer = null;
            // A null id, or an id with no stored customer, clears all three customer fields on the
            // cart.
            if (customerId != null) {
               CustomerHelper customers = vm.appContainer.customers;
               AppContainer.checkNotNull(customers);
               customer = customers.customerDao.findCustomer(customerId);
            }
            vm.cart.customerId = customer == null ? null : customer.id;
            vm.cart.customerName = customer == null ? null : customer.name;
            vm.cart.customerTier = customer == null ? null : customer.membershipTier;
            vm.publishState();
         }
         case 3 -> {
            PosViewModel vm = sales;
            String lineId = code;
            vm.cart.removeLine(lineId);
            vm.publishState();
         }
         case 5 -> {
            PosViewModel vm = sales;
            String barcode = code;
            Cart cart = vm.cart;

            // Holding needs a current shift and a non-empty cart; otherwise nothing happens and no
            // event is sent. code is passed to holdSale as its second argument.
            UserSession shift = vm.currentShift();
            if (shift != null && !cart.isEmpty()) {
               vm.saleService.holdSale(cart, barcode, shift);
               // The cart is cleared only after holdSale returns, and the "held" event goes out
               // after the cleared state has been published.
               cart.clear();
               vm.publishState();
               vm.errorEvent.i(new Event(new SaleFailure(null, "held")));
            }
         }
         case 2 -> {
            PosViewModel vm = sales;
            String code = this.code;
            UserSession shift = vm.currentShift();
            if (shift != null) {
               SaleService svc = vm.saleService;
               // The audit entry is written only when the query reports at least one deleted row,
               // so deleting a key that is already gone is not logged.
               int deleted = (Integer) DatabaseUtils.runQuery((PosDatabase_Impl) svc.heldSaleDao.database, false, true,
                  new StoreQuery(code, 6));
               if (deleted > 0) {
                  svc.auditLog.logAsync("SALE_CANCELLED",
                     shift.id, shift.nickname, "held_sale", code, null);
               }
            }
         }
         case 1 -> {
            PosViewModel vm = sales;
            String barcode = code;

            SaleService svc = vm.saleService;
            Cart cart = vm.cart;
            UserSession shift = vm.currentShift();
            // Without a shift nothing is held, read or restored.
            if (shift == null) { return; }
            // A non-empty current cart is held and leaves the till, as a hold does, before the
            // resumed sale replaces it.
            if (!cart.isEmpty()) {
               svc.holdSale(cart, null, shift);
               cart.clear();
               vm.publishState();
            }
            // Lines whose variant can no longer be found are reported back to the user.
            ArrayList<String> skipped = new ArrayList<>();
            JsonRecord held = (JsonRecord) DatabaseUtils.runQuery((PosDatabase_Impl) svc.heldSaleDao.database, true, false, new StoreQuery(barcode, 5));

            Cart restored = null;
            if (held != null) {
               Cart payload;
               try {
                  // If the JSON cannot be read, the error is logged and the method returns with the
                  // live cart as the hold above left it.
                  payload = (Cart) SaleService.json.b(held.json, new reflect.TypeToken<>(Cart.class));
               } catch (RuntimeException ex) {
                  AppLogger.log(4, "Sales", "Held cart unreadable", ex);
                  return;
               }
               // The held sale is rebuilt into a separate Cart first, and the live cart is
               // replaced only after that rebuild is complete.
               restored = new Cart();
               restored.heldId = held.key;
               restored.note = payload.note;
               restored.orderDiscount = payload.orderDiscount;
               restored.discountReason = payload.discountReason;
               // The customer comes back only if it still exists and is active; otherwise the
               // resumed cart has no customer.
               if (payload.customerId != null) {
                  Customer cached = svc.database.reportDao().findCustomer(payload.customerId);
                  if (cached != null && cached.active) {
                     restored.customerId = cached.id;
                     restored.customerName = cached.name;
                     restored.customerTier = cached.membershipTier;
                  }
               }
               for (LineItem line : (List<LineItem>) payload.getLines()) {
                  // Each line is looked up again among current variants. The new line is built
                  // from the found variant by LineItem.fromCart, and only quantity and discount
                  // are carried over from the stored line.
                  Discount p = svc.findActiveDiscount(line.variantId);
                  if (p == null) {   // variant not found
                     skipped.add(line.displayName());
                     continue;
                  }
                  LineItem restoredLine = LineItem.fromCart(p);
                  restoredLine.quantity = line.quantity;
                  // The stored discount is capped at the new line total, e.g. a discount of 500 on
                  // a line that now totals 300 becomes 300.
                  restoredLine.discount = Math.min(line.discount, restoredLine.lineTotal());
                  restored.addLine(restoredLine);
               }
            }

            // When no held record was found, restored stays null and the live cart is left as the
            // hold above left it.
            if (restored != null) {
               cart.clear();
               for (LineItem line : (List<LineItem>) restored.getLines()) {
                  Discount p = svc.findActiveDiscount(line.variantId);
                  // Variants are looked up a second time here; a line whose variant has gone by
                  // now is dropped without being added to skipped.
                  if (p == null) { continue; }
                  cart.addItem(p, line.quantity).discount = line.discount;
               }
               cart.orderDiscount = restored.orderDiscount;
               cart.discountReason = restored.discountReason;
               cart.note = restored.note;
               cart.heldId = restored.heldId;
               cart.customerId = restored.customerId;
               cart.customerName = restored.customerName;
               cart.customerTier = restored.customerTier;
               vm.publishState();
               if (!skipped.isEmpty()) {
                  // Skipped lines are reported in one event as "dropped:" followed by their
                  // display names joined by ", ", e.g. "dropped:Tea, Cake".
                  vm.errorEvent.i(new Event(new SaleFailure(null, "dropped:" + TextUtils.join(", ", skipped))));
               }
            }
         }
         default -> {
            PosViewModel vm = sales;
            String productId = code;
            ArrayList<Discount> active = new ArrayList<>();

            ProductSaver dao = vm.appContainer.catalog;
            AppContainer.checkNotNull(dao);
            // Same three outcomes as the barcode lookup, except that with no active variant the
            // error is VALIDATION with NOT_SELLABLE and carries no code.
            for (Discount p : dao.dao.findByProduct(productId)) {
               if (p.active && "active".equals(p.status)) {
                  active.add(p);
               }
            }

            if (active.isEmpty()) {
               vm.postError(new ApiError(ErrorCode.VALIDATION,
                  0, "NOT_SELLABLE", null, null, null));
               return;
            }

            if (active.size() == 1) {
               vm.addItem(active.get(0).id);
            } else {
               vm.stateUpdates.i(new Event(active));
            }
         }
      }
   }
}
