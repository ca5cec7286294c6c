/*
 * Checks two ways a hand discount is kept in range. CommonUtils.parseAmount turns typed text into
 * a discount in minor units against a gross, and Cart's quantity and line changes trim or drop
 * discounts already set on it. The cart is SaleServiceRulesTest.cart(), so both classes share that
 * fixture.
 */
package app.sales2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import app.util.CommonUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The register's hand discounts: the amount or percentage typed, and the cart's quantity rules. */
@RunWith(RobolectricTestRunner.class)
public class CartDiscountRulesTest {
  static Long typed(String text, long gross) {
    return CommonUtils.parseAmount(new SpannableStringBuilder(text), 2, gross);
  }

  @Test
  public void typedDiscountIsAnAmountOrAPercentOfTheGross() {
    // 10% of 1725 is 172.5, and the expected 173 shows it rounds up; 1,234.5 is scaled by 100 to
    // 123450, and a blank entry counts as zero.
    assertEquals(Long.valueOf(173), typed("10%", 1725));
    assertEquals(Long.valueOf(1725), typed("100%", 1725));
    assertEquals(Long.valueOf(123450), typed("1,234.5", 1725));
    assertEquals(Long.valueOf(0), typed(" ", 1725));
    assertNull(typed("120%", 1725));
    assertNull(typed("-1", 1725));
    assertNull(typed("%", 1725));
    assertNull(typed("two", 1725));
  }

  @Test
  public void fewerItemsCapTheLineDiscountAndAnEmptyCartDropsTheOrderDiscount() {
    Cart cart = SaleServiceRulesTest.cart();
    LineItem coffee = cart.findLine("v1");
    coffee.discount = 1500;
    cart.orderDiscount = 200;
    cart.discountReason = "Regular";
    // The line holds two coffees at 1000 with a 1500 discount; at quantity 1 the discount is
    // expected to be cut to 1000, the line's new gross.
    cart.setQuantity(1, "v1");
    assertEquals(1000, coffee.discount);
    cart.setQuantity(0, "v1");
    assertNull(cart.findLine("v1"));
    assertEquals(200, cart.orderDiscount);
    // Dropping v1 alone kept the order discount at 200; only removing the last line, which empties
    // the cart, clears it and its reason.
    cart.removeLine("v2");
    assertTrue(cart.isEmpty());
    assertEquals(0, cart.orderDiscount);
    assertNull(cart.discountReason);
  }
}
