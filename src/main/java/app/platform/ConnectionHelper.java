/*
 * Lists the printers the device can reach, for the printer settings screen. connectBluetooth turns
 * bonded Bluetooth devices into PrinterDevice entries addressed by MAC address. connectUsb turns
 * attached USB devices that have a bulk OUT endpoint into entries addressed by vendor and product
 * id. Each method returns an empty list when no device qualifies.
 */
package app.platform;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.printer.transport.BluetoothConnection;
import app.printer.transport.UsbConnection;

import printers.PrinterDevice;

import receipt.PrinterException;

/** Printer discovery for the printer settings screen. */
public final class ConnectionHelper {

    /**
     * Only static methods, so no instances.
     */
    private ConnectionHelper() {
    }

    /** The paired Bluetooth devices, by name and MAC address. */
    public static List<PrinterDevice> connectBluetooth(Context context) throws PrinterException {
        BluetoothAdapter adapter = BluetoothConnection.requireAdapter(context);
        ArrayList<PrinterDevice> devices = new ArrayList<>();
        try {
            // A SecurityException from the bonded-device calls becomes a PrinterException carrying
            // "PERMISSION_NEEDED" and "BLUETOOTH_CONNECT".
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                String name = device.getName();
                // A device with no name is listed under its MAC address, which also serves as its
                // address.
                devices.add(new PrinterDevice(name == null ? device.getAddress() : name, device.getAddress()));
            }
        } catch (SecurityException e) {
            throw new PrinterException("PERMISSION_NEEDED", "BLUETOOTH_CONNECT", e);
        }
        return devices;
    }

    /** The attached USB devices that have a bulk OUT endpoint, addressed as "vid:pid" in hex. */
    public static List<PrinterDevice> connectUsb(Context context) throws PrinterException {
        UsbManager manager = context.getSystemService(UsbManager.class);
        if (manager == null) {
            throw new PrinterException("NOT_FOUND", "usb");
        }
        ArrayList<PrinterDevice> devices = new ArrayList<>();
        for (UsbDevice device : manager.getDeviceList().values()) {
            // Devices without a bulk OUT endpoint are skipped and never listed.
            if (UsbConnection.findBulkOutEndpoint(device) == null) continue;
            // %04x pads each id to four lowercase hex digits, so vendor 0x1a2b with product 0x3c
            // becomes "1a2b:003c". Locale.ROOT keeps the digits ASCII on any device locale.
            String address = String.format(Locale.ROOT, "%04x:%04x", device.getVendorId(), device.getProductId());
            String name = device.getProductName();
            // Name fallback runs product name, then manufacturer name, then the system device
            // name; an empty string counts as missing at each step.
            if (name == null || name.isEmpty()) name = device.getManufacturerName();
            devices.add(new PrinterDevice(name == null || name.isEmpty() ? device.getDeviceName() : name, address));
        }
        return devices;
    }
}
