/*
 * Runs one of several deferred actions, chosen by mode, against a target object with an int code
 * and a payload whose meanings change per mode. Mode 0 applies a quantity delta to a cart line of
 * a PosViewModel and republishes state. Modes 1 and 2 deliver a result or a send failure for a
 * request key through the registry target. Mode 3 posts a built ReportState only if it still
 * belongs to the latest request. Any other mode passes code and payload to the target's l method.
 */
package app.ui.handlers;

import android.content.Intent;
import android.content.IntentSender;

import app.result.ApiError;

import java.io.Serializable;

import app.db.query.PendingResult;
import app.reports.ReportState;
import app.reports.ReportsViewModel;
import app.sales2.Cart;
import app.sales2.LineItem;
import app.sales2.SaleService;
import app.session.UserForm;

public final class DeferredActionRunnable implements Runnable {

   public final int code;
   public final int mode;
   @SuppressWarnings("unchecked") public final Object target;
   @SuppressWarnings("unchecked") public final Object payload;

   /**
    * This constructor always sets mode 0; its int argument becomes code, the quantity delta.
    */
   public DeferredActionRunnable(PosViewModel viewModel, String payload, int mode) {
      this.mode = 0;
      this.target = viewModel;
      this.payload = payload;
      this.code = mode;
   }

   public DeferredActionRunnable(int key, int mode, Object target, Object payload) {
      this.mode = mode;
      this.target = target;
      this.code = key;
      this.payload = payload;
   }

   @SuppressWarnings("unchecked")
   @Override
   public final void run() {
      switch (mode) {
         case 0 -> {
            PosViewModel vm = (PosViewModel) target;
            String lineKey = (String) payload;
            Cart cart = vm.cart;
            LineItem line = cart.findLine(lineKey);
            if (line == null) {
               return;
            }
            // code is added as a signed delta, e.g. quantity 2 with code -1 gives 1. Stock is
            // checked only when the delta is positive and the result is above zero, so decreases
            // never call checkStock, and a stock error leaves the line unchanged.
            long newQty = line.quantity + code;
            if (newQty > 0 && code > 0) {
               SaleService svc = vm.saleService;
               ApiError err = svc.checkStock(lineKey, newQty, svc.getCurrentShift());
               if (err != null) {
                  vm.postError(err);
                  return;
               }
            }
            cart.setQuantity(newQty, lineKey);
            vm.publishState();
         }
         case 1 -> {
            b.n_2 registry = (b.n_2) target;
            Serializable result = (Serializable) ((PendingResult) payload).value;
            String registrationKey = (String) registry.a.get(code);
            // When no key is mapped to code the result is dropped. With no callback the result is
            // stored under the key. With a callback, the result is delivered only if the key could
            // be removed from registry.d.
            if (registrationKey == null) { return; }
            d.f_2 entry = (d.f_2) registry.e_2.get(registrationKey);
            d.b_2 callback = entry != null ? entry.a : null;
            if (callback == null) {
               registry.g.remove(registrationKey);
               registry.f.put(registrationKey, result);
            } else if (registry.d.remove(registrationKey)) {
               callback.a(result);
            }
         }
         case 2 -> {
            b.n_2 registry = (b.n_2) target;
            IntentSender.SendIntentException e = (IntentSender.SendIntentException) payload;
            // The exception travels as an extra on an otherwise empty Intent with the
            // intent-sender request action, and that Intent is passed on with code and 0.
            Intent fillInIntent = new Intent()
               .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
               .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", e);
            registry.a(code, 0, fillInIntent);
         }
         case 3 -> {
            ReportsViewModel vm = (ReportsViewModel) target;
            ReportState built = (ReportState) payload;
            // A result built for an older request number is discarded, so an earlier request that
            // finishes later cannot overwrite the state of a newer one.
            if (code != vm.requestCounter) {
               return;
            }
            vm.state.setValue(built);
         }
         default -> {
            ((p1.b_2) target).l(code, payload);
         }
      }
   }
}
