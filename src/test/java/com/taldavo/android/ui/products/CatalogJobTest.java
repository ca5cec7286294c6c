package com.taldavo.android.ui.products;

import android.content.Intent;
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
  static AppDriver signedIn() throws Exception {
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

  @Test
  public void catalogJob() throws Exception {
    AppDriver app = signedIn();
    System.out.println(app.text());
    app.click("Products");
    System.out.println(app.text());
    app.click("@add");
    System.out.println(app.text());
  }
}
