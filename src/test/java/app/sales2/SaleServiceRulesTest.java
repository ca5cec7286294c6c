/*
 * Tests SaleService.calculateTotals and DiscountMath.percentOf over one fixed cart, with automatic
 * discount rules built in memory. cart() gives two lines worth 25.00 gross. rule() builds a
 * seasonal rule with one action. totals() puts the given rules on a new service and computes with
 * a store limit of "10". auto() keeps only the line discount the rules produced. Amounts are in
 * minor units, so a rule value of 3.00 comes back as 300.
 */
package app.sales2;

import static org.junit.Assert.assertEquals;

import app.util3.Discount;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import model.Settings;
import org.junit.Test;

/** The register's discount rules: the cashier's limit, totals and tax, and the automatic promotions. */
public class SaleServiceRulesTest {
  /** Two coffees at 10.00 (Food) and a juice at 5.00 (Drinks): 25.00 gross. */
  static Cart cart() {
    Cart cart = new Cart();
    cart.addItem(variant("v1", "P1", "Food", 1000), 2);
    cart.addItem(variant("v2", "P2", "Drinks", 500), 1);
    return cart;
  }

  static Discount variant(String id, String serverId, String category, long price) {
    Discount d = new Discount();
    d.id = id;
    d.productServerId = serverId;
    d.category = category;
    d.price = price;
    return d;
  }

  static OrderTotals totals(Cart cart, Dto.RemoteDiscountRule... rules) {
    SaleService service = new SaleService(new PosDatabase_Impl(), null, null, null);
    // Rules are assigned straight to the field, so each calculation sees exactly the given rules
    // in the given order.
    service.discountRules = Arrays.asList(rules);
    Settings store = new Settings();
    store.limit = "10";
    return service.calculateTotals(cart, store);
  }

  static Dto.RemoteDiscountRule rule(String id, String actionType, String value) {
    Dto.RemoteDiscountRule rule = new Dto.RemoteDiscountRule();
    rule.id = id;
    rule.name = id;
    rule.type = "seasonal";
    rule.action = new Dto.RuleAction();
    rule.action.type = actionType;
    rule.action.value = new BigDecimal(value);
    return rule;
  }

  static long auto(Cart cart, Dto.RemoteDiscountRule... rules) {
    return totals(cart, rules).lineDiscount;
  }

  @Test
  public void discountLimitIsTruncatedAndCappedAtAllOfIt() {
    // 15 percent of 999 is 149.85, truncated to 149 rather than rounded; 150 percent of 1000 is
    // capped at 1000, and a negative base gives 0.
    assertEquals(149, DiscountMath.percentOf(15, 999));
    assertEquals(1000, DiscountMath.percentOf(150, 1000));
    assertEquals(0, DiscountMath.percentOf(0, 1000));
    assertEquals(0, DiscountMath.percentOf(20, -500));
  }

  @Test
  public void taxIsOnTheAmountAfterDiscountsAndDueNeverBelowZero() {
    Cart cart = cart();
    cart.findLine("v1").discount = 100;
    cart.orderDiscount = 200;
    OrderTotals t = totals(cart);
    assertEquals(3, t.subtotal);
    assertEquals(2500, t.saleDiscount);
    assertEquals(100, t.tax);
    assertEquals(200, t.tip);
    assertEquals(300, t.total);
    assertEquals(220, t.tendered);
    assertEquals(2420, t.change);

    // An order discount of 5000 is more than the 25.00 gross; tendered and change are expected to
    // stop at 0 instead of going negative.
    cart.orderDiscount = 5000;
    t = totals(cart);
    assertEquals(2500, t.total);
    assertEquals(0, t.tendered);
    assertEquals(0, t.change);
  }

  @Test
  public void dateWindowWeekdaysAndTimeSlotsGateARule() {
    // With nothing gating it, 10 percent of the 25.00 cart gives 250; each gate below is then set,
    // shown to give 0, and cleared or matched again.
    Dto.RemoteDiscountRule rule = rule("r", "percentage_off", "10");
    assertEquals(250, auto(cart(), rule));
    rule.startDate = Instant.now().plus(1, ChronoUnit.DAYS).toString();
    assertEquals(0, auto(cart(), rule));
    rule.startDate = null;
    rule.endDate = Instant.now().minus(1, ChronoUnit.DAYS).toString();
    assertEquals(0, auto(cart(), rule));
    rule.endDate = null;
    Calendar now = Calendar.getInstance();
    // Calendar numbers days 1 (Sunday) to 7, and the test treats rule days as 0 to 6. So
    // DAY_OF_WEEK % 7 is always tomorrow, e.g. 7 becomes 0 where today is 6, and DAY_OF_WEEK - 1
    // is today.
    rule.daysOfWeek = List.of((now.get(Calendar.DAY_OF_WEEK)) % 7);
    assertEquals(0, auto(cart(), rule));
    rule.daysOfWeek = List.of(now.get(Calendar.DAY_OF_WEEK) - 1);
    assertEquals(250, auto(cart(), rule));
    Dto.TimeSlot slot = new Dto.TimeSlot();
    // The slot is chosen as the half of the day that excludes the current hour, so the rule is
    // off; the full-day slot after it turns it back on.
    boolean morning = now.get(Calendar.HOUR_OF_DAY) < 12;
    slot.start = morning ? "12:00" : "00:00";
    slot.end = morning ? "23:59" : "11:59";
    rule.timeSlots = List.of(slot);
    assertEquals(0, auto(cart(), rule));
    slot.start = "00:00";
    slot.end = "23:59";
    assertEquals(250, auto(cart(), rule));
  }

