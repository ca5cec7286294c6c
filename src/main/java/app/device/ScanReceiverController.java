/*
 * Connects a capture activity and a barcode decoder to a ScanReceiver and a Handler. unregister
 * drops every pending Handler callback, and it unregisters the receiver only while the registered
 * flag is set.
 */
package app.device;

import android.os.Handler;

import com.journeyapps.barcodescanner.CaptureActivity;

import receiver.ScanReceiver;

import barcode.BarcodeDecoder;

public final class ScanReceiverController {
    public final CaptureActivity activity;

    public final BarcodeDecoder decoder;

    public boolean registered = false;

    public boolean resumed;

    public final ScanReceiver receiver;

    public final Handler handler;

    public ScanReceiverController(CaptureActivity activity, BarcodeDecoder decoder) {
        this.activity = activity;
        this.decoder = decoder;
        this.receiver = new ScanReceiver(2, this);
        // The no-argument Handler binds to the constructing thread's Looper, so the controller
        // must be built on a thread that has one, such as the main thread.
        this.handler = new Handler();
    }

    public final void unregister() {
        // A null token removes all pending callbacks and messages, whatever their token.
        this.handler.removeCallbacksAndMessages(null);
        // Android throws IllegalArgumentException when a receiver that is not registered is
        // unregistered, so the flag guards the call and is cleared afterwards.
        if (this.registered) {
            this.activity.unregisterReceiver(this.receiver);
            this.registered = false;
        }
    }
}
