package com.taldavo.android.ui.backend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.host.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.BackendServer;

/**
 * J16: connecting the till to the backend stand-in from the setup wizard: a wrong address, a wrong
 * API key, a right one, a user's password with the one-time code, and a choice between two stores.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendConnectTest {
  BackendServer server;

  @Before
  public void startServer() throws Exception {
    // The stand-in's data file, from the repository root (quick-test) or from app/ (Maven).
    String data = new java.io.File("stubs/backend-data.json").exists() ? "stubs/backend-data.json" : "../stubs/backend-data.json";
    server = new BackendServer(0, data).start();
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

    app.type("@url", "http://127.0.0.1:1/").type("@username", "admin").type("@password", "Lisbon2024").click("@connect");
    assertTrue(app.text(), app.text().contains("Failed to connect"));

    app.type("@url", server.baseUrl()).click("@useApiKey").type("@apiKey", "sk_test_0000000000000000").click("@connect");
    assertTrue(app.text(), app.text().contains("Wrong username, password or code."));
    app.type("@apiKey", "sk_test_5f2c9a0e7d3b41c6").click("@connect");
    assertTrue(app.text(), app.text().contains("Store: TaldaVo Central"));
    assertTrue(((PosApp) RuntimeEnvironment.getApplication()).components.backendClient.hasDeviceToken());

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
    app.click("@back");

    // Disconnect shows outside the wizard (Settings, Backend); its confirm runs the same way here.
    ((BackendConnectFragment) ((FragmentActivity) app.top()).getSupportFragmentManager()
        .findFragmentById(R.id.setupContainer)).binding.cancelButton.performClick();
    app.settle().click("Disconnect");
    assertFalse(((PosApp) RuntimeEnvironment.getApplication()).components.backendClient.hasDeviceToken());
    assertFalse(app.text(), app.text().contains("Reconnect"));
  }
}
