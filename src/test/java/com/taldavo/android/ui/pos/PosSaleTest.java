/*
 * Runs one register session as a supervisor on a freshly set up till and checks every saved sale
 * in the database. supervisorAtTheTill must run first: it writes the store, the user, four
 * products and a drinks discount rule on a worker thread and stores the container in a static
 * field that the test body queries afterwards. The grid and cart helpers settle the driver and
 * read an adapter's current list; lineButton and heldRow press a row's button and then settle. The
 * body compares the sale, sale_line, payment, sync_queue, stock_level, payment_method, lookup and
 * held_sale rows with figures worked out from the prices in cents.
 */
package com.taldavo.android.ui.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.db.query.ConnectionAction;
import app.db.query.SaleRepository;
import app.session.SettingKey;
import app.util.DatabaseUtils;
import app.util3.ProductRow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.catalog.VariantInput;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.main.MainActivity;
import com.taldavo.android.ui.sales.SalesHistoryTest;
import core.AppContainer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import model.EncryptedRecord;
import model.JsonPayload;
import model.Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the start, a supervisor sells on the register screen: grid, search, category, wedge and
 * camera codes, variant chooser, quantities, discounts within the limit, a promotion, hold and
 * resume, cash and card through the payment sheet; each saved sale read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h860dp")
public class PosSaleTest {
  /**
   * Set at the start of supervisorAtTheTill; the test body uses it for direct database reads after
   * setup.
   */
  static AppContainer container;

