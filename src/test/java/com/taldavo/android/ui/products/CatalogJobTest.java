package com.taldavo.android.ui.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

/** J9: from the start, a signed-in admin creates products, finds them, and adjusts stock. */
@RunWith(RobolectricTestRunner.class)
public class CatalogJobTest {
  /** A finished setup with one super admin, through the app's own classes. */
  public static AppDriver signedIn() throws Exception {
    AppContainer container = ((PosApp) RuntimeEnvironment.getApplication()).components;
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
    app.top().startActivity(new Intent(app.top(), MainActivity.class));
    app.settle();
    return app;
  }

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
    assertTrue(app.text(), app.text().contains("TEE-001 · 3 variants"));

    app.click("@add").type("@name", "Copy").type("@sku", "ESP-001").type("@category", "Coffee").type("@price", "1").click("Save");
    assertTrue(app.text().contains("Another product has this SKU."));
    app.type("@sku", "bad sku!").click("Save");
    assertTrue(app.text().contains("Use letters, digits, dashes and dots only."));
    app.back();

    app.type("@search", "Espresso");
    assertEquals(List.of("Espresso Beans"), listed(app));
    app.type("@search", "TEE-001");
    assertEquals(List.of("Tee Shirt"), listed(app));
    app.type("@search", "5012345678900");
    assertEquals(List.of("Espresso Beans"), listed(app));
    app.type("@search", "");
    app.click("Apparel");
    assertEquals(List.of("Tee Shirt"), listed(app));
    app.click("All");
    assertEquals(2, listed(app).size());
  }
}
