package com.taldavo.android.ui.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.products.CatalogJobTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10: from the start, a signed-in admin adds, edits and finds customers. */
@RunWith(RobolectricTestRunner.class)
public class CustomersJobTest {
  static int listed(AppDriver app) {
    app.settle().settle();
    return ((RecyclerView) app.view("@list")).getAdapter().getItemCount();
  }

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
    add(app, "Maria Again", "912345678");
    assertTrue(app.text(), app.text().contains("A customer with this phone or tax ID exists: Maria Silva"));
    app.click("Cancel");
    add(app, "", "915000000");
    assertTrue(app.text(), app.text().contains("New customer"));
    app.click("Cancel");
    assertEquals(3, listed(app));
    app.type("@search", "Joao");
    assertEquals(1, listed(app));
    app.click("Joao Costa");
    app.type("@name", "Joao Costa Jr").click("Save");
    app.type("@search", "Costa Jr");
    assertEquals(1, listed(app));
    app.type("@search", "914222333");
    assertEquals(1, listed(app));
    assertTrue(app.text(), app.text().contains("Ana Pereira"));
  }
}
