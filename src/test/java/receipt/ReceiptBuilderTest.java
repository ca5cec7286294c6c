/*
 * Robolectric supplies the Application that ReceiptLabels reads its texts from. The test builds a
 * reprint of a cash sale and a test page with one composer, then matches the rendered text. The
 * layout has 58 mm paper and 0 characters, so it is 32 columns wide. Amounts are in cents shown
 * with Locale.US and "$": 450 prints as $4.50.
 */
package receipt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Locale;
import model.ProgressRecord;
import model.SaleLine;
import model.Settings;
import model.Transaction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import printer.CodePage;

/** The receipt composer: a sale of two items, and the test page, on 32 columns. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptBuilderTest {
  @Test
  public void saleReceiptHoldsHeaderLinesTotalsAndPayment() {
    // The test expects the values in label and host on the reprint, but not the one in path.
    Settings store = new Settings();
    store.label = "Corner Shop";
    store.host = "1 Harbour Street";
    store.path = "555-0100";
    PageLayout layout = new PageLayout("network", "127.0.0.1:9100", "", 58, 0, CodePage.CP437, true, true, 1, "ask");
    ReceiptOptions options = new ReceiptOptions(true, false, false, true, false, false, true);
    ReceiptBuilder composer = new ReceiptBuilder(layout, 0, options,
        new ReceiptLabels(RuntimeEnvironment.getApplication()), Locale.US);

    Transaction sale = new Transaction();
    sale.name = "R-0001";
    sale.owner = "Ana Admin";
    sale.channel = "$";
    sale.updatedAt = 450;
    sale.terminalId = 450;
    // Tea is 2 × 150 = 300 and Cake is 1 × 150 = 150. The sale total is 450, which matches the
    // cash amount.
    SaleLine tea = line("Tea", 2, 150);
    SaleLine cake = line("Cake", 1, 150);
    ProgressRecord cash = new ProgressRecord();
    // The payment row has the method's code, the sale its label; a variant named as its product.
    cash.method = "cash";
    sale.sourceUrl = "cash";
    sale.sourceRef = "Cash";
    tea.variantName = "Tea";
    cash.amount = 450;
    cash.tendered = 500;
    cash.changeDue = 50;

    String text = composer.createReprint(store, sale, List.of(tea, cake), List.of(cash), false).render();
    assertTrue(text, text.contains("Corner Shop\n"));
    assertTrue(text, text.contains("1 Harbour Street"));
    assertFalse(text, text.contains("555-0100"));
    assertTrue(text, text.contains("R-0001"));
    assertTrue(text, text.contains("Ana Admin"));
    assertTrue(text, text.contains("Tea\n2 x $1.50"));
    assertTrue(text, text.contains("Cake\n1 x $1.50"));
    // A row ends in $3.00, which is Tea's line total of 300. Spaces pad the row to its right edge.
    assertTrue(text, text.matches("(?s).*\\n[^\\n]* +\\$3\\.00\\n.*"));
    // The payment row uses the sale's label "Cash", not the method code "cash", with the 450 paid.
    assertTrue(text, text.matches("(?s).*Cash +\\$4\\.50\\n.*"));
    // Tendered 500 and change 50 must be on consecutive rows.
    assertTrue(text, text.matches("(?s).*\\n[^\\n]* +\\$5\\.00\\n[^\\n]* +\\$0\\.50\\n.*"));

    // The test page must show the store name, the printer address and the paper width with its
    // column count.
    String test = composer.createReceipt(store, layout, 0).render();
    assertTrue(test, test.contains("Corner Shop") && test.contains("127.0.0.1:9100") && test.contains("58 mm / 32"));
  }

  /**
   * lineTotal is set here as quantity × unitPrice, for example 2 × 150 = 300.
   */
  private static SaleLine line(String name, long quantity, long unitPrice) {
    SaleLine line = new SaleLine();
    line.name = name;
    line.quantity = quantity;
    line.unitPrice = unitPrice;
    line.lineTotal = quantity * unitPrice;
    return line;
  }
}
