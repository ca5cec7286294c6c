/*
 * Turns a click on the setup screen into a step action chosen by the mode fixed at construction;
 * while the activity is busy, every mode does nothing.
 */
package app.setup;

import android.view.View;

import androidx.lifecycle.i0_2;

import com.taldavo.android.R;
import com.taldavo.android.ui.setup.SetupActivity;

public final class SetupClickListener implements View.OnClickListener {

    public final int mode;
    public final SetupActivity activity;

    public SetupClickListener(SetupActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    // Mode 0 submits the current step, 1 advances, anything else goes back one step.
    @Override
    public final void onClick(View v) {
        var activity = this.activity;
        if (mode != 0) {
            if (mode != 1) {
                if (activity.canGoBack() && !activity.busy) {
                    // The step index is lowered before showStep(true) runs, and canGoBack() must
                    // hold first, so a click on the first step does not move.
                    activity.currentStep--;
                    activity.showStep(true);
                }
            } else if (!activity.busy) {
                activity.goToNextStep();
            }
        } else {
            var current = activity.fragmentManager().findFragmentById(R.id.setupContainer);
            // Only fragments that implement Submittable can be submitted; a click with any other
            // fragment in the container does nothing.
            if (!activity.busy && current instanceof Submittable) {
                ((Submittable) current).submit(new i0_2(13, activity));
            }
        }
    }
}
