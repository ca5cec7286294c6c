/*
 * Combines a growable bit set with a header-line reader, and the constructor that runs picks the
 * mode. Bit mode keeps indices 0–63 in bits and passes higher indices, minus 64, to a chained
 * child created on demand, so index 130 lands in bit 2 of the second child. insertBit and
 * removeBit shift the higher bits and carry bit 63 across the chain. Reader mode stores its source
 * in child and uses bits as a budget that each line read reduces.
 */
package app.sales2;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Collections;

import f9.j_2;
import regex.h_2;
import s2.m_2;

public final class NestedBitSet {

    public final int kind;

    public long bits;

    public Object child;

    /**
     * Kind 0 wraps the given list in a read-only view and stores it as child.
     */
    public NestedBitSet(long bits, ArrayList list) {
        this.bits = bits;
        this.kind     = 0;

        this.child = Collections.unmodifiableList(list);
    }

    public NestedBitSet(j_2 source) {
        this.kind     = 2;

        a8.j_2.e(source, "source");
        this.child = source;
        // The read budget starts at 256 × 1024 = 262144.
        this.bits = 256L * 1024;
    }

    /**
     * Kind 1 is the bit-set mode, and ensureChild builds every child with this constructor.
     */
    public NestedBitSet() {
        this.kind     = 1;
        bits = 0L;

    }

    public String toString() {
        switch (this.kind) {
            case 0: {
                return super.toString();
            }
            case 1: {
                // With no child only this word is printed; otherwise the child's text comes first,
                // then xx, then this word in binary.
                if (child == null) {
                    return Long.toBinaryString(this.bits);
                }
                StringBuilder sb = new StringBuilder();
                sb.append(this.child.toString());
                sb.append("xx");
                sb.append(Long.toBinaryString(this.bits));
                return sb.toString();
            }
            default: {
                return super.toString();
            }
        }
    }

    public final void clearAll() {
        this.bits = 0L;
        NestedBitSet bitSet = (NestedBitSet) this.child;
        if (bitSet != null) {
            bitSet.clearAll();
        }
    }

    /**
     * Counts set bits with an index below i across the chain: bits 0b1011 with i = 3 are masked to
     * 0b011, giving 2.
     */
    public final int countBitsBefore(int i) {
        NestedBitSet bitSet = (NestedBitSet) this.child;
        if (bitSet != null) {
            if (i < 64) {
                return Long.bitCount(this.bits & ((1L << i) - 1));
            }
            // Beyond this word, all set bits here count, plus whatever the child holds below i -
            // 64.
            int bitsBeforeChild = bitSet.countBitsBefore(i - 64);
            return Long.bitCount(this.bits) + bitsBeforeChild;
        }

        // Without a child, any i of 64 or more counts the whole word.
        return i < 64 ? Long.bitCount(this.bits & ((1L << i) - 1)) : Long.bitCount(this.bits);
    }

    /**
     * Reads lines until an empty one and adds each to the builder as a name and value pair; the
     * builder's result is returned.
     */
    public final okhttp3.Headers readHeaders() throws EOFException {
        m_2 builder = new m_2();
        while (true) {
            String line = ((j_2) this.child).s(this.bits);
            // Each line's length is subtracted from the budget passed to the next read.
            this.bits -= line.length();
            if (line.length() == 0) {
                return builder.e();
            }
            int colon = h_2.n0(line, ':', 1, 4);
            // A line with a colon is split there, and the colon itself is left out of both parts.
            if (colon != -1) {
                String name = line.substring(0, colon);
                a8.j_2.d(name, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String value = line.substring(colon + 1);
                a8.j_2.d(value, "this as java.lang.String).substring(startIndex)");
                builder.b(name, value);
            } else if (line.charAt(0) == ':') {
                String value = line.substring(1); // Skip the initial ':' character.
                a8.j_2.d(value, "this as java.lang.String).substring(startIndex)");
                builder.b("", value);
            } else {
                builder.b("", line);
            }
        }
    }

    public final void clearBit(int i) {
        if (i < 64) {
            this.bits &= ~(1L << i);
            return;
        }
        NestedBitSet bitSet = (NestedBitSet) this.child;
        if (bitSet != null) {
            bitSet.clearBit(i - 64);
        }
    }

    public final void ensureChild() {
        if ((NestedBitSet) this.child == null) {
            this.child = new NestedBitSet();
        }
    }

    public final boolean getBit(int i) {
        if (i < 64) {
            return (this.bits & (1L << i)) != 0;
        }
        // Reading past this word creates an empty child if none exists, so even a read can grow
        // the chain; such bits read as false.
        ensureChild();
        return ((NestedBitSet) this.child).getBit(i - 64);
    }

    /**
     * Inserts bit z at index i and moves every bit at or above i up one place across the chain.
     */
    public final void insertBit(int i, boolean z) {
        if (i >= 64) {
            ensureChild();
            ((NestedBitSet) this.child).insertBit(i - 64, z);
            return;
        }

        // Bit 63 is saved first because the shift pushes it out of this word.
        boolean lastBit = (this.bits & (1L << 63)) != 0;
        long mask = (1L << i) - 1;
        // Bits from i upward move up one place and lower bits stay: bits 0b101 with i = 1 give
        // 0b1001, and setting bit 1 then gives 0b1011.
        this.bits = (this.bits & ~mask) << 1 | (this.bits & mask);
        if (z) {
            setBit(i);
        } else {
            clearBit(i);
        }

        // The pushed-out bit becomes bit 0 of the child, which shifts the child in turn; an
        // existing child is shifted even when that bit is 0.
        if (lastBit || (NestedBitSet) this.child != null) {
            ensureChild();
            ((NestedBitSet) this.child).insertBit(0, lastBit);
        }
    }

    /**
     * Returns the removed bit's old value and moves every higher bit down one place.
     */
    public final boolean removeBit(int i) {
        if (i >= 64) {
            ensureChild();
            return ((NestedBitSet) this.child).removeBit(i - 64);
        }

        long mask = 1L << i;
        boolean result = (this.bits & mask) != 0;
        this.bits = this.bits & ~mask;
        // Bits below i stay, and the cleared bit i and those above move down one; because bit i is
        // zero, the rotation leaves bit 63 clear: bits 0b1110 with i = 1 give 0b110.
        this.bits = (this.bits & ((1L << i) - 1)) | Long.rotateRight(this.bits & ~((1L << i) - 1), 1);

        NestedBitSet child = (NestedBitSet) this.child;
        if (child != null) {
            // The child's bit 0 refills bit 63 and is then removed from the child, so the shift
            // runs down the whole chain.
            if (child.getBit(0)) {
                setBit(63);
            }
            ((NestedBitSet) this.child).removeBit(0);
        }
        return result;
    }

    public final void setBit(int i) {
        if (i >= 64) {
            ensureChild();
            ((NestedBitSet) this.child).setBit(i - 64);
            return;
        }

        this.bits |= (1L << i);
    }
}
