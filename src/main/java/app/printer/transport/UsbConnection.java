/*
 * Finds an attached USB device by vendor and product id, picks a bulk OUT endpoint and sends data
 * to it with bulk transfers. open runs device lookup, permission check, endpoint choice,
 * openDevice and interface claim in that order, and each failure raises its own PrinterException.
 * write then needs the stored connection and endpoint, and close releases the interface and clears
 * all three fields.
 */
package app.printer.transport;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import receipt.PrinterConnection;
import receipt.PrinterException;

/**
 * Printer connection over raw USB bulk transfers. Without a granted USB
 * permission, opening fails with {@code USB_PERMISSION}.
 */
public final class UsbConnection implements PrinterConnection {

    public final Context context;
    public final int vendorId;
    public final int productId;
    public UsbDeviceConnection connection;
    public UsbInterface usbInterface;
    public UsbEndpoint endpoint;

    public UsbConnection(Context context, int vendorId, int productId) {
        this.context = context.getApplicationContext();
        this.vendorId = vendorId;
        this.productId = productId;
    }

    /**
     * Linear scan of attached devices: returns the first vendor and product match, or null when
     * none matches or no UsbManager exists.
     */
    public static UsbDevice findDevice(Context c, int vendorId, int productId) {
        UsbManager mgr = c.getSystemService(UsbManager.class);
        if (mgr == null) {
            return null;
        }
        for (UsbDevice device : mgr.getDeviceList().values()) {
            if (device.getVendorId() == vendorId && device.getProductId() == productId) {
                return device;
            }
        }
        return null;
    }

    /**
     * Pick the bulk OUT endpoint, preferring the printer interface class
     * (7); otherwise the first bulk OUT endpoint found is used.
     */
    public static Object[] findBulkOutEndpoint(UsbDevice device) {
        // Returns {interface, endpoint}: a class-7 match ends the scan at once, fallback keeps
        // only the first other match, and null means the device has no bulk OUT endpoint.
        Object[] fallback = null;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint ep = usbInterface.getEndpoint(j);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    if (usbInterface.getInterfaceClass() == 7) {
                        return new Object[]{usbInterface, ep};
                    }
                    if (fallback == null) {
                        fallback = new Object[]{usbInterface, ep};
                    }
                }
            }
        }
        return fallback;
    }

    @Override
    public final void open() throws PrinterException {
        UsbManager mgr = context.getSystemService(UsbManager.class);
        UsbDevice device = findDevice(context, vendorId, productId);
        if (mgr == null || device == null) {
            throw new PrinterException("NOT_FOUND",
                    a8.i.d(vendorId, productId, "usb ", ":"));
        }
        if (!mgr.hasPermission(device)) {
            throw new PrinterException("USB_PERMISSION", null);
        }

        Object[] bulk = findBulkOutEndpoint(device);
        if (bulk == null) {
            throw new PrinterException("NOT_FOUND", "no bulk out endpoint");
        }
        connection = mgr.openDevice(device);
        if (connection == null) {
            throw new PrinterException("CONNECT_FAILED", "openDevice");
        }
        usbInterface = (UsbInterface) bulk[0];
        endpoint = (UsbEndpoint) bulk[1];
        // Passing force true lets the claim detach a kernel driver bound to the interface; on
        // failure, close releases and closes the opened device.
        if (!connection.claimInterface(usbInterface, true)) {
            close();
            throw new PrinterException("CONNECT_FAILED", "claimInterface");
        }
    }

    @Override
    public final void write(byte[] bytes) throws PrinterException {
        if (connection == null) {
            throw new PrinterException("CONNECT_FAILED", "not open");
        }
        // Sends at most 4096 bytes per transfer with a 5000 ms timeout: 10000 bytes go as 4096,
        // 4096 and 1808 when each transfer completes.
        int chunk = 4096;
        int offset = 0;
        while (offset < bytes.length) {
            int n = Math.min(chunk, bytes.length - offset);
            // The slice is copied because this bulkTransfer overload always sends from the start
            // of the buffer.
            byte[] slice = new byte[n];
            System.arraycopy(bytes, offset, slice, 0, n);
            int transferred = connection.bulkTransfer(endpoint, slice, n, 5000);
            // A zero or negative result aborts; a short positive count advances offset only by the
            // bytes that went out, so the next slice resends the rest.
            if (transferred <= 0) {
                throw new PrinterException("WRITE_FAILED",
                        a8.i.e(transferred, "bulkTransfer "));
            }
            offset += transferred;
        }
    }

    @Override
    public final void close() {
        if (connection != null) {
            if (usbInterface != null) {
                connection.releaseInterface(usbInterface);
            }
            connection.close();
        }
        // Fields are cleared so that a write after close reports not open, and a second close does
        // nothing.
        connection = null;
        usbInterface = null;
        endpoint = null;
    }
}