  @Test
  public void sellOnTheRegister() throws Exception {
    AppDriver app = supervisorAtTheTill();
    app.click("@posFragment");
    // Unfiltered, the grid shows all four products in this order; the search narrows it by name
    // and an empty search restores it before the Food category is picked.
    assertEquals(List.of("Bagel", "Coffee", "Juice", "Tee Shirt"), grid(app));
    app.type("@search", "Jui");
    assertEquals(List.of("Juice"), grid(app));
    app.type("@search", "");
    app.click("Food");
    assertEquals(List.of("Bagel"), grid(app));
    app.click("All");

    // A tap, a keyboard-wedge scan of the same code (quantity 2), a tap, a camera scan.
    app.click("Coffee").keys("1001").click("Bagel");
    // The camera path is driven through the driver's run command with a scanned code; the code
    // keyed next matches no product and gives a message, not a line.
    app.click("@scanButton").run("scan 1003");
    app.keys("9999");
    assertTrue(app.text(), app.text().contains("No product for sale has this code."));
    app.click("View cart");
    // Coffee was tapped and then wedge-scanned, and both land on one line of quantity 2 rather
    // than two lines.
    assertEquals(List.of("Coffee:2", "Bagel:1", "Juice:1"), cart(app));
    app.passTime(4000);
    // Juice was set up with a stock of 1, so plus is refused and the cart stays as it was.
    lineButton(app, "Juice", R.id.plus);
    assertTrue(app.text(), app.text().contains("Not enough stock of Juice: 1 left."));
    assertEquals(List.of("Coffee:2", "Bagel:1", "Juice:1"), cart(app));

    // Gross 17.25; a supervisor may take 20% off (3.45) by hand; the drinks promotion is on top.
    app.click("Coffee").type("@discount", "1").click("@button1");
    app.passTime(4000);
    // With the 1.00 line discount taken, 3.00 off the order makes 4.00 by hand, above the 3.45
    // limit, so it is refused; 2.00 makes 3.00 and passes.
    app.click("@discountButton").type("@amount", "3").click("@button1");
    assertTrue(app.text(), app.text().contains("Discounts above 20% are not allowed for you."));
    app.click("@discountButton").type("@amount", "2").type("@reason", "Regular").click("@button1");
    assertTrue(app.text(), app.text().contains("Discount: Drinks 10%"));
    // The displayed total must match the 1410 stored below.
    assertEquals("$14.10", ((TextView) app.view("@totalValue")).getText().toString());

    app.click("@payButton");
    assertTrue(app.text(), app.text().contains("Cash") && app.text().contains("Card"));
    app.type("@tendered", "20").click("Complete sale");
    assertTrue(app.text(), app.text().contains("Change: $5.90"));
    String first = receipt(app);
    app.click("New sale");

    // One handle serves every read below and the DELETE near the end.
    SupportSQLiteDatabase db = container.database.getOpenHelper().getReadableDatabase();
    // 17.25 gross; 1.43 promotion (10% of the drinks' 14.25), 1.00 line, 2.00 order: 4.43 off;
    // 10% VAT on the 12.82 left is 1.28; 14.10 due, 5.90 back.
    try (Cursor c = db.query("SELECT item_count, subtotal, auto_discount, line_discount, order_discount,"
        + " discount_total, discount_reason, tax_amount, total, payment_method, tendered, change_due, id"
        + " FROM sale WHERE receipt_no = ?", new Object[] {first})) {
      assertTrue(c.moveToFirst());
      // item_count counts units: two coffees, a bagel and a juice give 4.
      assertEquals(4, c.getLong(0));
      assertEquals(1725, c.getLong(1));
      // Two coffees at 900 and the juice at 525 make 1425 in drinks; 10% is 142.5, stored as 143.
      assertEquals(143, c.getLong(2));
      assertEquals(100, c.getLong(3));
      assertEquals(200, c.getLong(4));
      assertEquals(443, c.getLong(5));
      assertEquals("Regular", c.getString(6));
      // 1725 less the 443 off leaves 1282; 10% of that is 128.2, stored as 128, and 1282 plus 128
      // is the 1410 total.
      assertEquals(128, c.getLong(7));
      assertEquals(1410, c.getLong(8));
      assertEquals("cash", c.getString(9));
      assertEquals(2000, c.getLong(10));
      assertEquals(590, c.getLong(11));
      String saleId = c.getString(12);
      try (Cursor lines = db.query("SELECT sku, quantity, discount, line_total FROM sale_line WHERE sale_id = ?"
          + " ORDER BY line_no", new Object[] {saleId})) {
        assertEquals(3, lines.getCount());
        lines.moveToFirst();
        assertEquals("COF-1", lines.getString(0));
        // The coffee line: 2 × 450 = 900 less its 100 discount gives 800, so line_total is taken
        // after the line discount but before the promotion and the order discount.
        assertEquals(2, lines.getLong(1));
        assertEquals(100, lines.getLong(2));
        assertEquals(800, lines.getLong(3));
      }
      try (Cursor pay = db.query("SELECT amount, tendered, change_due FROM payment WHERE sale_id = ?", new Object[] {saleId})) {
        assertTrue(pay.moveToFirst());
        assertEquals(1410, pay.getLong(0));
        assertEquals(590, pay.getLong(2));
      }
      // The queued order gives its total as a decimal string and names the applied promotion under
      // discount.automatic.
      try (Cursor out = db.query("SELECT payload FROM sync_queue WHERE entity_id = ? AND op_type = 'ORDER_CREATE'", new Object[] {saleId})) {
        assertTrue(out.moveToFirst());
        JsonObject order = JsonParser.parseString(out.getString(0)).getAsJsonObject();
        assertEquals("14.10", order.get("total").getAsString());
        assertEquals("Drinks 10%", order.getAsJsonObject("discount").getAsJsonArray("automatic").get(0).getAsJsonObject().get("name").getAsString());
      }
    }
    // Stock is the server quantity plus the local pending change: 50 set up, less the two coffees
    // sold, gives 48.
    try (Cursor c = db.query("SELECT l.server_qty + l.pending_delta FROM stock_level l JOIN product_variant v ON v.id = l.variant_id WHERE v.sku = 'COF-1'")) {
      assertTrue(c.moveToFirst());
      assertEquals(48, c.getLong(0));
    }

    // Several variants: the chooser. That sale is held; a card sale is made; the held one resumed and paid.
    app.click("Tee Shirt");
    // Tee Shirt has two variants, so the tap opens the chooser and the driver picks the Large
    // entry by its shown text.
    app.run("item Large · $10.00 · 5 in stock");
    // Holding under a typed name sets the count on the held button and empties the cart.
    app.click("View cart").click("@holdButton").type("Name (optional)", "Table 4").click("@button1");
    assertTrue(app.text(), app.text().contains("Held (1)"));
    assertTrue(cart(app).isEmpty());
    // One bagel: 300 plus 10% tax gives the 330 card sale checked below.
    app.click("View products").click("Bagel").click("View cart").click("@payButton");
    app.click("Card").type("@reference", "AUTH-77").click("Complete sale");
    String second = receipt(app);
    app.click("New sale").click("View cart").click("@heldButton");
    heldRow(app, 0);
    app.click("@button1");
    assertEquals(List.of("Tee Shirt · Large:1"), cart(app));
    // Exact tenders the total, so the third sale's tendered equals its total of 1100 (1000 plus
    // 10%) with no change.
    app.click("@payButton").click("Exact").click("Complete sale");
    String third = receipt(app);
    app.click("New sale");
    // A held sale deleted.
    app.click("Bagel").click("View cart").click("@holdButton").click("@button1");
    app.click("@heldButton");
    heldRow(app, 0);
    app.click("@button2");
    app.click("@button1");
    assertTrue(app.text(), app.text().contains("Held") && !app.text().contains("Held (1)"));

    // Receipt numbers end in a running count, so this order puts the sales in the order they were
    // completed and the card sale second.
    try (Cursor c = db.query("SELECT receipt_no, total, payment_method, tendered, change_due FROM sale ORDER BY receipt_no")) {
      assertEquals(3, c.getCount());
      c.moveToPosition(1);
      assertEquals(second, c.getString(0));
      assertTrue(second, second.endsWith("-000002"));
      assertEquals(330, c.getLong(1));
      assertEquals("card", c.getString(2));
      c.moveToPosition(2);
      assertEquals(third, c.getString(0));
      assertEquals(1100, c.getLong(1));
      assertEquals(1100, c.getLong(3));
      assertEquals(0, c.getLong(4));
    }
    try (Cursor c = db.query("SELECT reference FROM payment WHERE method = 'card'")) {
      assertTrue(c.moveToFirst());
      assertEquals("AUTH-77", c.getString(0));
    }
    try (Cursor c = db.query("SELECT COUNT(*) FROM held_sale")) {
      c.moveToFirst();
      assertEquals(0, c.getLong(0));
    }
    // An install that never met the backend has the till's own methods and refund lookups.
    try (Cursor c = db.query("SELECT group_concat(code || ':' || tendered || ':' || source) FROM payment_method")) {
      c.moveToFirst();
      // Each method is shown as code, tendered flag and source; both come from the till itself.
      assertEquals("cash:1:LOCAL,card:0:LOCAL", c.getString(0));
    }
    // UNION drops duplicate kinds, so the count is the number of distinct kinds found for the two
    // codes.
    try (Cursor c = db.query("SELECT kind FROM lookup WHERE code = 'other' UNION SELECT kind FROM lookup WHERE code = 'cash'")) {
      assertEquals(2, c.getCount());
    }

    // A held sale that is gone by the time it is resumed: the cart on the till is held and leaves
    // the till, and is not kept beside its held copy.
    app.click("View products").click("Coffee").click("View cart").click("@holdButton").click("@button1");
    // The coffee cart is already held when the bagel cart opens the held list.
    app.click("View products").click("Bagel").click("View cart").click("@heldButton");
    heldRow(app, 0);
    // The held row is removed from the database while its dialog is still open, so confirming
    // finds nothing to resume.
    db.execSQL("DELETE FROM held_sale");
    app.click("@button1");
    assertTrue(cart(app).isEmpty());
    // One row: the coffee's copy was deleted and the bagel cart was held in its place.
    try (Cursor c = db.query("SELECT COUNT(*) FROM held_sale")) {
      c.moveToFirst();
      assertEquals(1, c.getLong(0));
    }
  }

