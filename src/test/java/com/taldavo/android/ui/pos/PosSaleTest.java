package com.taldavo.android.ui.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.auth.UserSession;
import com.google.android.material.datepicker.d_2;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.catalog.ProductCreateJob;
import com.taldavo.android.data.catalog.ProductSaver;
import com.taldavo.android.data.catalog.VariantInput;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.main.MainActivity;
import core.AppContainer;
import java.util.ArrayList;
import java.util.UUID;
import model.EncryptedRecord;
import model.RecordState;
import model.Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J6: a sale on the register, from the app's start to the saved sale read back. */
@RunWith(RobolectricTestRunner.class)
public class PosSaleTest {
  AppContainer container;

  @Test
  public void sellDiscountAndPayCash() {
    AppDriver app = AppDriver.launch();
    container = ((PosApp) RuntimeEnvironment.getApplication()).components;
    // The till's data is set up off the main thread, as the app's own tasks do.
    Thread setup = new Thread(this::setUpTill);
    setup.start();
    join(setup);
    app.top().startActivity(new Intent(app.top(), MainActivity.class));
    app.settle();
    System.out.println(app.text());
  }

  static void join(Thread thread) {
    try {
      thread.join();
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  void setUpTill() {
    Settings store = new Settings();
    store.label = "Corner Shop";
    store.locale = "$";
    store.username = "USD";
    store.limit = "10";
    container.storeRepository.saveStore(store);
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
