package com.taldavo.android.ui.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;
import com.taldavo.android.host.AppDriver;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.PrinterListener;

/**
 * From the app's start, a network printer at the stand-in's address: the test print arrives
 * with the store header and the cut; an address the code refuses; a printer that is not listening;
 * the settings saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingsTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void networkPrinterTestPrintRefusedAddressAndPrinterNotListening() throws Exception {
    PrinterListener printer = new PrinterListener(0, folder.newFolder("printer")).start();
    AppDriver app = AppDriver.launch();
    app.type("Full name", "Ana Admin").type("Username", "admin").type("Password", "Till-2026!")
        .type("Repeat the password", "Till-2026!").click("Create administrator");
    app.type("Store name", "Corner Shop").type("Address", "1 Harbour Street").click("Next");
    app.click("Skip").click("Start selling").click("More").click("Printer");

    app.choose("@type", "Network");
    app.type("@network", "127.0.0.1:" + printer.port()).click("Open the cash drawer");
    assertTrue(((Checkable) app.view("Cut the paper")).isChecked());
    assertTrue(((Checkable) app.view("Open the cash drawer")).isChecked());
    app.click("Test print");
    // "Printed." shows for a moment only: it is looked for while it shows, then the printer's bytes.
    app.waitFor(() -> app.text().contains("Printed."));
    app.waitFor(() -> !printer.received().isEmpty());
    byte[] data = Files.readAllBytes(printer.received().get(0).toPath());
    String text = new String(data, StandardCharsets.ISO_8859_1);
    assertTrue(text, text.startsWith("\u001b@"));
    assertTrue(text, text.contains("Corner Shop\n"));
    assertTrue(text, text.contains("127.0.0.1:" + printer.port()));
    // The test page cuts as set; only a sale's first print kicks the drawer.
    assertTrue(text, text.endsWith("\u001dVB\u0000"));
    assertTrue(text, !text.contains("\u001bp"));

    app.type("@network", "127.0.0.1:99999").click("Save");
    assertEquals("Enter a valid address, for example 192.168.1.50:9100.", ShadowToast.getTextOfLatestToast());
    assertTrue(app.text(), app.text().contains("Enter a valid address, for example 192.168.1.50:9100."));

    int closed;
    try (ServerSocket socket = new ServerSocket(0)) {
      closed = socket.getLocalPort();
    }
    app.type("@network", "127.0.0.1:" + closed).click("Test print");
    app.waitFor(() -> app.text().contains("Could not connect to the printer."));
    assertEquals(1, printer.received().size());

    app.type("@network", "127.0.0.1:" + printer.port()).click("Save");
    app.waitFor(() -> "Printer settings saved.".equals(ShadowToast.getTextOfLatestToast()));
    printer.close();
  }
}
