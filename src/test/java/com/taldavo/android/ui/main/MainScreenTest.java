package com.taldavo.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import com.google.android.material.navigation.NavigationBarView;
import app.session.SettingKey;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.host.AppDriver;
import core.AppContainer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The admin signs in and sees every tab, the chip and the More tab's entries. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  @Test
  public void adminSeesTabsChipAndMoreEntries() throws Exception {
    AppDriver app = signedInAdmin();
    assertEquals(MainActivity.class, app.top().getClass());
    assertEquals("Offline", app.text().split("\n")[1]);
    Menu tabs = ((NavigationBarView) app.view("@main_navigation")).getMenu();
    for (int i = 0; i < tabs.size(); i++) assertTrue(tabs.getItem(i).getTitle() + "", tabs.getItem(i).isVisible());
    String more = app.click("More").text();
    for (String entry : new String[] {"Customers", "Reports", "Sync", "Users", "Roles", "Audit log", "Printer", "Backup", "Settings", "Sign out"}) {
      assertTrue(more, more.contains("\n" + entry + "\n"));
    }
  }

  /** From the start: the admin that setup creates, signed in, on the main screen. */
  public static AppDriver signedInAdmin() throws Exception {
    AppDriver app = AppDriver.launch();
    AppContainer c = ((PosApp) RuntimeEnvironment.getApplication()).components;
    // The admin as setup's first step creates it, on a worker thread as Room wants.
    Thread setup = new Thread(() -> {
      c.sessions.setCurrent(c.users.toUserContext(c.users.createUser("admin", "Ada Admin", "", "Till-2026!".toCharArray())));
      c.settings.putSetting(SettingKey.SETUP_COMPLETED, "true");
    });
    setup.start();
    setup.join();
    app.top().startActivity(new Intent(app.top(), MainActivity.class));
    return app.settle();
  }
}
