/*
 * Turns a configured PageLayout into the matching transport. Network layouts yield a
 * NetworkConnection from a parsed host and port, bluetooth layouts a BluetoothConnection after a
 * MAC-format check, and usb layouts a UsbConnection from parsed vendor and product ids. An invalid
 * address or an unknown kind raises NOT_CONFIGURED. The factory also runs the callback task of a
 * on a short-lived executor.
 */
package app.printer.transport;

import app.util.m_2;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import receipt.PageLayout;
import receipt.PrinterConnection;
import receipt.PrinterException;

import y0.i;

/**
 * Builds a {@link PrinterConnection} from a {@link PageLayout}.
 */
public final class ConnectionFactory implements i {

    public final Context context;

    public ConnectionFactory(Context context, int mode) {
        // Mode 1 keeps the given context; every other mode stores the application context.
        switch (mode) {
            case 1:
                this.context = context;
                break;
            default:
                this.context = context.getApplicationContext();
                break;
        }
    }

    /**
     * Loads on a single background thread that is released when idle.
     */
    @Override
    public void a(m_2 callback) {
        y0.a_2 threadFactory = new y0.a_2("EmojiCompatInitializer");
        // Core size 0, at most one thread and a 15 s keep-alive with allowCoreThreadTimeOut: the
        // thread ends after 15 idle seconds, and the unbounded deque queues any further tasks
        // behind it.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new x2.b_2(this, callback, executor, 1));
    }

    public PrinterConnection createConnection(PageLayout config) throws PrinterException {
        if (!config.isConfigured()) {
            throw new PrinterException("NOT_CONFIGURED", null);
        }
        String kind = config.kind;
        String target = config.address;
        switch (kind) {
            case "network": {
                String[] parts = PageLayout.parseHostPort(target);
                if (parts == null) {
                    throw new PrinterException("NOT_CONFIGURED", "address");
                }
                return new NetworkConnection(parts[0], Integer.parseInt(parts[1]));
            }
            case "bluetooth":
                // Accepts six colon-separated hex pairs in any letter case, such as
                // 00:1a:7D:DA:71:13; BluetoothConnection uppercases the address later.
                if (!target.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) {
                    throw new PrinterException("NOT_CONFIGURED", "address");
                }
                return new BluetoothConnection(context, target);
            case "usb": {
                int[] ids = PageLayout.parseUsbIds(target);
                if (ids == null) {
                    throw new PrinterException("NOT_CONFIGURED", "address");
                }
                return new UsbConnection(context, ids[0], ids[1]);
            }
            default:
                throw new PrinterException("NOT_CONFIGURED", kind);
        }
    }
}
