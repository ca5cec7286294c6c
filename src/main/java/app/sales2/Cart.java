/*
 * Holds a shopping cart: an ordered list of line items plus an order-level discount, a note, a
 * held-sale id and customer fields. Items are keyed by variant id, so adding the same variant
 * again raises that line's quantity instead of adding a row. Removing the last line, or calling
 * clear, also drops the order discount and its reason. copy gives a separate cart whose lines can
 * be changed without touching this one.
 */
package app.sales2;

import app.util3.Discount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Cart {

    private final List<LineItem> lines = new ArrayList<>();

    public long orderDiscount;
    public String discountReason;
    public String note;
    public String heldId;
    public String customerId;
    public String customerName;
    public String customerTier;

    public final boolean isEmpty()          { return lines.isEmpty(); }
    /**
     * Callers get a read-only view, so lines change only through the methods here.
     */
    public final List<LineItem> getLines() { return Collections.unmodifiableList(lines); }
    public final void addLine(LineItem line)     { lines.add(line); }
    public final LineItem findLine(String vid) {
        for (LineItem l : lines) if (l.variantId.equals(vid)) return l;
        return null;
    }
    /**
     * Merges by variant id: if a line for p.id exists, its quantity grows by qty and that same
     * line is returned.
     */
    public final LineItem addItem(Discount p, long qty) {
        LineItem existing = findLine(p.id);
        if (existing != null) {
            existing.quantity += qty;
            return existing;
        }
        // A new line starts at quantity zero, so adding qty leaves it at exactly qty.
        LineItem created = LineItem.fromCart(p);
        lines.add(created);
        created.quantity += qty;
        return created;
    }
    public final void removeLine(String vid) {
        int index = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).variantId.equals(vid)) { index = i; break; }
        }
        if (index >= 0) lines.remove(index);
        // This runs even when no line matched, so a call on an empty cart still resets the order
        // discount.
        if (lines.isEmpty()) {
            orderDiscount = 0;
            discountReason = null;
        }
    }
    public final void setQuantity(long qty, String vid) {
        LineItem line = findLine(vid);
        if (line != null) {
            // Zero or negative quantities remove the line instead of being stored.
            if (qty <= 0) {
                removeLine(vid);
            } else {
                line.quantity = qty;
                // A line discount may not exceed the new line total: unit price 500 with discount
                // 1200, set to quantity 2, gives a total of 1000, so the discount drops to 1000.
                if (line.discount > line.lineTotal()) {
                    line.discount = line.lineTotal();
                }
            }
        }
    }

    public final long totalQuantity() {
        long n = 0;
        for (LineItem l : lines) n += l.quantity;
        return n;
    }

    public final long totalDiscount() {
        // Order-level discount plus every line's discount, for example 300 + 100 + 50 = 450.
        long d = orderDiscount;
        for (LineItem l : lines) d += l.discount;
        return d;
    }

    public final void clear() {
        lines.clear();
        orderDiscount  = 0;
        discountReason = null;
        note           = null;
        heldId         = null;
        customerId     = null;
        customerName   = null;
        customerTier   = null;
    }

    /**
     * Each line is rebuilt field by field as a new object, so changing quantity or discount on the
     * copy leaves this cart unchanged; the String fields are shared, and Strings cannot change.
     */
    public final Cart copy() {
        Cart c = new Cart();
        for (LineItem l : lines) {
            LineItem n = new LineItem();
            n.variantId = l.variantId;
            n.productId = l.productId;
            n.productServerId = l.productServerId;
            n.variantServerKey = l.variantServerKey;
            n.sku       = l.sku;
            n.variantSku = l.variantSku;
            n.name      = l.name;
            n.variantName = l.variantName;
            n.attributes = l.attributes;
            n.category = l.category;
            n.brand = l.brand;
            n.unitPrice = l.unitPrice;
            n.quantity  = l.quantity;
            n.discount  = l.discount;
            c.lines.add(n);
        }
        c.orderDiscount  = orderDiscount;
        c.customerId     = customerId;
        c.customerName   = customerName;
        c.customerTier   = customerTier;
        c.discountReason = discountReason;
        c.note           = note;
        c.heldId         = heldId;
        return c;
    }
}
