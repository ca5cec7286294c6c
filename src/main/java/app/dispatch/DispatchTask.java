package app.dispatch;

import app.parcel.BaseFragment;
import app.util.CommonUtils;

/** Runs a failed print job again: the Retry action of the print failure snackbar. */
public final class DispatchTask implements Runnable {
    public final BaseFragment fragment;
    public final int messageRes;
    public final PrinterStatusSource statusSource;
    public final Runnable onDone;

    public DispatchTask(BaseFragment fragment, int messageRes, PrinterStatusSource statusSource, Runnable onDone) {
        this.fragment = fragment;
        this.messageRes = messageRes;
        this.statusSource = statusSource;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        CommonUtils.runPrintJob(fragment, messageRes, statusSource, onDone);
    }
}
