package app.reports2;

/**
 * One value cell of a report row: an amount in minor units, a plain number, or a text. The type
 * is kept as the unboxed enum value (ordinal + 1) that the formatters classify.
 */
public final class ReportEntry {

    public static final int MONEY = 1;
    public static final int NUMBER = 2;
    public static final int TEXT = 3;

    public final int type;
    public final long amount;
    public final String text;

    public ReportEntry(int type, long amount, String text) {
        this.type = type;
        this.amount = amount;
        this.text = text;
    }

    /** An amount in minor units (cents). */
    public static ReportEntry money(long amount) {
        return new ReportEntry(MONEY, amount, null);
    }

    /** A count or quantity. */
    public static ReportEntry number(long value) {
        return new ReportEntry(NUMBER, value, null);
    }

    public static ReportEntry text(String text) {
        return new ReportEntry(TEXT, 0, text);
    }
}
