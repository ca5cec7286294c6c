/*
 * Builds receipts with ReceiptBuilder and searches the output bytes for the named command
 * sequences, checking where each appears or how often it appears. It covers a 32-column CP437
 * receipt and a 16-column ASCII receipt printed twice.
 */
package app.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import org.junit.Test;
import printer.CodePage;

/** The ESC/POS bytes of the receipt line builder: start, code page, drawer kick, bold, cut, copies. */
public class EscPosBytesTest {
  static final byte[] INIT = {27, 64};
  static final byte[] DRAWER = {27, 112, 0, 25, (byte) 250};
  static final byte[] CUT = {29, 86, 66, 0};
  static final byte[] BOLD = {27, 69, 1};

  @Test
  public void drawerKickAndCutComeOnlyWhenAsked() {
    ReceiptBuilder lines = new ReceiptBuilder(32, CodePage.CP437);
    lines.addCenteredText("Corner Shop", true);
    lines.addColumns("Total", "$4.50", false);

    byte[] plain = lines.buildPrintData(1, false, false);
    assertEquals(0, indexOf(plain, INIT));
    assertEquals(2, indexOf(plain, new byte[] {27, 116, 0}));
    assertEquals(-1, indexOf(plain, DRAWER));
    assertEquals(-1, indexOf(plain, CUT));

    byte[] full = lines.buildPrintData(1, true, true);
    // INIT fills bytes 0–1 and the three-byte code page command fills 2–4, so DRAWER starts at 5.
    assertEquals(5, indexOf(full, DRAWER));
    assertTrue(indexOf(full, BOLD) < indexOf(full, "Corner Shop".getBytes(StandardCharsets.US_ASCII)));
    // The two columns are padded to the 32-character width: 5 + 22 spaces + 5.
    assertTrue(indexOf(full, ("Total" + " ".repeat(22) + "$4.50\n").getBytes(StandardCharsets.US_ASCII)) > 0);
    // Bold and size are reset after the lines, and the cut is the last command.
    assertTrue(indexOf(full, new byte[] {27, 69, 0, 29, 33, 0}) > 0);
    assertEquals(full.length - CUT.length, indexOf(full, CUT));
  }

  @Test
  public void eachCopyIsCutAndAsciiHasNoCodePageCommand() {
    ReceiptBuilder lines = new ReceiptBuilder(16, CodePage.ASCII);
    lines.addLeftText("Caf\u00e9", false);
    byte[] data = lines.buildPrintData(2, true, false);
    assertEquals(-1, indexOf(data, new byte[] {27, 116}));
    assertEquals(2, count(data, CUT));
    // ASCII cannot encode é, so it becomes "?". The line appears once per copy, and each copy is
    // followed by its own cut.
    assertEquals(2, count(data, "Caf?\n".getBytes(StandardCharsets.US_ASCII)));
    // CP437 prints the accent as its own byte.
    assertEquals((byte) 0x82, CodePage.CP437.encode("\u00e9")[0]);
  }

  static int count(byte[] data, byte[] part) {
    int n = 0;
    // Counts overlapping matches too, since the scan moves one byte at a time.
    for (int i = 0; i + part.length <= data.length; i++) if (matches(data, part, i)) n++;
    return n;
  }

  static int indexOf(byte[] data, byte[] part) {
    // Returns the first offset where part matches, or -1; the loop bound keeps every compare
    // inside data.
    for (int i = 0; i + part.length <= data.length; i++) if (matches(data, part, i)) return i;
    return -1;
  }

  static boolean matches(byte[] data, byte[] part, int at) {
    for (int j = 0; j < part.length; j++) if (data[at + j] != part[j]) return false;
    return true;
  }
}
