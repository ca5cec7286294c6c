package com.taldavo.android.ui.sales;

import static com.taldavo.android.host.AppDriver.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import app.auth.Permission;
import app.auth.UserSession;
import app.event.Event;
import app.reports.UserFormHandler;
import app.result.Result;
import app.sales2.ItemRef;
import app.session.UserForm;
import app.ui.handlers.CheckoutTask;
import app.ui.handlers.PosViewModel;
import app.ui.handlers.SaleActionRunnable;
import app.users.UsersViewModel;
import com.google.android.material.datepicker.d_2;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.catalog.ProductCreateJob;
import com.taldavo.android.data.catalog.ProductSaver;
import com.taldavo.android.data.catalog.VariantInput;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.products.CatalogJobTest;
import core.AppContainer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.UUID;
import model.EncryptedRecord;
import model.RecordState;
import model.Settings;
import model.Transaction;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.PrinterListener;

/**
 * Two cashiers sell at the register; the admin finds both sales in the history and filters them
 * by cashier and by payment method; a cashier without the view-all permission sees only their own;
 * the detail shows lines, payment and refunds, and a reprint raises the print count.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesHistoryTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void listFilterDetailReprint() throws Exception {
    AppDriver app = CatalogJobTest.signedIn();
    AppContainer c = ((PosApp) RuntimeEnvironment.getApplication()).components;
    UserSession admin = c.sessions.current;
    UserSession[] cashiers = new UserSession[2];
    onWorker(app, () -> {
      till(c);
      cashiers[0] = cashier(c, admin, "cara", "Cara Cole");
      cashiers[1] = cashier(c, admin, "dino", "Dino Diaz");
    });
    String[] receipts = {
      sell(app, c, cashiers[0], new String[] {"1001"}, new ItemRef(1000, "cash", null)).name,
      sell(app, c, cashiers[1], new String[] {"1002"}, new ItemRef(330, "card", "AUTH-77")).name};
    c.sessions.setCurrent(admin);
    PrinterListener printer = new PrinterListener(0, folder.newFolder("printer")).start();
    app.click("More").click("Printer").choose("@type", "Network");
    app.type("@network", "127.0.0.1:" + printer.port()).click("Save").back();
    app.click("@salesFragment");
    assertEquals(List.of(receipts[1], receipts[0]), listed(app));
    assertTrue(app.text(), app.text().contains("2 sales"));

    // By cashier, then by payment method, as the chips' option dialogs offer them.
    app.click("@chip_user").item("Cara Cole");
    assertEquals(List.of(receipts[0]), listed(app));
    assertTrue(app.text(), app.text().contains("1 sale · Filtered"));
    app.click("@chip_clear").click("@chip_payment").item("Card");
    assertEquals(List.of(receipts[1]), listed(app));
    app.click("@chip_payment").item("Cash");
    assertEquals(List.of(receipts[0]), listed(app));
    app.click("@chip_clear");
    assertEquals(2, listed(app).size());
    // By day, upload state and receipt number.
    app.click("@chip_date").item("Yesterday");
    assertEquals(List.of(), listed(app));
    app.click("@chip_date").item("Today");
    assertEquals(2, listed(app).size());
    app.click("@chip_status").item("Uploaded");
    assertEquals(List.of(), listed(app));
    app.click("@chip_status").item("Not uploaded");
    assertEquals(2, listed(app).size());
    app.type("@search", receipts[1].substring(receipts[1].length() - 3));
    assertEquals(List.of(receipts[1]), listed(app));
    app.type("@search", "").click("@chip_clear");

    // The detail: lines, totals, payment.
    String detail = app.click(receipts[1]).text();
    assertTrue(detail, detail.contains("Dino Diaz\n1 × Bagel"));
    assertTrue(detail, detail.contains("Total\n$3.30\nPaid by Card\n$3.30"));
    // The receipt preview, printed from there; then a reprint from the detail, each counted.
    String receipt = app.click("View receipt").text();
    assertTrue(receipt, receipt.contains("Paid by Card               $3.30\nReference                AUTH-77\n"));
    app.click("Print receipt");
    app.waitFor(() -> printer.received().size() == 1 && app.text().contains("Reprint receipt"));
    app.click("Reprint receipt");
    app.waitFor(() -> printer.received().size() == 2);
    assertTrue(new String(Files.readAllBytes(printer.received().get(1).toPath()), StandardCharsets.ISO_8859_1).contains(receipts[1]));
    try (Cursor cur = c.database.getOpenHelper().getReadableDatabase().query(
        "SELECT print_count FROM sale WHERE receipt_no = ?", new Object[] {receipts[1]})) {
      assertTrue(cur.moveToFirst());
      assertEquals(2, cur.getInt(0));
    }
    printer.close();

    // A cashier without the view-all permission signs in and sees only her own sale.
    app.back().click("More").click("Sign out").click("@button1");
    app.type("@username", "cara").type("@password", "Till-2026!x").click("Sign in");
    app.click("@salesFragment");
    assertEquals(List.of(receipts[0]), listed(app));
    assertFalse(app.view("@chip_payment").getRootView().findViewById(R.id.chip_user).isShown());
    app.click("@chip_payment").item("Card");
    assertEquals(List.of(), listed(app));
  }

  /** The receipt numbers the list holds (its adapter's current list), newest first. */
  static List<String> listed(AppDriver app) {
    app.settle().settle();
    List<String> receipts = new ArrayList<>();
    for (Object row : ((r1.f0_2) ((RecyclerView) app.view("@list")).getAdapter()).getCurrentList()) {
      receipts.add(((Transaction) row).name);
    }
    return receipts;
  }

  /** A cashier as the user editor saves one: the built-in cashier role and extra grants. */
  public static UserSession cashier(AppContainer c, UserSession admin, String username, String name, Permission... grants) {
    return user(c, admin, username, name, "role_cashier", grants);
  }

  static UserSession user(AppContainer c, UserSession admin, String username, String name, String role, Permission... grants) {
    UsersViewModel users = new UsersViewModel();
    users.container = c;
    UserForm form = new UserForm();
    form.username = username;
    form.nickname = name;
    form.email = "";
    form.role = role;
    form.permissions = new EnumMap(Permission.class);
    for (Permission grant : grants) form.permissions.put(grant, Boolean.TRUE);
    form.password = "Till-2026!x".toCharArray();
    Result saved = new UserFormHandler(users, null, form, admin).perform();
    assertTrue(String.valueOf(saved.error), saved.isSuccess());
    return c.users.toUserContext((EncryptedRecord) saved.value);
  }

  /** The codes scanned at the register by the given cashier, paid with the given method. */
  public static Transaction sell(AppDriver app, AppContainer c, UserSession cashier, String[] codes, ItemRef payment) {
    c.sessions.setCurrent(cashier);
    PosViewModel vm = new PosViewModel(RuntimeEnvironment.getApplication());
    for (String code : codes) onWorker(app, new SaleActionRunnable(vm, code, 0));
    onWorker(app, new CheckoutTask(0, vm, payment));
    Result result = (Result) ((Event) vm.totals.d()).content;
    assertTrue(String.valueOf(result.error), result.isSuccess());
    return (Transaction) result.value;
  }

  /** The store and two products, as setup and the catalog screens save them. */
  public static void till(AppContainer c) {
    store(c, "Harbour Shop");
    product(c, "Coffee", "COF-1", "1001", 450, 50);
    product(c, "Bagel", "BAG-1", "1002", 300, 50);
  }

  /** A store in dollars with 10% tax, as setup saves it. */
  public static void store(AppContainer c, String name) {
    Settings store = new Settings();
    store.label = name;
    store.locale = "$";
    store.username = "USD";
    store.limit = "10";
    c.storeRepository.saveStore(store);
  }

  /** A Food product of one variant, saved as the editor saves it. */
  public static void product(AppContainer c, String name, String sku, String barcode, long price, long quantity) {
    VariantInput variant = new VariantInput();
    variant.price = price;
    variant.quantity = quantity;
    product(c, name, sku, barcode, "Food", variant);
  }

  /** A product with its variants, checked and saved as the editor saves it. */
  public static void product(AppContainer c, String name, String sku, String barcode, String category, VariantInput... variants) {
    ProductSaver saver = c.productSaver;
    d_2 form = new d_2();
    form.a = name;
    form.b = sku;
    form.c = barcode;
    form.d = "";
    form.e_2 = category;
    form.f = "";
    form.g = "";
    for (VariantInput variant : variants) ((ArrayList) form.h).add(variant);
    assertTrue(saver.validate(form, null).errors.toString(), saver.validate(form, null).errors.isEmpty());
    RecordState product = new RecordState();
    product.key = UUID.randomUUID().toString();
    product.location = "LOCAL";
    product.syncState = "PENDING";
    product.createdAt = System.currentTimeMillis();
    ProductSaver.applyForm(product, form, product.createdAt);
    saver.database.runInTransaction(new ProductCreateJob(saver, product, form, product.createdAt, 2, c.sessions.current));
  }
}
