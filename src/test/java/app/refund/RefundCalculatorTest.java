package app.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.db.query.AppStateHolder;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import org.junit.Test;

/** The refund amounts: each line's share of the sale's discount and tax, by quantity, in cents. */
public class RefundCalculatorTest {
  /**
   * A sale as the refund service hands it over: 3 coffees at 4.50 and a bagel at 3.00 (16.50 gross),
   * the given discount and tax, and the tax rate in percent (0 when the sale kept none).
   */
  static AppStateHolder sale(String discount, String tax, String rate) {
    LinkedHashMap<String, SoldLine> lines = new LinkedHashMap<>();
    lines.put("coffee", new SoldLine("coffee", new BigDecimal("4.50"), 3));
    lines.put("bagel", new SoldLine("bagel", new BigDecimal("3.00"), 1));
    AppStateHolder basis = new AppStateHolder();
    basis.context = lines;
    basis.config = new BigDecimal("16.50");
    basis.preferences = new BigDecimal(discount);
    basis.graph = new BigDecimal(tax);
    basis.entries = new BigDecimal(rate);
    return basis;
  }

  static LinkedHashMap<String, Long> returning(Object... lineAndQuantity) {
    LinkedHashMap<String, Long> map = new LinkedHashMap<>();
    for (int i = 0; i < lineAndQuantity.length; i += 2) map.put((String) lineAndQuantity[i], (Long) lineAndQuantity[i + 1]);
    return map;
  }

  static String figures(RefundBreakdown r) {
    return r.subtotal + " " + r.discount + " " + r.tax + " " + r.total;
  }

  @Test
  public void taxAtTheRateOnWhatIsLeftAfterTheDiscountShare() {
    // 10% tax, no discount: one coffee of three is 4.50 + 0.45.
    assertEquals("4.50 0.00 0.45 4.95", figures(RefundCalculator.computeRefund(sale("0", "1.65", "10"), returning("coffee", 1L))));
    // 1.65 off the 16.50: each line gives back a tenth; the tax is 10% of the rest.
    RefundBreakdown r = RefundCalculator.computeRefund(sale("1.65", "1.49", "10"), returning("coffee", 2L, "bagel", 1L));
    assertEquals("12.00 1.20 1.08 11.88", figures(r));
    assertEquals(2, r.lines.size());
    assertEquals("8.91", r.lines.get(0).total.toString());
    assertEquals("2.97", r.lines.get(1).total.toString());
  }

  @Test
  public void withoutARateTheSalesTaxIsSpreadOverItsNetAmount() {
    // 1.49 tax on a net of 14.85: the bagel's 2.70 net carries 0.27.
    assertEquals("3.00 0.30 0.27 2.97", figures(RefundCalculator.computeRefund(sale("1.65", "1.49", "0"), returning("bagel", 1L))));
    // No tax on the sale: none comes back; a sale discounted to nothing has no base to spread over.
    assertEquals("3.00 0.00 0.00 3.00", figures(RefundCalculator.computeRefund(sale("0", "0", "0"), returning("bagel", 1L))));
    assertEquals("3.00 3.00 0.00 0.00", figures(RefundCalculator.computeRefund(sale("16.50", "1.00", "0"), returning("bagel", 1L))));
  }

  @Test
  public void sharesAreRoundedHalfUpToCentsOnlyWhenStored() {
    // 1.00 off the 16.50: a coffee's share is 0.2727… → 0.27, its tax 10% of 4.2272… → 0.42, and
    // its total 4.2272… + 0.4227… = 4.6499… → 4.65, rounded once.
    RefundBreakdown r = RefundCalculator.computeRefund(sale("1.00", "1.55", "10"), returning("coffee", 1L));
    assertEquals("4.50 0.27 0.42 4.65", figures(r));
  }

  @Test
  public void nothingChosenGivesAnEmptyRefundAndTooManyOrUnknownLinesAreRefused() {
    assertEquals("0.00 0.00 0.00 0.00", figures(RefundCalculator.computeRefund(sale("0", "1.65", "10"), returning("coffee", 0L, "bagel", null))));
    assertThrows(IllegalArgumentException.class, () -> RefundCalculator.computeRefund(sale("0", "1.65", "10"), returning("bagel", 2L)));
    assertThrows(IllegalArgumentException.class, () -> RefundCalculator.computeRefund(sale("0", "1.65", "10"), returning("tea", 1L)));
  }
}
