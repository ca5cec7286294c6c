/*
 * Drives the customer screens end to end as a signed-in user: three customers added, one rejected
 * for a repeated phone and one for an empty name, an edit, and searches by name and by phone, with
 * the row count checked after each step. The test then reads the app's database directly to check
 * the outbox rows the screens queued. Last, it sells a new product with a customer picked at the
 * register and checks that the saved sale points at that customer's row.
 */
package com.taldavo.android.ui.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;
import com.google.android.material.chip.Chip;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.products.CatalogJobTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** From the start, a signed-in admin adds, edits and finds customers, and picks one for a sale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h860dp")
public class CustomersJobTest {
  /**
   * Returns the adapter's item count after settling the driver twice, so the count reflects the
   * latest search or save.
   */
  static int listed(AppDriver app) {
    app.settle().settle();
    return ((RecyclerView) app.view("@list")).getAdapter().getItemCount();
  }

  /**
   * On a failed validation the form stays open, so callers click Cancel after a rejected save
   * before going on.
   */
  static void add(AppDriver app, String name, String phone) {
    app.click("@add").type("@name", name).type("@phone", phone).click("Save");
  }

  @Test
  public void customersJob() throws Exception {
    AppDriver app = CatalogJobTest.signedIn();
    app.click("@moreFragment").click("Customers");
    add(app, "Maria Silva", "912345678");
    add(app, "Joao Costa", "913000111");
    add(app, "Ana Pereira", "914222333");
    assertEquals(3, listed(app));
    // Maria Silva already has this phone, so the save is refused with her name in the message and
    // the list still holds three.
    add(app, "Maria Again", "912345678");
    assertTrue(app.text(), app.text().contains("A customer with this phone or tax ID exists: Maria Silva"));
    app.click("Cancel");
    // An empty name is refused while the form, titled New customer, stays on screen.
    add(app, "", "915000000");
    assertTrue(app.text(), app.text().contains("New customer") && app.text().contains("Enter a name."));
    app.click("Cancel");
    assertEquals(3, listed(app));
    app.type("@search", "Joao");
    assertEquals(1, listed(app));
    app.click("Joao Costa");
    // The edited name must be found by a part of it, and a phone number must find Ana Pereira, so
    // search covers both fields.
    app.type("@name", "Joao Costa Jr").click("Save");
    app.type("@search", "Costa Jr");
    assertEquals(1, listed(app));
    app.type("@search", "914222333");
    assertEquals(1, listed(app));
    assertTrue(app.text(), app.text().contains("Ana Pereira"));

    // Each customer is queued for the backend once, with its latest details.
    SupportSQLiteDatabase db = ((PosApp) RuntimeEnvironment.getApplication()).components.database.getOpenHelper().getReadableDatabase();
    try (Cursor c = db.query("SELECT payload FROM sync_queue WHERE op_type = 'CUSTOMER_UPSERT'")) {
      // Three rows though Joao was saved twice, so the edit did not queue a second upsert; the
      // joined payloads must hold the edited name.
      assertEquals(3, c.getCount());
      StringBuilder payloads = new StringBuilder();
      while (c.moveToNext()) payloads.append(c.getString(0));
      assertTrue(payloads.toString(), payloads.toString().contains("Joao Costa Jr"));
    }

    // Picked at the register, removed, picked again: the sale carries the customer.
    app.click("@productsFragment").click("@add").type("@name", "Espresso").type("@sku", "ESP-1")
        .type("@category", "Coffee").type("@price", "2.50").type("@quantity", "10").click("Save");
    // The chip reads Add customer until someone is picked; its close icon puts that text back, and
    // picking again sets the name.
    app.click("@posFragment").click("Espresso").click("View cart").click("Add customer");
    app.type("@search", "Maria").click("Maria Silva");
    assertEquals("Maria Silva", ((Chip) app.view("@customerChip")).getText().toString());
    ((Chip) app.view("@customerChip")).performCloseIconClick();
    app.settle();
    assertEquals("Add customer", ((Chip) app.view("@customerChip")).getText().toString());
    app.click("Add customer").click("Maria Silva");
    app.click("@payButton").click("Exact").click("Complete sale");
    assertTrue(app.text(), app.text().contains("Sale complete"));
    // The cross join keeps the customer with Maria's phone; the second column is 1 when the sale's
    // customer_id equals that customer's id.
    try (Cursor c = db.query("SELECT s.customer_name, s.customer_id = k.id FROM sale s, customer k WHERE k.phone = '912345678'")) {
      assertTrue(c.moveToFirst());
      assertEquals("Maria Silva", c.getString(0));
      assertEquals(1, c.getLong(1));
    }
  }
}