  /** The receipt number the "Sale complete" dialog shows. */
  static String receipt(AppDriver app) {
    String text = app.text();
    assertTrue(text, text.contains("Sale complete"));
    // The receipt number runs from after "Receipt " (8 characters) to the line's end: "Receipt
    // X-000001" gives "X-000001".
    int at = text.indexOf("Receipt ") + 8;
    return text.substring(at, text.indexOf('\n', at));
  }

  static List<String> grid(AppDriver app) {
    app.settle();
    List<String> names = new ArrayList<>();
    // Reads the rows the adapter currently holds, after the settle above.
    for (Object row : ((r1.f0_2) ((RecyclerView) app.view("@productGrid")).getAdapter()).getCurrentList()) {
      names.add(((ProductRow) row).name);
    }
    return names;
  }

  static List<String> cart(AppDriver app) {
    app.settle();
    List<String> lines = new ArrayList<>();
    for (Object line : ((r1.f0_2) ((RecyclerView) app.view("@cartList")).getAdapter()).getCurrentList()) {
      // A line reads as display name and quantity, as in "Coffee:2"; a variant's display name adds
      // the variant, as in "Tee Shirt · Large".
      lines.add(((app.sales2.LineItem) line).displayName() + ":" + ((app.sales2.LineItem) line).quantity);
    }
    return lines;
  }

