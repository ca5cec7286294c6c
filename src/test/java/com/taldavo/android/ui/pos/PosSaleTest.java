package com.taldavo.android.ui.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.event.Event;
import app.result.Result;
import app.sales2.ItemRef;
import app.sales2.LineItem;
import app.ui.handlers.CartSnapshot;
import app.ui.handlers.CheckoutTask;
import app.ui.handlers.DiscountTask;
import app.ui.handlers.PosViewModel;
import app.ui.handlers.SaleActionRunnable;
import app.ui.handlers.SaleFailure;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.auth.UserSession;
import com.google.android.material.datepicker.d_2;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.catalog.ProductCreateJob;
import com.taldavo.android.data.catalog.ProductSaver;
import com.taldavo.android.data.catalog.VariantInput;
import com.taldavo.android.host.AppDriver;
import core.AppContainer;
import java.util.ArrayList;
import java.util.UUID;
import model.EncryptedRecord;
import model.LocalItem;
import app.db.query.BatchAction;
import app.db.query.ComponentRegistry;
import app.util.DatabaseUtils;
import com.taldavo.android.data.db.PosDatabase_Impl;
import model.RecordState;
import model.Settings;
import model.Transaction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J6: a sale on the register from the app's start, through PosViewModel and the tasks the register
 * screen hands it, to the saved sale, lines, payment and outbox row read back.
 */
@RunWith(RobolectricTestRunner.class)
public class PosSaleTest {
  AppContainer container;

  @Test
  public void sellWithDiscountsAndPayCash() {
    AppDriver app = AppDriver.launch();
    container = ((PosApp) RuntimeEnvironment.getApplication()).components;
    // The till's data is set up off the main thread, as the app's own tasks do.
    onWorker(app, this::setUpTill);
    PosViewModel vm = new PosViewModel(RuntimeEnvironment.getApplication());
    app.settle();

    // Codes as the scanner or the search box hand them in; 1001 twice gives quantity 2.
    onWorker(app, new SaleActionRunnable(vm, "1001", 0));
    onWorker(app, new SaleActionRunnable(vm, "1002", 0));
    onWorker(app, new SaleActionRunnable(vm, "1003", 0));
    onWorker(app, new SaleActionRunnable(vm, "1001", 0));
    onWorker(app, new SaleActionRunnable(vm, "9999", 0));
    assertEquals("NO_CODE", lastError(vm));
    assertEquals(3, vm.cart.getLines().size());
    LineItem coffee = vm.cart.getLines().get(0);
    assertEquals(2, coffee.quantity);

    // Gross 1725; a supervisor may take 20% off, 345.
    onWorker(app, new DiscountTask(vm, coffee.variantId, 100));
    onWorker(app, new DiscountTask(vm, 200, "Regular", 2));
    onWorker(app, new DiscountTask(vm, 300, "Too much", 2));
    assertEquals("DISCOUNT_LIMIT", lastError(vm));
    assertEquals(200, vm.cart.orderDiscount);
    assertEquals("Regular", vm.cart.discountReason);
    CartSnapshot shown = (CartSnapshot) vm.cartState.d();
    assertEquals(345, shown.changeDue);

    onWorker(app, new CheckoutTask(0, vm, new ItemRef(2000, "cash", null)));
    Result result = (Result) ((Event) vm.totals.d()).content;
    assertTrue(String.valueOf(result.error), result.isSuccess());
    Transaction sale = (Transaction) result.value;
    assertTrue(vm.cart.isEmpty());

    // Read back: 1725 gross, 300 off, 10% VAT on the 1425 left (142.5 → 143), 1568 due, 432 back.
    SupportSQLiteDatabase db = container.database.getOpenHelper().getReadableDatabase();
    try (Cursor c = db.query("SELECT receipt_no, item_count, subtotal, line_discount, order_discount,"
        + " discount_total, discount_reason, tax_amount, total, payment_method, tendered, change_due, sync_state"
        + " FROM sale WHERE id = ?", new Object[] {sale.key})) {
      assertTrue(c.moveToFirst());
      assertTrue(c.getString(0), c.getString(0).matches("ANDL-[A-HJ-NP-Z2-9]{6}-000001"));
      assertEquals(4, c.getLong(1));
      assertEquals(1725, c.getLong(2));
      assertEquals(100, c.getLong(3));
      assertEquals(200, c.getLong(4));
      assertEquals(300, c.getLong(5));
      assertEquals("Regular", c.getString(6));
      assertEquals(143, c.getLong(7));
      assertEquals(1568, c.getLong(8));
      assertEquals("cash", c.getString(9));
      assertEquals(2000, c.getLong(10));
      assertEquals(432, c.getLong(11));
      assertEquals("PENDING", c.getString(12));
    }
    try (Cursor c = db.query("SELECT sku, quantity, discount, line_total FROM sale_line WHERE sale_id = ?"
        + " ORDER BY line_no", new Object[] {sale.key})) {
      assertEquals(3, c.getCount());
      c.moveToFirst();
      assertEquals("COF-1", c.getString(0));
      assertEquals(2, c.getLong(1));
      assertEquals(100, c.getLong(2));
      assertEquals(800, c.getLong(3));
    }
    try (Cursor c = db.query("SELECT amount, tendered, change_due FROM payment WHERE sale_id = ?",
        new Object[] {sale.key})) {
      assertTrue(c.moveToFirst());
      assertEquals(1568, c.getLong(0));
      assertEquals(2000, c.getLong(1));
      assertEquals(432, c.getLong(2));
    }
    try (Cursor c = db.query("SELECT payload, depends_on FROM sync_queue WHERE entity_id = ? AND op_type = 'ORDER_CREATE'",
        new Object[] {sale.key})) {
      assertTrue(c.moveToFirst());
      JsonObject order = JsonParser.parseString(c.getString(0)).getAsJsonObject();
      assertEquals("15.68", order.get("total").getAsString());
      assertEquals("1.43", order.getAsJsonObject("tax").get("amount").getAsString());
      // The products are still local: no server ids go out, and the order waits for their upload.
      assertTrue(order.getAsJsonArray("items").get(0).getAsJsonObject().get("productId") == null);
      assertTrue(c.getString(1) != null);
    }

    // A sale held, another made, the first resumed and paid: its held row goes with it.
    onWorker(app, new SaleActionRunnable(vm, "1002", 0));
    onWorker(app, new SaleActionRunnable(vm, "Table 4", 5));
    assertTrue(vm.cart.isEmpty());
    String heldId;
    try (Cursor c = db.query("SELECT id, label, total FROM held_sale")) {
      assertTrue(c.moveToFirst());
      heldId = c.getString(0);
      assertEquals("Table 4", c.getString(1));
      assertEquals(330, c.getLong(2));
    }
    onWorker(app, new SaleActionRunnable(vm, "1003", 0));
    onWorker(app, new CheckoutTask(0, vm, new ItemRef(578, "cash", null)));
    assertTrue(((Result) ((Event) vm.totals.d()).content).isSuccess());
    onWorker(app, new SaleActionRunnable(vm, heldId, 1));
    assertEquals("BAG-1", vm.cart.getLines().get(0).sku);
    onWorker(app, new CheckoutTask(0, vm, new ItemRef(500, "cash", null)));
    Transaction resumed = (Transaction) ((Result) ((Event) vm.totals.d()).content).value;
    try (Cursor c = db.query("SELECT receipt_no, total, change_due, (SELECT COUNT(*) FROM held_sale) FROM sale WHERE id = ?",
        new Object[] {resumed.key})) {
      assertTrue(c.moveToFirst());
      assertTrue(c.getString(0), c.getString(0).endsWith("-000003"));
      assertEquals(330, c.getLong(1));
      assertEquals(170, c.getLong(2));
      assertEquals(0, c.getLong(3));
    }
  }

