/*
 * Builds two days of sales by two cashiers and checks the four report types against them. The
 * register stamps sales with Robolectric's clock, so two sales made after SystemClock is moved
 * back one day count as yesterday's, and two made after it is restored count as today's. The admin
 * refunds one of today's sales through the UI. A table of report, date range and expected text
 * then drives the report and date chips. Last, the cashier chip and a second sign-in check the
 * figures for one cashier.
 */
package com.taldavo.android.ui.reports;

import static com.taldavo.android.ui.sales.SalesHistoryTest.cashier;
import static com.taldavo.android.ui.sales.SalesHistoryTest.sell;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import app.auth.Permission;
import app.auth.UserSession;
import app.sales2.ItemRef;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.products.CatalogJobTest;
import com.taldavo.android.ui.sales.SalesHistoryTest;
import core.AppContainer;
import model.Transaction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Two cashiers sell at the register yesterday and today, and a sale is refunded today; the
 * summary, users, payments and refunds reports show those figures for each day and for both, and
 * the cashier filter narrows them to one cashier; a cashier without the all-users right sees only his own.
 */
@RunWith(RobolectricTestRunner.class)
// The register and the refund stamp System.currentTimeMillis(): instrumented, it reads Robolectric's clock.
@Config(qualifiers = "w411dp-h1600dp", instrumentedPackages = {"app.db", "app.ui.handlers", "app.ui.product"})
public class ReportsTwoDaysTest {
  @Test
  public void twoDaysTwoCashiers() throws Exception {
    AppDriver app = CatalogJobTest.signedIn();
    AppContainer c = ((PosApp) RuntimeEnvironment.getApplication()).components;
    UserSession admin = c.sessions.current;
    // Filled inside the worker lambda, which can only write into elements of an effectively final
    // local array, and read after onWorker returns.
    UserSession[] staff = new UserSession[2];
    AppDriver.onWorker(app, () -> {
      SalesHistoryTest.till(c);
      staff[0] = cashier(c, admin, "cara", "Cara Cole");
      // Only the second cashier gets VIEW_REPORTS, which the sign-in at the end needs in order to
      // open Reports.
      staff[1] = cashier(c, admin, "dino", "Dino Diaz", Permission.VIEW_REPORTS);
    });
    // Kept so the clock can be put back; 24 * 3600_000L is 86,400,000 ms, exactly one day earlier.
    long now = System.currentTimeMillis();
    SystemClock.setCurrentTimeMillis(now - 24 * 3600_000L);
    // Yesterday: one coffee at 450 cents plus the store's 10% tax is $4.95 cash, and one bagel at
    // 300 cents is $3.30 by card.
    sell(app, c, staff[0], new String[] {"1001"}, new ItemRef(1000, "cash", null));
    sell(app, c, staff[1], new String[] {"1002"}, new ItemRef(330, "card", "A-1"));
    SystemClock.setCurrentTimeMillis(now);
    // Today doubles both sales, $9.90 cash and $6.60 card; the card sale is kept so it can be
    // refunded.
    sell(app, c, staff[0], new String[] {"1001", "1001"}, new ItemRef(1000, "cash", null));
    Transaction bagels = sell(app, c, staff[1], new String[] {"1002", "1002"}, new ItemRef(660, "card", "A-2"));
    // sell makes each cashier the current session, so the admin is restored before the refund and
    // the unfiltered reports.
    c.sessions.setCurrent(admin);

    app.click("@salesFragment").click(bagels.name).click("@refundButton");
    app.click("Select all").choose("@reason", "Changed mind");
    app.click("@confirm").click("@button1");
    // The whole bagel sale is refunded, so every Today and Last 7 days figure below already has
    // $6.60 taken off.
    assertTrue(app.text(), app.text().contains("Refunded\n-$6.60"));
    app.back();

    // Each report type for today, yesterday and both days (the last seven): the figures of the sales above.
    String refund = "Refunds\n1\nItems sold\n2\nTax reversed\n$0.60\nRefunded\n$6.60";
    // Each row is a report, a date range, then any number of substrings the screen must contain.
    // For Today, gross $15.00 is 2 × $4.50 + 2 × $3.00, total $16.50 adds 10% tax, and net $9.90
    // takes off the $6.60 refund.
    String[][] expected = {
      {"Summary", "Today", "Transactions\n2\nItems sold\n4\nGross sales\n$15.00", "Total sales\n$16.50\nRefunds\n-$6.60\n1 refund\nNet sales\n$9.90",
          "Cash\n$9.90\nSales 1\nCard\n$6.60\nSales 1"},
      {"Summary", "Yesterday", "Transactions\n2\nItems sold\n2\nGross sales\n$7.50", "Total sales\n$8.25\nRefunds\n$0.00\n0 refunds\nNet sales\n$8.25",
          "Cash\n$4.95\nSales 1\nCard\n$3.30\nSales 1"},
      {"Summary", "Last 7 days", "Transactions\n4\nItems sold\n6\nGross sales\n$22.50", "Total sales\n$24.75\nRefunds\n-$6.60\n1 refund\nNet sales\n$18.15",
          "Cash\n$14.85\nSales 2\nCard\n$9.90\nSales 2"},
      {"Users", "Today", "Cara Cole\n$9.90\nSales 1   Total $9.90", "Dino Diaz\n$0.00\nSales 1   Total $6.60   Discounts $0.00   Refunds -$6.60"},
      {"Users", "Yesterday", "Cara Cole\n$4.95\nSales 1   Total $4.95", "Dino Diaz\n$3.30\nSales 1   Total $3.30   Discounts $0.00   Refunds $0.00"},
      {"Users", "Last 7 days", "Cara Cole\n$14.85\nSales 2   Total $14.85", "Dino Diaz\n$3.30\nSales 2   Total $9.90   Discounts $0.00   Refunds -$6.60",
          "Total\n$18.15\nSales 4   Total $24.75"},
      {"Payments", "Today", "Cash\n$9.90\nSales 1   Amount $9.90   Refunds $0.00\nCard\n$0.00\nSales 1   Amount $6.60   Refunds -$6.60",
          "Refunds paid\nAmount\nCash\n$6.60\nRefunds 1"},
      {"Payments", "Yesterday", "Cash\n$4.95\nSales 1   Amount $4.95   Refunds $0.00\nCard\n$3.30\nSales 1   Amount $3.30   Refunds $0.00",
          "Refunds paid\nAmount\nNothing in this period."},
      {"Payments", "Last 7 days", "Cash\n$14.85\nSales 2   Amount $14.85   Refunds $0.00\nCard\n$3.30\nSales 2   Amount $9.90   Refunds -$6.60",
          "Refunds paid\nAmount\nCash\n$6.60\nRefunds 1"},
      {"Refunds", "Today", refund, "Changed mind\n$6.60\nRefunds 1", "Sales " + bagels.name},
      {"Refunds", "Yesterday", "Refunds\n0\nItems sold\n0\nTax reversed\n$0.00\nRefunded\n$0.00"},
      {"Refunds", "Last 7 days", refund, "Sales " + bagels.name}};
    app.click("More").click("Reports");
    for (String[] report : expected) {
      // The chips keep their choice between rows, so each row sets both; the last row leaves the
      // date on Last 7 days for the checks after the loop.
      app.click("@chip_report").item(report[0]).click("@chip_date").item(report[1]);
      for (int i = 2; i < report.length; i++) {
        // The message names the report and range and carries the whole screen text.
        assertTrue(report[0] + " " + report[1] + ": " + app.text(), app.text().contains(report[i]));
      }
    }
    // The cashier filter pins every figure to one cashier's sales.
    app.click("@chip_report").item("Summary").click("@chip_user").item("Cara Cole");
    assertTrue(app.text(), app.text().contains("Transactions\n2\nItems sold\n3\nGross sales\n$13.50"));
    assertTrue(app.text(), app.text().contains("Net sales\n$14.85") && !app.text().contains("Card"));
    app.click("@chip_date").item("Yesterday");
    assertTrue(app.text(), app.text().contains("Transactions\n1\nItems sold\n1\nGross sales\n$4.50"));
    assertTrue(app.text(), app.text().contains("Net sales\n$4.95\nAverage sale\n$4.95\nPayments\nAmount\nCash\n$4.95\nSales 1\nTotal"));

    // A cashier who may see reports but not others' sales: his own figures only, with no cashier chip.
    app.back().click("More").click("Sign out").click("@button1");
    app.type("@username", "dino").type("@password", "Till-2026!x").click("Sign in");
    app.click("More").click("Reports").click("@chip_date").item("Last 7 days");
    String own = app.text();
    // He gets a fixed user label instead of the All users choice, and no Cash figure, since his
    // only sales were paid by card.
    assertTrue(own, own.contains("User: Dino Diaz") && !own.contains("All users") && !own.contains("Cash"));
    assertTrue(own, own.contains("Transactions\n2\nItems sold\n3\nGross sales\n$9.00"));
    // Three bagels are $9.00 + $0.90 tax = $9.90; less the $6.60 refund, $3.30 is left.
    assertTrue(own, own.contains("Total sales\n$9.90\nRefunds\n-$6.60\n1 refund\nNet sales\n$3.30"));
    // Only the report chip changes here, so the range stays Last 7 days.
    assertTrue(app.click("@chip_report").item("Payments").text().contains("Total\n$3.30\nSales 2   Amount $9.90   Refunds -$6.60"));
  }
}
