package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.device.ScanReceiverController;

/**
 * Merged BroadcastReceiver of the scanner (R8). Kind 2 is InactivityTimer's power receiver: on
 * battery the inactivity callback is scheduled, on power it is cancelled.
 */
public final class ScanReceiver extends BroadcastReceiver {
    /** Five minutes, InactivityTimer's delay. */
    public static final long INACTIVITY_DELAY_MS = 300000L;

    public final int kind;
    public final Object owner;

    public ScanReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ScanReceiverController controller = (ScanReceiverController) owner;
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            boolean onBattery = intent.getIntExtra("plugged", -1) <= 0;
            controller.handler.post(() -> {
                controller.handler.removeCallbacksAndMessages(null);
                if (onBattery) {
                    controller.handler.postDelayed(controller.decoder, INACTIVITY_DELAY_MS);
                }
            });
        }
    }
}
