package com.taldavo.android.ui.reports;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldavo.android.host.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.BackendServer;

/** The whole store's report from the backend stand-in, kept and shown while the server is away. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class StoreReportTest {
  BackendServer server;

  @Before
  public void startServer() throws Exception {
    server = com.taldavo.android.ui.backend.BackendConnectTest.standIn();
  }

  @After
  public void stopServer() {
    server.close();
  }

  @Test
  public void storeReport() throws Exception {
    AppDriver app = AppDriver.launch();
    app.type("@name", "Ana Admin").type("@username", "admin").type("@password", "Till-2026!")
        .type("@confirm", "Till-2026!").click("@next");
    app.type("Store name", "Corner Shop").click("@next");
    app.type("@url", server.baseUrl()).click("@useApiKey").type("@apiKey", "sk_test_5f2c9a0e7d3b41c6").click("@connect");
    app.click("@next").click("Start selling");
    app.network(true).click("More").click("Reports").click("@chip_report").item("Whole store (server)");
    app.click("@refresh_store");
    assertTrue(app.text(), app.text().contains("Store figures as of") && app.text().contains("Orders\n0\nItems sold\n0\nGross sales\n€0.00"));
    // The first refresh reached the server, so no failure note shows yet.
    assertFalse(app.text(), app.text().contains("could not be loaded"));
    // The server goes away: the kept figures stay, with a note.
    server.stop();
    app.click("@refresh_store");
    // Orders\n0 still showing means the figures from the first refresh were kept.
    assertTrue(app.text(), app.text().contains("Store figures could not be loaded") && app.text().contains("Orders\n0"));
  }
}
