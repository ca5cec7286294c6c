package receipt;

import printer.CodePage;

/**
 * The receipt printer configuration (the printer.* settings): type (none, bluetooth, usb,
 * network), address, name, paper width in mm, characters per line (0 = by paper), code page, cut,
 * drawer kick, copies and what to do after a sale (ask, auto, never). Callers also know it as
 * PrinterConfig and read some values under other names (kind, address, name, printMode).
 */
public final class PageLayout {

    public final String printerType;
    public final String kind;
    public final String printerAddress;
    public final String address;
    public final String printerName;
    public final String name;
    public final int paper;
    public final int charsPerLine;
    public final CodePage codePage;
    public final boolean cut;
    public final boolean openDrawer;
    public final int copies;
    public final String afterSale;
    public final String printMode;

    public PageLayout(String printerType, String printerAddress, String printerName, int paper,
                      int charsPerLine, CodePage codePage, boolean cut, boolean openDrawer,
                      int copies, String afterSale) {
        this.printerType = printerType == null ? "none" : printerType;
        this.kind = this.printerType;
        this.printerAddress = printerAddress == null ? "" : printerAddress;
        this.address = this.printerAddress;
        this.printerName = printerName == null ? "" : printerName;
        this.name = this.printerName;
        this.paper = paper;
        this.charsPerLine = charsPerLine;
        this.codePage = codePage == null ? CodePage.CP437 : codePage;
        this.cut = cut;
        this.openDrawer = openDrawer;
        this.copies = copies;
        this.afterSale = afterSale;
        this.printMode = afterSale;
    }

    /** A printer type other than none with an address. */
    public boolean isComplete() {
        return !"none".equals(printerType) && !printerAddress.isEmpty();
    }

    public boolean isConfigured() {
        return isComplete();
    }

    /** Whether receipts can be printed after a sale or refund. */
    public boolean isEnabled() {
        return isComplete();
    }

    /** Characters per line: the setting, or 48 on 80 mm paper and 32 on 58 mm when set to auto. */
    public int columns() {
        if (charsPerLine > 0) return Math.max(16, Math.min(64, charsPerLine));
        return paper >= 80 ? 48 : 32;
    }

    /** This configuration with the characters per line resolved from the paper. */
    public PageLayout toSettings() {
        return new PageLayout(printerType, printerAddress, printerName, paper, columns(), codePage,
                cut, openDrawer, copies, afterSale);
    }

    /** Whether the address suits the type: empty for none, host:port, MAC, or vid:pid. */
    public static boolean isValidAddress(String type, String address) {
        if (type == null || address == null) return false;
        switch (type) {
            case "none":
                return true;
            case "network":
                return parseHostPort(address) != null;
            case "bluetooth":
                return address.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
            case "usb":
                return parseUsbIds(address) != null;
            default:
                return false;
        }
    }

    /** "host:port" (port 9100 when left out) as {host, port}; null when unreadable. */
    public static String[] parseHostPort(String address) {
        if (address == null) return null;
        String text = address.trim();
        if (text.isEmpty()) return null;
        String host = text;
        int port = 9100;
        int colon = text.lastIndexOf(':');
        if (colon >= 0) {
            host = text.substring(0, colon).trim();
            try {
                port = Integer.parseInt(text.substring(colon + 1).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (host.isEmpty() || host.contains(" ") || port < 1 || port > 65535) return null;
        return new String[]{host, Integer.toString(port)};
    }

    /** "vid:pid" in hex as {vendorId, productId}; null when unreadable. */
    public static int[] parseUsbIds(String address) {
        if (address == null) return null;
        String[] parts = address.trim().split(":");
        if (parts.length != 2) return null;
        try {
            int vendor = Integer.parseInt(parts[0].trim(), 16);
            int product = Integer.parseInt(parts[1].trim(), 16);
            if (vendor < 0 || vendor > 0xFFFF || product < 0 || product > 0xFFFF) return null;
            return new int[]{vendor, product};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
