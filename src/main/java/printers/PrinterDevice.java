package printers;

/** A printer found by device discovery: its display name and its address (MAC or vid:pid). */
public final class PrinterDevice {

    public final String name;
    public final String address;

    public PrinterDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
