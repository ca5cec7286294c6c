package com.taldavo.android.ui.home;

import static com.taldavo.android.host.AppDriver.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import app.event.Event;
import app.result.Result;
import app.sales2.ItemRef;
import app.ui.handlers.CheckoutTask;
import app.ui.handlers.PosViewModel;
import app.ui.handlers.SaleActionRunnable;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.main.MainScreenTest;
import com.taldavo.android.ui.sales.SalesHistoryTest;
import core.AppContainer;
import android.database.Cursor;
import app.sales.PaymentAmountsViewModel;
import app.ui.product.ProductLoadTask;
import java.util.LinkedHashMap;
import model.Transaction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The dashboard's figures after two sales at the register and a refund (sale, refund,
 * sync_queue and stock figures, the last sales), the attention card and quick actions opening
 * their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class HomeTest {
  AppContainer c;

  @Test
  public void figuresAfterTwoSales() throws Exception {
    AppDriver app = MainScreenTest.signedInAdmin();
    c = ((PosApp) RuntimeEnvironment.getApplication()).components;
    String home = app.text();
    assertTrue(home, home.contains("Transactions\n0\n"));
    assertTrue(home, home.contains("No sales yet today."));

    onWorker(app, this::setUpTill);
    PosViewModel vm = new PosViewModel(RuntimeEnvironment.getApplication());
    app.settle();
    onWorker(app, new SaleActionRunnable(vm, "1001", 0));
    onWorker(app, new SaleActionRunnable(vm, "1001", 0));
    onWorker(app, new CheckoutTask(0, vm, new ItemRef(1000, "cash", null)));
    assertTrue(String.valueOf(((Result) ((Event) vm.totals.d()).content).error), ((Result) ((Event) vm.totals.d()).content).isSuccess());
    onWorker(app, new SaleActionRunnable(vm, "1002", 0));
    onWorker(app, new CheckoutTask(0, vm, new ItemRef(500, "cash", null)));
    Result second = (Result) ((Event) vm.totals.d()).content;
    assertTrue(String.valueOf(second.error), second.isSuccess());

    // 2 coffees 900 + 10% = 990, a bagel 300 + 10% = 330: 1320 in two sales; the two products and
    // the two orders wait for upload; the last bagel is sold, so it is low on stock.
    home = app.text();
    assertTrue(home, home.contains("Sales\n$13.20\nTransactions\n2\nAverage sale\n$6.60\nRefunds\n$0.00\n"));
    assertTrue(home, home.contains("4 changes are waiting to sync\n1 product is low on stock\n"));
    assertTrue(home, home.contains("Offline · 4 waiting"));
    assertTrue(home, home.matches("(?s).*-000002\n[^\n]+ · Ada Admin\nNot uploaded\n\\$3.30\nCash\nANDL-[A-Z0-9]+-000001\n.*\n\\$9.90\nCash\nCorner Shop\n.*"));
    assertTrue(home, home.contains("Sell\nSales\nReports\nSync\n"));

    // The bagel comes back, damaged: a cash refund of 330 through the refund screen's task.
    String saleId = ((Transaction) second.value).key;
    LinkedHashMap<String, Long> quantities = new LinkedHashMap<>();
    onWorker(app, () -> {
      try (Cursor line = c.database.getOpenHelper().getReadableDatabase().query("SELECT id FROM sale_line WHERE sale_id = ?", new Object[] {saleId})) {
        line.moveToFirst();
        quantities.put(line.getString(0), 1L);
      }
    });
    PaymentAmountsViewModel refunds = new PaymentAmountsViewModel(RuntimeEnvironment.getApplication());
    onWorker(app, new ProductLoadTask(refunds, saleId, quantities, "damaged", null, "cash", c.sessions.current, null, 1));
    Result refund = (Result) ((Event) refunds.error.d()).content;
    assertTrue(String.valueOf(refund.error), refund.isSuccess());

    // The refund counts among today's refunds, its outbox row waits too; the sale stays in the
    // day's sales and shows as refunded.
    home = app.text();
    assertTrue(home, home.contains("Transactions\n2\nAverage sale\n$6.60\nRefunds\n$3.30\n"));
    assertTrue(home, home.contains("5 changes are waiting to sync\n"));
    assertTrue(home, home.matches("(?s).*-000002\n[^\n]+ · Ada Admin\nNot uploaded\n\\$3.30\nRefunded\n.*"));
    app.click("5 changes are waiting to sync\n1 product is low on stock");
    NavHostFragment nav = (NavHostFragment) ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentById(R.id.nav_host);
    assertEquals(R.id.syncFragment, nav.getNavController().getCurrentDestination().getId());
    app.back();
    app.click("All sales");
    nav = (NavHostFragment) ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentById(R.id.nav_host);
    assertEquals(R.id.salesFragment, nav.getNavController().getCurrentDestination().getId());
  }

  /** A store with 10% tax and two products (the bagel's last one). */
  void setUpTill() {
    SalesHistoryTest.store(c, "Corner Shop");
    SalesHistoryTest.product(c, "Coffee", "COF-1", "1001", 450, 50);
    SalesHistoryTest.product(c, "Bagel", "BAG-1", "1002", 300, 1);
  }

}