  @Test
  public void membersTiersAndGroups() {
    Dto.RemoteDiscountRule rule = rule("m", "fixed_amount_off", "3.00");
    // A member_only rule needs a customer on the cart. Tiers match regardless of case ("Gold"
    // against "gold"), and a groups list blocks it because the cart sets no group.
    rule.type = "member_only";
    Cart cart = cart();
    assertEquals(0, auto(cart, rule));
    cart.customerId = "c1";
    assertEquals(300, auto(cart, rule));
    rule.membershipTiers = List.of("Gold");
    assertEquals(0, auto(cart, rule));
    cart.customerTier = "gold";
    assertEquals(300, auto(cart, rule));
    cart.customerTier = "silver";
    assertEquals(0, auto(cart, rule));
    rule.membershipTiers = null;
    rule.customerGroups = List.of("staff");
    assertEquals(0, auto(cart, rule));
    rule.customerGroups = null;
    // A coupon rule gives no automatic discount even though a customer is set.
    rule.type = "coupon";
    assertEquals(0, auto(cart, rule));
  }

  @Test
  public void exclusionsAndTriggersCountOnlyEligibleLines() {
    Dto.RemoteDiscountRule rule = rule("x", "percentage_off", "10");
    // Excluding Drinks leaves 20.00 of coffee, so 10 percent is 200; excluding product P1 leaves
    // the 5.00 juice, giving 50.
    rule.excludedCategories = List.of("Drinks");
    assertEquals(200, auto(cart(), rule));
    rule.excludedCategories = null;
    rule.excludedProducts = List.of("P1");
    assertEquals(50, auto(cart(), rule));
    rule.excludedProducts = null;
    rule.excludedCategories = List.of("Drinks");
    rule.trigger = new Dto.RuleTrigger();
    // Drinks stays excluded, so cart_total compares against the 20.00 of eligible lines: 20.00
    // passes, 20.01 fails. In the same way product_quantity counts the two coffees: 2 passes, 3
    // fails.
    rule.trigger.type = "cart_total";
    rule.trigger.value = new BigDecimal("20.00");
    assertEquals(200, auto(cart(), rule));
    rule.trigger.value = new BigDecimal("20.01");
    assertEquals(0, auto(cart(), rule));
    rule.trigger.type = "product_quantity";
    rule.trigger.value = new BigDecimal("2");
    assertEquals(200, auto(cart(), rule));
    rule.trigger.value = new BigDecimal("3");
    assertEquals(0, auto(cart(), rule));
  }

  @Test
  public void actionsCapsAndStacking() {
    // 40.00 off is cut to the 25.00 gross. set_price 20.00 takes 5.00 off the cart, and a set
    // price above the gross gives no discount.
    assertEquals(2500, auto(cart(), rule("f", "fixed_amount_off", "40.00")));
    assertEquals(500, auto(cart(), rule("s", "set_price", "20.00")));
    assertEquals(0, auto(cart(), rule("s", "set_price", "30.00")));
    Dto.RemoteDiscountRule capped = rule("p", "percentage_off", "15");
    // 15 percent of 2500 is 375, and a maxDiscount of 1.00 caps it at 100.
    assertEquals(375, auto(cart(), capped));
    capped.action.maxDiscount = new BigDecimal("1.00");
    assertEquals(100, auto(cart(), capped));

    Dto.RemoteDiscountRule first = rule("a", "fixed_amount_off", "1.00");
    Dto.RemoteDiscountRule second = rule("b", "fixed_amount_off", "2.00");
    second.withOtherRules = true;
    // Only the second rule stacks, so the two are not combined and 100, the first rule's 1.00, is
    // taken. Once both stack, 1.00 and 2.00 add up to 300, and the totals still list two items.
    assertEquals(100, auto(cart(), first, second));
    first.withOtherRules = true;
    OrderTotals both = totals(cart(), first, second);
    assertEquals(300, both.lineDiscount);
    assertEquals(2, both.items.size());
    // Rules together never take more than the gross.
    assertEquals(2500, auto(cart(), withOthers(rule("c", "fixed_amount_off", "20.00")), withOthers(rule("d", "fixed_amount_off", "20.00"))));
  }

  static Dto.RemoteDiscountRule withOthers(Dto.RemoteDiscountRule rule) {
    rule.withOtherRules = true;
    return rule;
  }
}