  static void onWorker(AppDriver app, Runnable work) {
    Thread thread = new Thread(work);
    thread.start();
    try {
      thread.join();
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    app.settle();
  }

  static String lastError(PosViewModel vm) {
    SaleFailure failure = (SaleFailure) ((Event) vm.errorEvent.d()).content;
    return failure.error.code;
  }

  void setUpTill() {
    Settings store = new Settings();
    store.label = "Corner Shop";
    store.locale = "$";
    store.username = "USD";
    store.limit = "10";
    container.storeRepository.saveStore(store);
    // Cash, as the backend's bootstrap hands payment methods to the till (no backend here).
    ArrayList<LocalItem> methods = new ArrayList<>();
    methods.add(container.codeCatalog.newCodeEntry(0, "cash", "Cash", true));
    ComponentRegistry methodDao = container.database.paymentMethodDao();
    DatabaseUtils.perform((PosDatabase_Impl) methodDao.database, false, true, new BatchAction(methodDao, methods, 0));
    EncryptedRecord admin = container.users.createUser("sam", "Sam Seller", "", "Till-2026!x".toCharArray());
    // A supervisor may give up to 20% off.
    admin.compressed = false;
    admin.salt = "role_supervisor";
    container.database.storeSettingsDao().update(admin);
    UserSession session = container.users.toUserContext(admin);
    container.sessions.setCurrent(session);
    addProduct("Coffee", "COF-1", "1001", 450);
    addProduct("Bagel", "BAG-1", "1002", 300);
    addProduct("Juice", "JUI-1", "1003", 525);
  }

  void addProduct(String name, String sku, String barcode, long price) {
    ProductSaver saver = container.productSaver;
    d_2 form = new d_2();
    form.a = name;
    form.b = sku;
    form.c = barcode;
    form.d = "";
    form.e_2 = "Food";
    form.f = "";
    form.g = "";
    VariantInput variant = new VariantInput();
    variant.price = price;
    variant.quantity = 50;
    ((ArrayList) form.h).add(variant);
    assertTrue(saver.validate(form, null).errors.isEmpty());
    RecordState product = new RecordState();
    product.key = UUID.randomUUID().toString();
    product.location = "LOCAL";
    product.syncState = "PENDING";
    product.createdAt = System.currentTimeMillis();
    ProductSaver.applyForm(product, form, product.createdAt);
    saver.database.runInTransaction(new ProductCreateJob(saver, product, form, product.createdAt, 2, container.sessions.current));
  }
}
