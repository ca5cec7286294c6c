package usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import app.log.AppLogger;
import app.printer.transport.UsbConnection;
import receipt.PageLayout;

/** USB helpers of the printer settings. */
public final class CursorUtil {
    /** The broadcast the system sends back with the user's answer. */
    public static final String ACTION_USB_PERMISSION = "com.taldavo.android.USB_PERMISSION";

    private CursorUtil() {
    }

    /**
     * Asks the user to let the app use the USB printer at the address ("vendorId:productId"). Does
     * nothing when the address is not a USB address or the device is not plugged in.
     */
    public static void requestUsbPermission(Context context, String address) {
        int[] ids = PageLayout.parseUsbIds(address);
        UsbManager usbManager = context.getSystemService(UsbManager.class);
        if (ids == null || usbManager == null) {
            AppLogger.warn("Printer", "No USB printer at " + address);
            return;
        }
        UsbDevice device = UsbConnection.findDevice(context, ids[0], ids[1]);
        if (device == null) {
            AppLogger.warn("Printer", "USB printer not connected");
            return;
        }
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        PendingIntent answer = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        usbManager.requestPermission(device, answer);
    }
}
