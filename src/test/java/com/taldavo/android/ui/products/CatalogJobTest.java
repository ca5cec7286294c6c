/*
 * Sets up a signed-in admin through the app's own container on a background thread, then drives
 * the product screens with AppDriver to create a simple product and a three-variant one, check SKU
 * validation, search by name, SKU and barcode, filter by category, edit a price and adjust one
 * variant's stock. Results are checked both on screen and in the database through raw SQL in
 * query, whose LEVEL statement gives the Medium tee's on-hand count.
 */
package com.taldavo.android.ui.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import app.util3.ProductRow;
import java.util.ArrayList;
import java.util.List;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.taldavo.android.R;
import app.session.SettingKey;
import com.taldavo.android.ui.main.MainActivity;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.host.AppDriver;
import core.AppContainer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** From the start, a signed-in admin creates products, finds them, edits one, and adjusts stock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h860dp")
public class CatalogJobTest {
  /** A finished setup with one super admin, through the app's own classes. */
  public static AppDriver signedIn() throws Exception {
    AppContainer container = ((PosApp) RuntimeEnvironment.getApplication()).components;
    // The setup writes run on their own thread, and join waits for them, so the admin, its session
    // and the finished-setup flag all exist before any activity starts.
    Thread setup = new Thread(() -> {
      container.ensureReady();
      container.users.ensureBuiltInRoles();
      container.session.setCurrent(container.users.toUserContext(
          container.users.createUser("admin", "Ada Admin", "", "Till-2026!".toCharArray())));
      container.settings.putSetting(SettingKey.SETUP_COMPLETED, "true");
    });
    setup.start();
    setup.join();
    AppDriver app = AppDriver.launch();
    // With SETUP_COMPLETED set to true, MainActivity is opened directly from the launched activity
    // instead of going through the setup screens.
    app.top().startActivity(new Intent(app.top(), MainActivity.class));
    app.settle();
    return app;
  }

  /**
   * Needs the variant row at index to exist already: the form starts with one row and each "Add
   * variant" adds one, so two clicks allow indexes 0 to 2. The fields are set directly, then
   * settled so the form sees the new text.
   */
  static void row(AppDriver app, int index, String name, String sku, String price, String quantity) {
    View row = ((ViewGroup) app.view("@variants")).getChildAt(index);
    ((EditText) row.findViewById(R.id.variantName)).setText(name);
    ((EditText) row.findViewById(R.id.variantSku)).setText(sku);
    ((EditText) row.findViewById(R.id.price)).setText(price);
    ((EditText) row.findViewById(R.id.quantity)).setText(quantity);
    app.settle();
  }

  /** The names of the products the list holds (its adapter's current list). */
  static List<String> listed(AppDriver app) {
    // Settled twice so that the adapter's current list shows the result of the latest search or
    // filter before it is read.
    app.settle().settle();
    List<String> names = new ArrayList<>();
    for (Object row : ((ListAdapter<?, ?>) ((RecyclerView) app.view("@list")).getAdapter()).getCurrentList()) {
      names.add(((ProductRow) row).name);
    }
    return names;
  }

