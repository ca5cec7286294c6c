package com.taldavo.android.ui.backend;

import static org.junit.Assert.assertTrue;

import com.taldavo.android.host.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import stubs.BackendServer;

/** J16: connecting the till to the backend stand-in from setup, and online sign-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendConnectTest {
  BackendServer server;

  @Before
  public void startServer() throws Exception {
    ShadowLog.stream = System.out;
    server = new BackendServer(0, "stubs/backend-data.json").start();
  }

  @After
  public void stopServer() {
    server.close();
  }

  @Test
  public void connectFromSetup() {
    AppDriver app = AppDriver.launch();
    app.type("@name", "Ana Admin").type("@username", "admin").type("@password", "Till-2026!")
        .type("@confirm", "Till-2026!").click("@next");
    app.type("Store name", "Corner Shop").click("@next");
    System.out.println(app.text());
    app.type("@url", "http://127.0.0.1:1/").type("@username", "admin").type("@password", "Lisbon2024").click("@connect");
    System.out.println(app.text());
    app.type("@url", server.baseUrl()).click("@useApiKey").type("@apiKey", "sk_test_0000000000000000").click("@connect");
    System.out.println(app.text());
    app.type("@apiKey", "sk_test_central_5f2c9a").click("@connect");
    System.out.println(app.text());
    app.click("@test");
    System.out.println(app.text());
  }
}
