package com.taldavo.android.ui.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.host.ShadowPdfDocument;
import com.taldavo.android.ui.users.UsersJobTest;
import core.AppContainer;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.Inflater;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.PrinterListener;

/**
 * After a cash sale at the register, the summary report shows its figures, a period with no
 * sales says so, the CSV export holds the same figures and the PDF export's page shows them (on the
 * host's ShadowPdfDocument), each audited and sent to the share sheet, and the report prints on the
 * network printer (the stand-in listener).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1600dp", shadows = ShadowPdfDocument.class)
public class ReportsJobTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void reportsJob() throws Exception {
    PrinterListener printer = new PrinterListener(0, folder.newFolder("printer")).start();
    AppDriver app = UsersJobTest.setUp();
    app.click("More").click("Printer");
    AutoCompleteTextView type = (AutoCompleteTextView) app.view("@type");
    type.setText(String.valueOf(type.getAdapter().getItem(3)), false);
    type.getOnItemClickListener().onItemClick(null, type, 3, 3);
    app.settle().type("@network", "127.0.0.1:" + printer.port()).click("Save").back().back();
    app.click("Products").click("@add").type("@name", "Coffee").type("@sku", "COF-1").type("@category", "Drinks")
        .type("@price", "4.50").type("@quantity", "20").click("Save");
    app.click("@posFragment").click("Coffee").click("Coffee").click("View cart").click("@payButton");
    app.type("@tendered", "10").click("Complete sale").click("New sale");

    String report = app.click("More").click("Reports").text();
    assertTrue(report, report.contains("Transactions\n1\nItems sold\n2\nGross sales\n$9.00"));
    assertTrue(report, report.contains("Cash\n$9.00"));

    app.menu("Export CSV");
    Intent share = app.external.get(app.external.size() - 1);
    assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("text/csv", send.getType());
    File[] files = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reports").listFiles((d, n) -> n.endsWith(".csv"));
    assertEquals(1, files.length);
    String csv = Files.readString(files[0].toPath(), StandardCharsets.UTF_8);
    assertTrue(csv, csv.contains("\"Transactions\",1,") && csv.contains("\"Gross sales\",9.00,") && csv.contains("\r\n"));
    assertEquals(1, count("REPORT_EXPORTED"));

    // The PDF: the report's pages as its writer draws them, on the host's PdfDocument, each an image.
    app.menu("Export PDF");
    send = app.external.get(app.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("application/pdf", send.getType());
    files = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reports").listFiles((d, n) -> n.endsWith(".pdf"));
    assertEquals(1, files.length);
    String pdf = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.ISO_8859_1);
    assertTrue(pdf.startsWith("%PDF-") && pdf.endsWith("%%EOF\n"));
    assertEquals(1, pdf.split("/Type /Page /", -1).length - 1);
    // The first page's image: the title at the top left, the figures in the right-hand column.
    Inflater inflater = new Inflater();
    inflater.setInput(pdf.substring(pdf.indexOf("stream\n", pdf.indexOf("/Subtype /Image")) + 7).getBytes(StandardCharsets.ISO_8859_1));
    byte[] rgb = new byte[595 * 842 * 3];
    assertEquals(rgb.length, inflater.inflate(rgb));
    assertTrue(dark(rgb, 36, 40, 120, 60) && dark(rgb, 500, 150, 559, 290) && !dark(rgb, 0, 400, 595, 842));
    assertEquals(2, count("REPORT_EXPORTED"));

    // Printed through the receipt printer: the same figures, audited once printed.
    app.menu("Print");
    app.waitFor(() -> !printer.received().isEmpty());
    String printed = new String(Files.readAllBytes(printer.received().get(0).toPath()), StandardCharsets.ISO_8859_1);
    assertTrue(printed, printed.contains("Transactions") && printed.contains("9.00"));
    for (int i = 0; i < 50 && count("REPORT_EXPORTED") < 3; i++) app.settle();
    assertEquals(3, count("REPORT_EXPORTED"));
    printer.close();

    app.click("@chip_date").item("Yesterday");
    assertTrue(app.text(), app.text().contains("Nothing in this period.") && app.text().contains("Transactions\n0"));
  }

  /** Whether the RGB page 595 points wide has a dark pixel in the box from x0, y0 to x1, y1. */
  static boolean dark(byte[] rgb, int x0, int y0, int x1, int y1) {
    for (int y = y0; y < y1; y++) {
      for (int x = x0; x < x1; x++) if ((rgb[3 * (y * 595 + x) + 1] & 255) < 128) return true;
    }
    return false;
  }

  static int count(String action) throws InterruptedException {
    AppContainer c = ((PosApp) RuntimeEnvironment.getApplication()).components;
    int[] n = new int[1];
    Thread t = new Thread(() -> {
      try (Cursor cursor = c.database.getOpenHelper().getReadableDatabase()
          .query("SELECT COUNT(*) FROM audit_log WHERE action = ?", new Object[] {action})) {
        cursor.moveToFirst();
        n[0] = cursor.getInt(0);
      }
    });
    t.start();
    t.join();
    return n[0];
  }
}
