package com.taldavo.android.ui.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.main.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import java.time.Duration;
import stubs.BackendServer;

/**
 * Connecting the till to the backend stand-in from the setup wizard: a wrong address, a wrong
 * API key, a right one and a test of it, a user's password with the one-time code, and a choice
 * between two stores; the bootstrap applied; a backend user new to the till signs in online, then
 * offline; the admin disconnects.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendConnectTest {
  BackendServer server;

  @Before
  public void startServer() throws Exception {
    server = standIn();
  }

  /** The backend stand-in on a free port, with its data file from the repository root (quick-test) or app/ (Maven). */
  public static BackendServer standIn() throws Exception {
    String data = new java.io.File("stubs/backend-data.json").exists() ? "stubs/backend-data.json" : "../stubs/backend-data.json";
    return new BackendServer(0, data).start();
  }

  @After
  public void stopServer() {
    server.close();
  }

  @Test
  public void connectFromSetup() throws Exception {
    AppDriver app = AppDriver.launch();
    app.type("@name", "Ana Admin").type("@username", "admin").type("@password", "Till-2026!")
        .type("@confirm", "Till-2026!").click("@next");
    app.type("Store name", "Corner Shop").click("@next");

    app.type("@url", "http://127.0.0.1:1/").type("@username", "admin").type("@password", "Lisbon2024").click("@connect");
    assertTrue(app.text(), app.text().contains("Failed to connect"));

    app.type("@url", server.baseUrl()).click("@useApiKey").type("@apiKey", "sk_test_0000000000000000").click("@connect");
    assertTrue(app.text(), app.text().contains("Wrong username, password or code."));
    app.type("@apiKey", "sk_test_5f2c9a0e7d3b41c6").click("@connect");
    assertTrue(app.text(), app.text().contains("Store: TaldaVo Central"));
    assertTrue(((PosApp) RuntimeEnvironment.getApplication()).components.backendClient.hasDeviceToken());
    app.click("Test");
    // Its message shows once the "connected" one has timed out.
    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    app.settle();
    assertTrue(app.text(), app.text().contains("The server answered."));

    app.click("@useApiKey").type("@username", "manager").type("@password", "Harbour2024").click("@connect");
    assertTrue(app.text(), app.text().contains("Enter the code from your authenticator app."));
    app.type("@password", "Harbour2024").type("@otp", "246810").click("@connect");
    assertTrue(app.text(), app.text().contains("Store: TaldaVo Harbour"));

    app.type("@username", "admin").type("@password", "Lisbon2024").click("@connect");
    assertTrue(app.text(), app.text().contains("Choose a store"));
    ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    list.performItemClick(list.getChildAt(0), 0, 0);
    app.click("Use this store");
    assertTrue(app.text(), app.text().contains("Store: TaldaVo Central"));

    app.click("@next");
    assertTrue(app.text(), app.text().contains("Backend server: Connected to " + server.baseUrl()));
    // The bootstrap applied: the store's payment methods, refund methods and refund reasons.
    assertEquals(1, count("SELECT COUNT(*) FROM payment_method WHERE code = 'mbway' AND enabled = 1 AND source = 'BACKEND'"));
    assertEquals(1, count("SELECT COUNT(*) FROM payment_method WHERE code = 'voucher' AND enabled = 0"));
    assertEquals(3, count("SELECT COUNT(*) FROM lookup WHERE kind = 'REFUND_METHOD'"));
    assertEquals(5, count("SELECT COUNT(*) FROM lookup WHERE kind = 'REFUND_REASON'"));
    app.click("Start selling");

    // A backend user the till doesn't know signs in online, then offline from the copy kept.
    app.network(true).click("@moreFragment").click("Sign out").click("@button1");
    app.type("@username", "cashier").type("@password", "Counter2024").click("Sign in");
    assertEquals(app.text(), MainActivity.class, app.top().getClass());
    app.click("@moreFragment").click("Sign out").click("@button1").network(false);
    app.type("@username", "cashier").type("@password", "Counter2024").click("Sign in");
    assertEquals(app.text(), MainActivity.class, app.top().getClass());
    assertEquals(1, count("SELECT COUNT(*) FROM app_user WHERE username = 'cashier' AND origin = 'BACKEND' AND backend_user_id = 'u_cashier'"));

    // The admin disconnects the till (Settings, Backend server).
    app.click("@moreFragment").click("Sign out").click("@button1");
    app.type("@username", "admin").type("@password", "Till-2026!").click("Sign in");
    app.click("@moreFragment").click("Settings").click("Backend server").click("Disconnect").click("Disconnect");
    assertFalse(((PosApp) RuntimeEnvironment.getApplication()).components.backendClient.hasDeviceToken());
  }

  static long count(String sql) throws InterruptedException {
    long[] n = {0};
    Thread thread = new Thread(() -> {
      try (Cursor c = ((PosApp) RuntimeEnvironment.getApplication()).components.database.getOpenHelper()
          .getReadableDatabase().query(sql)) {
        c.moveToFirst();
        n[0] = c.getLong(0);
      }
    });
    thread.start();
    thread.join();
    return n[0];
  }
}
