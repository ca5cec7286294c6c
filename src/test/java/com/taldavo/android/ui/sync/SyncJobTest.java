package com.taldavo.android.ui.sync;

import static com.taldavo.android.host.AppDriver.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import androidx.lifecycle.t0_2;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.event.Event;
import app.refund.RefundTask;
import app.stock.AdjustAction;
import app.result.Result;
import app.session.SettingKey;
import app.sales2.ItemRef;
import app.ui.handlers.CheckoutTask;
import app.ui.handlers.PosViewModel;
import app.ui.handlers.SaleActionRunnable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.main.MainScreenTest;
import core.AppContainer;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import model.EncryptedRecord;
import model.StockAdjustmentEntry;
import model.Transaction;
import model.TransferTask;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.BackendServer;

/**
 * The till connected to the backend stand-in syncs from the sync screen: what the server has
 * (its starting data plus a category, a product and a customer added to it) reaches the till, and
 * the account check locks a backend user's copy; two sales, a refund, a stock receipt, a customer
 * and a product made on the till reach the server; a SKU the server has is a problem resolved by
 * keep local, a customer it has one resolved by use server (the code offers "use server" for
 * CUSTOMER_EXISTS only); with the server down the pass is offline and the sale waits, then goes
 * through; a receipt counter behind the server's numbers is moved on.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {
  BackendServer server;
  AppContainer c;
  String serverToken;

  @After
  public void stopServer() {
    if (server != null) server.close();
  }

  @Test
  public void syncWithTheBackend() throws Exception {
    server = new BackendServer(0, serverData().toPath()).start();
    AppDriver app = MainScreenTest.signedInAdmin().network(true);
    c = ((PosApp) RuntimeEnvironment.getApplication()).components;
    Result[] connected = {null};
    onWorker(app, () -> connected[0] = c.backendClient.register(server.baseUrl(), null, null, null,
        "sk_test_5f2c9a0e7d3b41c6", "Till 1", c.sessions.current.id, "Ada Admin"));
    assertTrue(String.valueOf(connected[0].error), connected[0].isSuccess());

    // A backend user signed in online on this till, its copy with an older credential version.
    onWorker(app, () -> {
      c.loginManager.signInOnline("cashier", "Counter2024".toCharArray(), null);
      EncryptedRecord cashier = c.users.findUser("cashier");
      cashier.label = "0";
      c.database.storeSettingsDao().update(cashier);
    });

    // The server's data reaches the till; the account check locks the copy (password changed).
    syncNow(app);
    assertTrue(app.text(), app.text().contains("Up to date"));
    assertEquals(1, count("SELECT COUNT(*) FROM product WHERE sku = 'GRD-BASIL'"));
    assertEquals(1, count("SELECT COUNT(*) FROM category WHERE name = 'Garden'"));
    assertEquals(1, count("SELECT COUNT(*) FROM customer WHERE name = 'Rita Rocha'"));
    assertEquals(1, count("SELECT COUNT(*) FROM payment_method WHERE code = 'cash'"));
    assertEquals(1, count("SELECT credentials_stale FROM app_user WHERE username = 'cashier'"));

    // Two sales and a refund on the register, a customer and a product added on the till.
    PosViewModel vm = new PosViewModel(RuntimeEnvironment.getApplication());
    Transaction first = sell(app, vm, "5601234500028");
    sell(app, vm, "5601234500035");
    refund(app, first);
    String[] rejected = {null};
    onWorker(app, () -> c.database.runInTransaction(new t0_2(7, new AdjustAction(c.adjustment, variantOf("CLN-APC-750"),
        rejected, false, 5, "RECEIVED", System.currentTimeMillis(), "purchase", null, c.sessions.current, new StockAdjustmentEntry[1]))));
    assertEquals(null, rejected[0]);
    app.back().click("Customers").click("@add").type("@name", "Tomas Till").type("@phone", "917000111").click("Save").back();
    app.click("@productsFragment").click("@add").type("@name", "Till Mug").type("@sku", "TILL-MUG").type("@category", "Household")
        .type("@price", "7.50").type("@quantity", "4").click("Save");
    syncNow(app);
    assertEquals(0, count("SELECT COUNT(*) FROM sync_queue WHERE status <> 'DONE'"));
    JsonObject totals = call("GET", "android/reports/store", null).getAsJsonObject("totals");
    assertEquals(2, totals.get("orders").getAsInt());
    assertEquals(1, totals.get("refunds").getAsInt());
    assertTrue(call("GET", "android/changes?entity=customers", null).toString().contains("Tomas Till"));
    assertTrue(call("GET", "android/changes?entity=products", null).toString().contains("TILL-MUG"));
    // The cleaner's 2 on the server, 5 received on the till.
    assertEquals(7, serverQuantity("CLN-APC-750"));

    // Another till uploads a product, then a customer; this till adds the same SKU, then phone.
    call("POST", "android/sync/push", "{\"operations\":[{\"opId\":\"o1\",\"type\":\"PRODUCT_CREATE\",\"payload\":"
        + "{\"clientId\":\"x1\",\"name\":\"Clay pot\",\"sku\":\"POT-CLAY\",\"variants\":[{\"sku\":\"POT-CLAY\",\"price\":5}]}}]}");
    app.click("@productsFragment").click("@add").type("@name", "Clay pot").type("@sku", "POT-CLAY").type("@category", "Household")
        .type("@price", "5").type("@quantity", "1").click("Save");
    syncNow(app);
    assertTrue(app.text(), app.text().contains("The SKU is used by another product on the server."));
    // Retried, the server refuses it again; kept local, its upload is dropped.
    String blocked = "SELECT MAX(last_attempt_at) FROM sync_queue WHERE entity_type = 'product' AND status = 'BLOCKED'";
    long sentBefore = count(blocked);
    app.click("Retry");
    assertTrue(app.text(), app.text().contains("The SKU is used by another product on the server."));
    assertTrue(count(blocked) > sentBefore);
    app.click("Keep local").click("Keep local");
    assertTrue(app.text(), app.text().contains("No problems."));
    assertEquals(1, count("SELECT COUNT(*) FROM sync_queue WHERE entity_type = 'product' AND status = 'CANCELLED'"));

    call("POST", "android/sync/push", "{\"operations\":[{\"opId\":\"o2\",\"type\":\"CUSTOMER_UPSERT\",\"payload\":"
        + "{\"clientCustomerId\":\"x2\",\"name\":\"Vera Vale\",\"phone\":\"918000222\"}}]}");
    app.back().click("Customers").click("@add").type("@name", "Vera Vale").type("@phone", "918000222").click("Save").back();
    syncNow(app);
    assertTrue(app.text(), app.text().contains("A customer with these details exists on the server."));
    app.click("Use server");
    assertTrue(app.text(), app.text().contains("No problems."));
    assertEquals(1, count("SELECT COUNT(*) FROM customer WHERE name = 'Vera Vale' AND active = 1 AND server_id IS NOT NULL"));
    assertEquals(0, count("SELECT COUNT(*) FROM customer WHERE name = 'Vera Vale' AND server_id IS NULL AND active = 1"));
    assertEquals(0, count("SELECT COUNT(*) FROM sync_queue WHERE status NOT IN ('DONE', 'CANCELLED')"));

    // The server down: the pass is offline and the sale waits; back up, it goes through.
    server.stop();
    sell(app, vm, "5601234500035");
    app.click("Sync now");
    assertEquals("OFFLINE", c.settings.getSettingString(SettingKey.LAST_SYNC_ERROR));
    assertTrue(app.text(), app.text().contains("Waiting to sync"));
    assertEquals(1, count("SELECT COUNT(*) FROM sync_queue WHERE entity_type = 'sale' AND status = 'PENDING'"));
    server.start();
    app.click("Sync now");
    assertTrue(app.text(), app.text().contains("Up to date"));
    assertEquals(0, count("SELECT COUNT(*) FROM sync_queue WHERE status = 'PENDING'"));
    assertEquals(3, call("GET", "android/reports/store", null).getAsJsonObject("totals").get("orders").getAsInt());

    // A till restored with a receipt counter behind the server's numbers: the pass moves it on.
    onWorker(app, () -> {
      c.database.getOpenHelper().getWritableDatabase().execSQL("UPDATE counter SET value = 1 WHERE name = 'receipt'");
      c.settings.putSetting(SettingKey.COUNTERS_CHECK, "true");
    });
    app.click("Sync now");
    assertEquals("false", c.settings.getSettingString(SettingKey.COUNTERS_CHECK));
    assertEquals(3, count("SELECT value FROM counter WHERE name = 'receipt'"));

    // A full resync, confirmed: every feed from its start again, the catalog as before.
    long products = count("SELECT COUNT(*) FROM product");
    app.click("Full resync").click("@button1");
    assertTrue(app.text(), app.text().contains("Up to date"));
    assertEquals(products, count("SELECT COUNT(*) FROM product"));
  }

  /** The sync screen (More, Sync) and its "Sync now". */
  static void syncNow(AppDriver app) {
    app.click("@moreFragment");
    if (!app.text().contains("Sync now")) app.click("Sync");
    app.click("Sync now");
  }

  Transaction sell(AppDriver app, PosViewModel vm, String code) {
    onWorker(app, new SaleActionRunnable(vm, code, 0));
    onWorker(app, new CheckoutTask(0, vm, new ItemRef(2000, "cash", null)));
    Result sold = (Result) ((Event) vm.totals.d()).content;
    assertTrue(String.valueOf(sold.error), sold.isSuccess());
    return (Transaction) sold.value;
  }

  /** The sale's first line refunded as the refund screen hands it on (reason, method, approver). */
  void refund(AppDriver app, Transaction sale) {
    LinkedHashMap<String, Long> quantities = new LinkedHashMap<>();
    SupportSQLiteDatabase db = c.database.getOpenHelper().getReadableDatabase();
    try (Cursor cursor = db.query("SELECT id FROM sale_line WHERE sale_id = ?", new Object[] {sale.key})) {
      cursor.moveToFirst();
      quantities.put(cursor.getString(0), 1L);
    }
    String[] error = {null};
    TransferTask[] saved = {null};
    onWorker(app, () -> c.database.runInTransaction(new t0_2(7, new RefundTask(c.settingsHolder, sale.key, error, quantities,
        "damaged", null, "cash", c.sessions.current, c.sessions.current, System.currentTimeMillis(), saved))));
    assertEquals(null, error[0]);
  }

  /** The stand-in's starting data with a category, a product and a customer added on the server. */
  static File serverData() throws Exception {
    File file = new File("stubs/backend-data.json").exists() ? new File("stubs/backend-data.json") : new File("../stubs/backend-data.json");
    JsonObject data = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
    data.getAsJsonArray("categories").add(JsonParser.parseString(
        "{\"id\":\"cat_9\",\"name\":\"Garden\",\"subcategories\":[\"Seeds\"]}"));
    data.getAsJsonArray("products").add(JsonParser.parseString(
        "{\"id\":\"p_90\",\"name\":\"Basil seeds\",\"sku\":\"GRD-BASIL\",\"category\":\"Garden\",\"subcategory\":\"Seeds\","
            + "\"status\":\"active\",\"variants\":[{\"id\":\"pv_90\",\"variantId\":\"v_90\",\"sku\":\"GRD-BASIL\","
            + "\"name\":\"Basil seeds\",\"attributes\":{},\"price\":2.50,\"cost\":0.80,\"threshold\":3,\"stock\":{\"st_1\":15}}]}"));
    data.getAsJsonArray("customers").add(JsonParser.parseString(
        "{\"id\":\"cus_9\",\"customerCode\":\"C0009\",\"name\":\"Rita Rocha\",\"phone\":\"+351916000999\","
            + "\"membershipTier\":\"Bronze\",\"loyaltyPoints\":0,\"active\":true}"));
    File copy = File.createTempFile("backend-data", ".json");
    copy.deleteOnExit();
    Files.writeString(copy.toPath(), data.toString());
    return copy;
  }

  /** The server's stock of a variant in this till's store. */
  long serverQuantity(String sku) throws Exception {
    for (var item : call("GET", "android/changes?entity=products", null).getAsJsonArray("items")) {
      for (var variant : item.getAsJsonObject().getAsJsonArray("variants")) {
        JsonObject v = variant.getAsJsonObject();
        if (sku.equals(v.get("sku").getAsString())) return v.get("quantity").getAsLong();
      }
    }
    throw new AssertionError("no variant " + sku);
  }

  String variantOf(String sku) {
    SupportSQLiteDatabase db = c.database.getOpenHelper().getReadableDatabase();
    try (Cursor cursor = db.query("SELECT id FROM product_variant WHERE sku = ?", new Object[] {sku})) {
      cursor.moveToFirst();
      return cursor.getString(0);
    }
  }

  long count(String sql) {
    SupportSQLiteDatabase db = c.database.getOpenHelper().getReadableDatabase();
    try (Cursor cursor = db.query(sql)) {
      cursor.moveToFirst();
      return cursor.getLong(0);
    }
  }

  /** A GET or POST to the stand-in as another till of the same store (its own API-key device). */
  JsonObject call(String method, String path, String body) throws Exception {
    if (serverToken == null) {
      serverToken = "";
      JsonObject reg = call("POST", "android/devices/register", "{\"deviceId\":\"checker\",\"deviceName\":\"Checker\"}");
      serverToken = reg.get("token").getAsString();
    }
    HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
    http.setRequestMethod(method);
    if (serverToken.isEmpty()) http.setRequestProperty("X-API-Key", "sk_test_5f2c9a0e7d3b41c6");
    else http.setRequestProperty("Authorization", "Bearer " + serverToken);
    if (body != null) {
      http.setDoOutput(true);
      try (OutputStream out = http.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
    }
    try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
      return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
    }
  }
}
