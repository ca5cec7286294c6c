/*
 * Setup wizard steps in declaration order, each holding the string resource for its title.
 */
package app.setup;

import com.taldavo.android.R;

public enum SetupStep {

    SUPER_ADMIN(R.string.setup_step_admin),
    STORE(R.string.setup_step_store),
    BACKEND(R.string.setup_step_backend),
    FINISH(R.string.setup_step_finish);

    public final int titleRes;

    SetupStep(int titleRes) {
        this.titleRes = titleRes;
    }
}
