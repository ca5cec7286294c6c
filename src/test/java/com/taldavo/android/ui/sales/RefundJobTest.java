/*
 * Drives refunds through the sale detail screen, then reads the database to confirm what they
 * wrote. A cashier with the refund right makes two sales. The admin refunds the first in two steps
 * until nothing is left, and a refund task then run directly is rejected. The refund, refund_line,
 * sale_line, sale, stock_level and sync_queue tables are checked next. Last, the cashier signs in
 * and refunds the second sale, which needs a manager's password in a dialog.
 */
package com.taldavo.android.ui.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.ViewGroup;
import app.auth.Permission;
import app.auth.UserSession;
import app.event.Event;
import app.result.Result;
import app.sales.PaymentAmountsViewModel;
import app.sales2.ItemRef;
import app.ui.product.ProductLoadTask;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.products.CatalogJobTest;
import core.AppContainer;
import java.util.LinkedHashMap;
import model.Transaction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A sale refunded in two parts from its detail (one coffee, then the rest), a third refund
 * refused as nothing is left; a cashier's refund that needs a manager, refused with a wrong password
 * and approved with the right one; refunds, lines, refunded quantities, stock and outbox read back.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundJobTest {
  @Test
  public void partialRestNothingLeftAndManagerApproval() throws Exception {
    AppDriver app = CatalogJobTest.signedIn();
    AppContainer c = ((PosApp) RuntimeEnvironment.getApplication()).components;
    UserSession admin = c.sessions.current;
    UserSession[] staff = new UserSession[2];
    AppDriver.onWorker(app, () -> {
      SalesHistoryTest.till(c);
      staff[0] = SalesHistoryTest.cashier(c, admin, "rita", "Rita Reyes", Permission.REFUND);
      // A manager with the role_manager role and no extra grants; this user's password later
      // approves the cashier's refund.
      staff[1] = SalesHistoryTest.user(c, admin, "mona", "Mona Marsh", "role_manager");
    });
    // Three coffees and one bagel: $16.50 plus 10% tax is $18.15, the amount the two refunds add
    // up to.
    Transaction first = SalesHistoryTest.sell(app, c, staff[0], new String[] {"1001", "1001", "1001", "1002"}, new ItemRef(2000, "cash", null));
    Transaction second = SalesHistoryTest.sell(app, c, staff[0], new String[] {"1002"}, new ItemRef(330, "cash", null));
    c.sessions.setCurrent(admin);

    // The admin may approve refunds: one coffee of three, then the rest of the sale.
    app.click("@salesFragment").click(first.name).click("@refundButton");
    // Row 0 is the coffee line; one press marks one of its three coffees for refund.
    plus(app, 0);
    // "Other" needs a description before the refund is confirmed.
    app.choose("@reason", "Other").click("@confirm");
    // The error sits on the details field, and no confirm dialog opens.
    assertEquals("Describe the reason.", String.valueOf(((TextInputLayout) app.view("@detailsLayout")).getError()));
    assertFalse(app.text(), app.text().contains("[dialog]"));
    app.choose("@reason", "Damaged");
    // One coffee: $4.50 + $0.45 tax = $4.95.
    assertTrue(app.text(), app.text().contains("Items\n$4.50\nTax reversed\n$0.45\nRefund total\n$4.95"));
    assertTrue(app.click("@confirm").text().contains("Refund $4.95 by Cash?"));
    String detail = app.click("@button1").text();
    assertTrue(detail, detail.contains("Refund RANDL-"));
    assertTrue(detail, detail.contains("Refunded\n-$4.95\nRefunds\n"));
    app.click("@refundButton");
    assertTrue(app.text(), app.text().contains("Coffee\n2 of 3 left to refund"));
    // Select all takes what is left, two coffees and the bagel: $12.00 + $1.20 tax = $13.20. The
    // method moves from the Cash shown first to Card.
    app.click("Select all").choose("@reason", "Changed mind").choose("@method", "Card");
    assertTrue(app.click("@confirm").text().contains("Refund $13.20 by Card?"));
    app.click("@button1");
    detail = app.text();
    // Refunded is the running total: $4.95 + $13.20 = $18.15, the whole sale.
    assertTrue(detail, detail.contains("Refunded\n-$18.15\nRefunds\n"));
    assertTrue(detail, detail.contains("· Changed mind\n$13.20\n"));
    // Nothing is left: the button is off, and a refund sent anyway is refused.
    assertFalse(app.view("@refundButton").isEnabled());
    PaymentAmountsViewModel model = new PaymentAmountsViewModel(RuntimeEnvironment.getApplication());
    LinkedHashMap<String, Long> again = new LinkedHashMap<>();
    // Maps the bagel line's id, read back as text, to a quantity of 1, though that line is already
    // fully refunded.
    again.put(value(c, "SELECT id FROM sale_line WHERE sale_id = ? AND sku = 'BAG-1'", first.key), 1L);
    // Runs the refund task on the worker directly, past the disabled button; its failure is read
    // from model.error.
    AppDriver.onWorker(app, new ProductLoadTask(model, first.key, again, "damaged", null, "cash", admin, null, 1));
    // The error code in the Result inside the Event must be TOO_MANY.
    assertEquals("TOO_MANY", ((Result) ((Event) model.error.d()).content).error().d);

    // Each refund in refund_no order: reason, method, subtotal, tax, total in cents, item count
    // and approver, which for both is the signed-in admin.
    assertEquals("damaged cash 450 45 495 1 Ada Admin, changed_mind card 1200 120 1320 3 Ada Admin",
        value(c, "SELECT GROUP_CONCAT(reason || ' ' || method || ' ' || subtotal || ' ' || tax_reversed || ' ' || total"
            + " || ' ' || item_count || ' ' || approved_by_name, ', ') FROM (SELECT * FROM refund WHERE sale_id = ? ORDER BY refund_no)", first.key));
    // Line amounts include tax: 495 for one coffee, 990 for two, 330 for the bagel.
    assertEquals("COF-1 1 495, COF-1 2 990, BAG-1 1 330", value(c, "SELECT GROUP_CONCAT(sku || ' ' || l.quantity || ' ' || amount, ', ')"
        + " FROM (SELECT l.* FROM refund_line l JOIN refund r ON r.id = l.refund_id WHERE r.sale_id = ? ORDER BY r.refund_no, l.line_no) l", first.key));
    // Every sold quantity is now matched by an equal refunded quantity.
    assertEquals("COF-1 3 3, BAG-1 1 1", value(c, "SELECT GROUP_CONCAT(sku || ' ' || quantity || ' ' || refunded_qty, ', ')"
        + " FROM (SELECT * FROM sale_line WHERE sale_id = ? ORDER BY line_no)", first.key));
    assertEquals("1815", value(c, "SELECT refunded_total FROM sale WHERE id = ?", first.key));
    // Back in stock: 50 coffees again; bagels 50 less the second sale's.
    assertEquals("50 49", value(c, "SELECT GROUP_CONCAT(s.pending_delta, ' ') FROM (SELECT st.pending_delta FROM stock_level st"
        + " JOIN product_variant v ON v.id = st.variant_id JOIN product p ON p.id = v.product_id WHERE p.sku IN (?, 'BAG-1') ORDER BY p.sku DESC) s", "COF-1"));
    // Each refund waits in the outbox for its sale's upload.
    assertEquals("2", value(c, "SELECT COUNT(*) FROM sync_queue q WHERE q.op_type = 'REFUND_CREATE' AND q.status = 'PENDING' AND q.depends_on ="
        + " (SELECT op_id FROM sync_queue WHERE op_type = 'ORDER_CREATE' AND entity_id = ?)", first.key));

    // A cashier who may refund but not approve: a manager's password is asked, a wrong one refused.
    app.back().click("More").click("Sign out").click("@button1");
    app.type("@username", "rita").type("@password", "Till-2026!x").click("Sign in");
    app.click("@salesFragment").click(second.name).click("@refundButton");
    // The note shows as soon as the refund screen opens for a user who cannot approve.
    assertTrue(app.text(), app.text().contains("A manager must approve this refund."));
    plus(app, 0);
    app.choose("@reason", "Wrong item").click("@confirm").click("@button1");
    // Confirming opens the approval dialog instead of saving the refund.
    assertTrue(app.text(), app.text().contains("[dialog]\nManager approval\n"));
    app.type("@username", "mona").type("@password", "Wrong-pass1").click("@button1");
    assertTrue(app.text(), app.text().contains("Wrong username or password."));
    // A refused approval writes no refund row.
    assertEquals("0", value(c, "SELECT COUNT(*) FROM refund WHERE sale_id = ?", second.key));
    // The username stays typed; only the password is replaced, with the one SalesHistoryTest.user
    // sets.
    app.type("@password", "Till-2026!x").click("@button1");
    assertTrue(app.text(), app.text().contains("Refunded\n-$3.30\nRefunds\n"));
    // The refund records the cashier as its user and the manager as approver, and it is still
    // PENDING upload.
    assertEquals("wrong_item 330 Rita Reyes Mona Marsh PENDING", value(c, "SELECT reason || ' ' || total || ' ' || user_name || ' ' || approved_by_name"
        + " || ' ' || sync_state FROM refund WHERE sale_id = ?", second.key));
  }

  /**
   * Presses the plus button in the given row of the refund lines, then settles so the screen has
   * caught up before the next step.
   */
  static void plus(AppDriver app, int row) {
    ((ViewGroup) app.view("@lines")).getChildAt(row).findViewById(R.id.plus).performClick();
    app.settle();
  }

  /** The first column of the first row of the query. */
  static String value(AppContainer c, String sql, Object arg) {
    try (Cursor cur = c.database.getOpenHelper().getReadableDatabase().query(sql, new Object[] {arg})) {
      assertTrue(sql, cur.moveToFirst());
      return cur.getString(0);
    }
  }
}
