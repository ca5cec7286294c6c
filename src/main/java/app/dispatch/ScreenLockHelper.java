package app.dispatch;

import app.device.LightSensorListener;

import com.taldavo.android.R;
import com.taldavo.android.ui.print.PrinterSettingsFragment;

/**
 * Merged Runnable posted to the main thread. Kind 0 reports the printer settings save to the
 * printer screen; kind 4 switches the scanner torch (AmbientLightManager).
 */
public final class ScreenLockHelper implements Runnable {
    public final Object owner;
    public final boolean flag;
    public final int kind;

    public ScreenLockHelper(Object owner, boolean flag, int kind) {
        this.owner = owner;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                PrinterSettingsFragment fragment = (PrinterSettingsFragment) owner;
                // The screen may be gone by the time the save finishes.
                if (fragment.isAdded()) {
                    fragment.showToast(flag ? R.string.printer_saved : R.string.printer_invalid_address);
                }
                break;
            }
            default: {
                LightSensorListener listener = (LightSensorListener) owner;
                listener.sensorCallback.setTorch(flag);
            }
        }
    }
}
