package com.taldavo.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldavo.android.host.AppDriver;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On a wide screen (R.bool.nav_has_customers_reports true): the rail holds Customers, which
 * More then leaves out; Reports stays hidden from a cashier in both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w840dp-h1200dp")
public class CashierWideScreenTest {
  @Test
  public void customersOnTheRailNotInMore() throws Exception {
    AppDriver app = CashierScreensTest.signedInCashier();
    assertEquals(List.of("Home", "Sell", "Sales", "Products", "Customers", "More"), CashierScreensTest.visibleTabs(app));
    String more = app.click("More").text();
    assertTrue(more, more.contains("\nAdministration\nSettings\n"));
    assertFalse(more, more.contains("\nCustomers\n") || more.contains("\nWork\n"));
  }
}
