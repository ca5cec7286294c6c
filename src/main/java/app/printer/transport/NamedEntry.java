package app.printer.transport;

/** A printer in a pick list: its name and whether it is the preferred one (listed first). */
public final class NamedEntry {

    public final String name;
    public final boolean preferred;

    public NamedEntry(String name, boolean preferred) {
        this.name = name;
        this.preferred = preferred;
    }
}
