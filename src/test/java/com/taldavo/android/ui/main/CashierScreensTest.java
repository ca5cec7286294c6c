package com.taldavo.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import com.google.android.material.navigation.NavigationBarView;
import com.taldavo.android.host.AppDriver;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A cashier that the admin adds on the Users screen signs in and sees only what a
 * cashier may open: the tabs, the More entries, the dashboard's own sales and quick actions, and
 * the settings without the store, printer, people and data entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class CashierScreensTest {
  @Test
  public void cashierSeesOwnTabsAndEntries() throws Exception {
    AppDriver app = signedInCashier();
    assertEquals(List.of("Home", "Sell", "Sales", "Products", "More"), visibleTabs(app));
    String home = app.text();
    assertTrue(home, home.contains("Cass Cashier\nToday\nYour sales today\n"));
    assertTrue(home, home.contains("Refunds\n₦0.00\nSell\nSales\nRecent sales\n"));

    String more = app.click("More").text();
    assertTrue(more, more.contains("\nWork\nCustomers\nCustomer list and details\nAdministration\nSettings\n"));
    for (String entry : new String[] {"Reports", "Sync", "Users", "Roles", "Audit log", "Printer", "Backup"}) {
      assertFalse(more, more.contains("\n" + entry + "\n"));
    }

    String settings = app.click("Settings").text();
    assertTrue(settings, settings.contains("\nTheme\n") && settings.contains("\nView logs\n"));
    for (String entry : new String[] {"Store details", "Payment methods", "Stock tracking", "Sync status", "Printer", "Users", "Backup"}) {
      assertFalse(settings, settings.contains("\n" + entry + "\n"));
    }
  }

  /** The admin adds the cashier on the Users screen, signs out, and the cashier signs in. */
  public static AppDriver signedInCashier() throws Exception {
    AppDriver app = MainScreenTest.signedInAdmin().click("More").click("Users").click("@add");
    app.type("@username", "cass").type("@name", "Cass Cashier").type("@password", "Counter-2026").type("@confirm", "Counter-2026");
    app.click("@mustChange").click("@save");
    assertTrue(app.text(), app.text().contains("Cass Cashier\nCashier\ncass"));
    app.back().click("More").click("Sign out").click("@button1");
    return app.type("@username", "cass").type("@password", "Counter-2026").click("Sign in");
  }

  public static List<String> visibleTabs(AppDriver app) {
    Menu tabs = ((NavigationBarView) app.view("@main_navigation")).getMenu();
    List<String> visible = new ArrayList<>();
    for (int i = 0; i < tabs.size(); i++) {
      if (tabs.getItem(i).isVisible()) visible.add(String.valueOf(tabs.getItem(i).getTitle()));
    }
    return visible;
  }
}