  @Test
  public void catalogJob() throws Exception {
    AppDriver app = signedIn();
    app.click("Products").click("@add");
    app.type("@name", "Espresso Beans").type("@sku", "ESP-001").type("@barcode", "5012345678900")
        .type("@category", "Coffee").type("@price", "12.50").type("@quantity", "5").click("Save");
    app.click("@add");
    app.type("@name", "Tee Shirt").type("@sku", "TEE-001").type("@category", "Apparel");
    app.click("Add variant").click("Add variant");
    row(app, 0, "Small", "TEE-S", "10", "3");
    row(app, 1, "Medium", "TEE-M", "10", "4");
    row(app, 2, "Large", "TEE-L", "11", "5");
    app.click("Save");
    // The summary line counts the variants that were filled, three here.
    assertTrue(app.text(), app.text().contains("TEE-001 · 3 variants"));

    // ESP-001 is already used by Espresso Beans, so this save is refused and the form stays open
    // for the next try.
    app.click("@add").type("@name", "Copy").type("@sku", "ESP-001").type("@category", "Coffee").type("@price", "1").click("Save");
    assertTrue(app.text().contains("Another product has this SKU."));
    app.type("@sku", "bad sku!").click("Save");
    assertTrue(app.text().contains("Use letters, digits, dashes and dots only."));
    // Leaves the unsaved form, so no third product is created.
    app.back();

    app.type("@search", "Espresso");
    assertEquals(List.of("Espresso Beans"), listed(app));
    app.type("@search", "TEE-001");
    assertEquals(List.of("Tee Shirt"), listed(app));
    app.type("@search", "5012345678900");
    assertEquals(List.of("Espresso Beans"), listed(app));
    // The search is cleared first, so only the category chip narrows the list.
    app.type("@search", "");
    app.click("Apparel");
    assertEquals(List.of("Tee Shirt"), listed(app));
    app.click("All");
    assertEquals(2, listed(app).size());

    // The local product, not yet uploaded, is edited.
    app.click("Espresso Beans").click("Edit").type("@price", "13.00").click("Save");
    // A price of 13.00 is stored as the integer 1300, two decimal places in minor units.
    assertEquals("1300", query("SELECT price FROM product_variant WHERE sku = 'ESP-001'"));

    // Stock of the Medium tee (4): received, removed; refused: more than is there, no quantity, no
    // note for "other", a count that changes nothing; counted.
    adjust(app, "Medium \u00b7 4", "Received", "6", "Purchase");
    // 4 received plus 6 gives 10.
    assertEquals("10", query(LEVEL));
    adjust(app, "Medium \u00b7 10", "Removed", "3", "Damaged");
    assertEquals("7", query(LEVEL));
    // Each refused save keeps the dialog open, so the next lines change fields in the same dialog.
    adjust(app, "Medium \u00b7 7", "Removed", "50", "Lost or stolen");
    assertTrue(app.text(), app.text().contains("More than is in stock."));
    app.type("@quantity", "0").click("Save");
    assertTrue(app.text(), app.text().contains("Enter a valid quantity."));
    app.type("@quantity", "1").choose("@reason", "Other").click("Save");
    assertTrue(app.text(), app.text().contains("Add a note."));
    // A count of 7 matches the current level of 7, so it is refused; Cancel closes the dialog.
    app.click("Stock count").type("@quantity", "7").click("Save");
    assertTrue(app.text(), app.text().contains("The quantity did not change."));
    app.click("Cancel");
    // Counting 9 against 7 is recorded as a COUNT with delta 2.
    adjust(app, "Medium \u00b7 7", "Stock count", "9", null);
    assertEquals("9", query(LEVEL));
    // Ordering by created_at and then rowid keeps insert order when timestamps tie; the four
    // refused attempts add no rows.
    assertEquals("RECEIVED 6 purchase,REMOVED -3 damaged,COUNT 2 count", query("SELECT group_concat(kind || ' ' || delta"
        + " || ' ' || reason) FROM (SELECT * FROM stock_adjustment WHERE sku = 'TEE-M' ORDER BY created_at, rowid)"));
    assertEquals("3", query("SELECT COUNT(*) FROM audit_log WHERE action = 'STOCK_ADJUSTED'"));
    assertEquals("3", query("SELECT COUNT(*) FROM sync_queue q JOIN product_variant v ON q.payload LIKE"
        + " '%\"localVariantId\":\"' || v.id || '\"%' WHERE q.op_type = 'STOCK_ADJUST' AND v.sku = 'TEE-M'"));
  }

  /**
   * The on-hand level is the server's quantity plus the adjustments not yet synced.
   */
  static final String LEVEL = "SELECT server_qty + pending_delta FROM stock_level l JOIN product_variant v"
      + " ON v.id = l.variant_id WHERE v.sku = 'TEE-M'";

  /** One stock adjustment through the product's details: variant, type, quantity, reason, Save. */
  static void adjust(AppDriver app, String variant, String type, String quantity, String reason) {
    // The variant's label embeds its current level, so callers pass the level expected after the
    // previous adjustment.
    app.click("Tee Shirt").click("Adjust stock").choose("@variant", variant).click(type).type("@quantity", quantity);
    if (reason != null) app.choose("@reason", reason);
    app.click("Save");
  }

  /**
   * Returns the first column of the first row as text, or null when the query yields no rows; it
   * runs on the calling thread.
   */
  public static String query(String sql) {
    try (Cursor c = ((PosApp) RuntimeEnvironment.getApplication()).components.database.getOpenHelper()
        .getReadableDatabase().query(sql)) {
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }
}
