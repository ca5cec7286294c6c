/*
 * Checks PageLayout's static address helpers for each connection type, and how a layout picks its
 * characters per line from the paper width. Each bad address is passed as the assertion message,
 * so a failure names the input.
 */
package receipt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import printer.CodePage;

/** The printer address checks and the characters per line of a page layout. */
public class PageLayoutTest {
  @Test
  public void networkAddressIsHostAndPortWithPort9100ByDefault() {
    // A bare host gets port 9100, and a host with a port has its surrounding spaces trimmed before
    // the split.
    assertArrayEquals(new String[] {"127.0.0.1", "9100"}, PageLayout.parseHostPort("127.0.0.1"));
    assertArrayEquals(new String[] {"printer.local", "9101"}, PageLayout.parseHostPort(" printer.local:9101 "));
    assertTrue(PageLayout.isValidAddress("network", "192.168.1.50:9100"));
    // These are refused: blank input, a missing host or port, a non-numeric port, ports 0 and
    // 65536, and a host containing a space.
    for (String bad : new String[] {"", " ", ":9100", "host:", "host:abc", "host:0", "host:65536", "my host:9100"}) {
      assertFalse(bad, PageLayout.isValidAddress("network", bad));
    }
  }

  @Test
  public void bluetoothTakesAMacAndUsbVendorAndProductInHex() {
    assertTrue(PageLayout.isValidAddress("bluetooth", "00:11:22:aa:BB:cc"));
    assertFalse(PageLayout.isValidAddress("bluetooth", "00:11:22:aa:BB"));
    assertFalse(PageLayout.isValidAddress("bluetooth", "192.168.1.50:9100"));
    // Vendor and product ids parse as hex. A single part, a non-hex part or more than four hex
    // digits gives null.
    assertArrayEquals(new int[] {0x04b8, 0x0202}, PageLayout.parseUsbIds("04b8:0202"));
    assertNull(PageLayout.parseUsbIds("04b8"));
    assertNull(PageLayout.parseUsbIds("zz:0202"));
    assertNull(PageLayout.parseUsbIds("10000:1"));
    // Type "none" accepts an empty address, while "serial" and a null type reject any address.
    assertTrue(PageLayout.isValidAddress("none", ""));
    assertFalse(PageLayout.isValidAddress("serial", "COM1"));
    assertFalse(PageLayout.isValidAddress(null, "x"));
  }

  @Test
  public void autoCharactersFollowThePaperAndSetOnesAreKeptInBounds() {
    // With 0 characters set, 58 mm paper gives 32 and 80 mm gives 48. A set value is kept, but 99
    // on 80 mm paper is cut to 64.
    assertEquals(32, layout(58, 0).columns());
    assertEquals(48, layout(80, 0).columns());
    assertEquals(42, layout(58, 42).columns());
    assertEquals(64, layout(80, 99).columns());
    // isComplete is false for a network layout with an empty address, and for type "none" given
    // the address "x".
    assertFalse(layout(80, 0).isComplete());
    assertFalse(new PageLayout("none", "x", "", 58, 0, CodePage.CP437, false, false, 1, "ask").isComplete());
  }

  /**
   * The type is network with an empty address and no code page, so only paper and characters vary.
   */
  private static PageLayout layout(int paper, int chars) {
    return new PageLayout("network", "", "", paper, chars, null, false, false, 1, "ask");
  }
}
