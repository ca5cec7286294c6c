package com.taldavo.android.ui.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.ViewGroup;
import com.taldavo.android.R;
import com.taldavo.android.host.AppDriver;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import stubs.PrinterListener;

/**
 * From the app's start, a network printer at the stand-in's address with the drawer kick on:
 * a sale of two items printed from the receipt dialog, then reprinted from the sale's detail; one
 * line refunded and the refund's receipt printed from the saved message and from its preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h860dp")
public class ReceiptPrintTest {
  static final String DRAWER = "\u001bp\u0000\u0019\u00fa";
  static final String CUT = "\u001dVB\u0000";

  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void saleReceiptFromTheDialogAndFromTheSaleDetail() throws Exception {
    PrinterListener printer = new PrinterListener(0, folder.newFolder("printer")).start();
    AppDriver app = AppDriver.launch();
    app.type("Full name", "Ana Admin").type("Username", "admin").type("Password", "Till-2026!")
        .type("Repeat the password", "Till-2026!").click("Create administrator");
    app.type("Store name", "Corner Shop").type("Address", "1 Harbour Street").click("Next");
    app.click("Skip").click("Start selling").click("Products");
    app.click("@add").type("@name", "Tea").type("@sku", "TEA-1").type("@category", "Drinks")
        .type("@price", "1.50").type("@quantity", "10").click("Save");
    app.click("@add").type("@name", "Cake").type("@sku", "CAKE-1").type("@category", "Food")
        .type("@price", "2.25").type("@quantity", "10").click("Save");
    app.click("More").click("Printer").choose("@type", "Network");
    app.type("@network", "127.0.0.1:" + printer.port()).click("Open the cash drawer").click("Save");

    app.click("@posFragment").click("Tea").click("Tea").click("Cake").click("View cart").click("@payButton");
    app.type("@tendered", "10").click("Complete sale").click("Print receipt");
    app.waitFor(() -> printer.received().size() == 1);
    String text = read(printer.received().get(0));
    assertTrue(text, text.startsWith("\u001b@\u001bt\u0000" + DRAWER));
    assertTrue(text, text.contains("Corner Shop\n") && text.contains("1 Harbour Street\n"));
    assertTrue(text, text.contains("Cashier                Ana Admin\n"));
    assertTrue(text, text.contains("Tea\n") && text.contains("2 x $1.50                  $3.00\n"));
    assertTrue(text, text.contains("Cake\n") && text.contains("1 x $2.25                  $2.25\n"));
    assertTrue(text, text.contains("Subtotal                   $5.25\n") && text.contains("Total                      $5.25\n"));
    assertTrue(text, text.contains("Paid by Cash               $5.25\n") && text.contains("Cash received             $10.00\n")
        && text.contains("Change                     $4.75\n"));
    assertTrue(text, text.endsWith(CUT));

    // The sale's detail reprints it as a copy; only the first print opens the drawer.
    app.click("Sales").click("Cash").click("Reprint receipt");
    app.waitFor(() -> printer.received().size() == 2);
    String copy = read(printer.received().get(1));
    assertTrue(copy, copy.contains("COPY\n") && copy.contains("Total                      $5.25\n"));
    assertTrue(copy, !copy.contains(DRAWER) && copy.endsWith(CUT));
    assertEquals(2, printer.received().size());

    // One tea refunded from the detail; the refund's receipt printed from the saved message.
    app.click("@refundButton");
    ((ViewGroup) app.view("@lines")).getChildAt(0).findViewById(R.id.plus).performClick();
    app.settle();
    app.choose("@reason", "Damaged").click("@confirm").click("@button1");
    // The "Printed." bar slides out before the refund's bar with its print action slides in.
    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    app.settle().click("Print refund receipt");
    app.waitFor(() -> printer.received().size() == 3);
    String refund = read(printer.received().get(2));
    assertTrue(refund, refund.contains("Corner Shop\n") && refund.contains("REFUND\n") && refund.contains("Refund no.   R"));
    assertTrue(refund, refund.contains("Reason                   Damaged\n"));
    assertTrue(refund, refund.contains("Tea\n") && refund.contains("1 x $1.50                  $1.50\n") && !refund.contains("Cake"));
    assertTrue(refund, refund.contains("Refund total               $1.50\n") && refund.contains("Refunded by                 Cash\n"));
    assertTrue(refund, !refund.contains(DRAWER) && refund.endsWith(CUT));

    // Again from the refund's row in the sale's detail, through its receipt preview.
    ((ViewGroup) app.view("@refunds")).getChildAt(0).performClick();
    assertTrue(app.settle().text(), app.text().contains("[dialog]\nReceipt R"));
    app.click("Print refund receipt");
    app.waitFor(() -> printer.received().size() == 4);
    assertEquals(refund, read(printer.received().get(3)));
    printer.close();
  }

  static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
  }
}
