/*
 * Opens an RFCOMM socket to a bonded Bluetooth device, sends bytes to it in flushed slices, and
 * pauses before closing for a time based on how much was sent. open first runs requireAdapter's
 * availability, permission and power checks, then validates the address and bond state, and tries
 * a secure socket before an insecure one. write depends on the output stream that a successful
 * open stores. closeSocket is the shared cleanup that resets socket and out, and bytesWritten
 * accumulates across writes to size the wait in close.
 */
package app.printer.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;

import app.log.AppLogger;

import receipt.PrinterConnection;
import receipt.PrinterException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * Printer connection over Bluetooth Classic (RFCOMM SPP) to an already
 * paired device, addressed by its MAC address; an unbonded device reports
 * {@code NOT_FOUND}.
 */
public final class BluetoothConnection implements PrinterConnection {

    public static final UUID SPP_UUID =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Bytes per write-and-flush slice: a 1300-byte job goes out as 512, 512 and 276.
     */
    private static final int WRITE_CHUNK = 512;

    public final Context context;
    public final String address;
    public BluetoothSocket socket;
    public OutputStream out;
    /**
     * Sum of the lengths of write calls that finished without error; close scales its wait by it.
     */
    public long bytesWritten;

    public BluetoothConnection(Context context, String address) {
        this.context = context.getApplicationContext();
        // Uppercased with Locale.ROOT so checkBluetoothAddress, which accepts only uppercase hex
        // digits, passes mixed-case input, and the result does not depend on the device locale.
        this.address = address.toUpperCase(Locale.ROOT);
    }

    public static BluetoothAdapter requireAdapter(Context c) throws PrinterException {
        BluetoothManager mgr = c.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = mgr == null ? null : mgr.getAdapter();
        if (adapter == null) {
            throw new PrinterException("BLUETOOTH_UNAVAILABLE", null);
        }
        // From API 31 on, a nonzero result of this check for BLUETOOTH_CONNECT aborts with
        // PERMISSION_NEEDED before isEnabled is asked.
        if (Build.VERSION.SDK_INT >= 31
                && e0.e.a(c, "android.permission.BLUETOOTH_CONNECT") != 0) {
            throw new PrinterException("PERMISSION_NEEDED",
                    "BLUETOOTH_CONNECT");
        }
        if (!adapter.isEnabled()) {
            throw new PrinterException("BLUETOOTH_OFF", null);
        }
        return adapter;
    }

    @Override
    public final void open() throws PrinterException {
        BluetoothAdapter adapter = requireAdapter(context);
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new PrinterException("NOT_FOUND", "address");
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            throw new PrinterException("NOT_FOUND", "not paired");
        }
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
        } catch (IOException | SecurityException e) {
            closeSocket();
            try {
                socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
            } catch (IOException | SecurityException e2) {
                closeSocket();
                throw new PrinterException("CONNECT_FAILED",
                        e2.getClass().getSimpleName(), e2);
            }
        }
        try {
            out = socket.getOutputStream();
        } catch (IOException e) {
            closeSocket();
            throw new PrinterException("CONNECT_FAILED", "stream", e);
        }
    }

    public final void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                AppLogger.debug("BtPrinter", "close: " + e.getClass().getSimpleName());
            }
        }
        // Fields are cleared even when close throws, so a later write reports not open instead of
        // using a dead stream.
        socket = null;
        out = null;
    }

    @Override
    public final void write(byte[] bytes) throws PrinterException {
        if (out == null) {
            throw new PrinterException("CONNECT_FAILED", "not open");
        }
        try {
            // RFCOMM is a stream: slice + flush.
            for (int offset = 0; offset < bytes.length; offset += WRITE_CHUNK) {
                int n = Math.min(WRITE_CHUNK, bytes.length - offset);
                out.write(bytes, offset, n);
                out.flush();
            }
            bytesWritten += bytes.length;
        } catch (IOException e) {
            throw new PrinterException("WRITE_FAILED",
                    e.getClass().getSimpleName(), e);
        }
    }

    @Override
    public final void close() {
        if (socket != null && bytesWritten > 0) {
            try {
                // Waits bytesWritten/8 + 300 ms, capped at 2500 ms, so bytes already handed to the
                // stream can leave the link before closing: 4000 bytes gives 800 ms, while 20000
                // bytes would give 2800 and is capped.
                Thread.sleep(Math.min(2500L, bytesWritten / 8 + 300L));
            } catch (InterruptedException e) {
                // Restores the interrupt flag and goes straight on to closing the socket.
                Thread.currentThread().interrupt();
            }
        }
        closeSocket();
    }
}
