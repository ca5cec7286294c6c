package parcel;

import androidx.activity.OnBackPressedCallback;

import com.taldavo.android.ui.setup.SetupActivity;

/**
 * System Back in the setup wizard: one step back like the Back button (not while busy); where
 * there is no step to go back to, the wizard closes.
 */
public final class BackPressedCallback extends OnBackPressedCallback {
    public final SetupActivity activity;

    public BackPressedCallback(SetupActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        if (activity.canGoBack()) {
            if (!activity.busy) {
                activity.currentStep--;
                activity.showStep(true);
            }
        } else {
            activity.finish();
        }
    }
}