  /** Clicks a button (−, +) on the cart row whose title is the given one. */
  static void lineButton(AppDriver app, String title, int id) {
    ViewGroup list = (ViewGroup) app.view("@cartList");
    // Only rows laid out as children are searched, so the row must be on screen; otherwise the
    // error shows the screen text.
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
        row.findViewById(id).performClick();
        app.settle();
        return;
      }
    }
    throw new AssertionError("no cart row " + title + "\n" + app.text());
  }

  static void heldRow(AppDriver app, int index) {
    // The latest dialog holds the held-sales list; index counts among its laid-out children.
    ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    list.performItemClick(list.getChildAt(index), index, index);
    app.settle();
  }

  /** A finished setup; a supervisor (20% discount limit) signed in; a small catalog and a promotion. */
  static AppDriver supervisorAtTheTill() throws Exception {
    container = ((PosApp) RuntimeEnvironment.getApplication()).components;
    // Runs on a worker because Room refuses the main thread, and is joined before launch so the
    // main screen opens on a finished setup.
    Thread setup = new Thread(() -> {
      container.ensureReady();
      Settings store = new Settings();
      store.label = "Corner Shop";
      // The "$" stored here is the symbol the totals show, as in "$14.10".
      store.locale = "$";
      store.username = "USD";
      store.limit = "10";
      store.enabled = true;
      container.storeRepository.saveStore(store);
      EncryptedRecord sam = container.users.createUser("sam", "Sam Seller", "", "Till-2026!x".toCharArray());
      // The record is changed after creation and written back, so the session built from it
      // carries the role value set in salt.
      sam.compressed = false;
      sam.salt = "role_supervisor";
      container.database.storeSettingsDao().update(sam);
      container.sessions.setCurrent(container.users.toUserContext(sam));
      container.settings.putSetting(SettingKey.SETUP_COMPLETED, "true");
      SalesHistoryTest.product(container, "Coffee", "COF-1", "1001", "Drinks", variant("", "", 450, 50));
      SalesHistoryTest.product(container, "Bagel", "BAG-1", "1002", "Food", variant("", "", 300, 50));
      // Juice has a stock of 1, which the plus check above relies on; Tee Shirt has two variants
      // and no code, so it is reached by tap and chooser.
      SalesHistoryTest.product(container, "Juice", "JUI-1", "1003", "Drinks", variant("", "", 525, 1));
      SalesHistoryTest.product(container, "Tee Shirt", "TEE", "", "Apparel", variant("Small", "TEE-S", 1000, 5), variant("Large", "TEE-L", 1000, 5));
      // 10% off drinks, as the backend's discount rules arrive at the till.
      Dto.RemoteDiscountRule rule = new Dto.RemoteDiscountRule();
      rule.id = "rule-drinks";
      rule.name = "Drinks 10%";
      rule.type = "seasonal";
      // With Food and Apparel excluded, only the Drinks products, Coffee and Juice, get 10% off.
      rule.excludedCategories = List.of("Food", "Apparel");
      rule.action = new Dto.RuleAction();
      rule.action.type = "percentage_off";
      rule.action.value = new BigDecimal("10");
      JsonPayload row = new JsonPayload();
      row.key = rule.id;
      row.label = rule.name;
      // Serialised with the sale service's own json instance, keyed and labelled by the rule's id
      // and name.
      row.json = app.sales2.SaleService.json.toJson(rule);
      row.timestamp = System.currentTimeMillis();
      SaleRepository rules = container.saleService.heldSaleDao;
      DatabaseUtils.perform((PosDatabase_Impl) rules.database, false, true, new ConnectionAction(rules, new ArrayList<>(List.of(row)), 0));
      // Set to null after the write, so the field keeps no rules loaded before the new row.
      container.saleService.discountRules = null;
    });
    setup.start();
    setup.join();
    // Launched only after the join, with the main screen started on top.
    AppDriver app = AppDriver.launch();
    app.top().startActivity(new Intent(app.top(), MainActivity.class));
    app.settle();
    return app;
  }

  /**
   * Prices are in cents, so 450 is $4.50; single-variant products pass an empty name and sku.
   */
  static VariantInput variant(String name, String sku, long price, long quantity) {
    VariantInput variant = new VariantInput();
    variant.name = name;
    variant.sku = sku;
    variant.price = price;
    variant.quantity = quantity;
    return variant;
  }
}
