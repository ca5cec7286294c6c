/*
 * Contract for a setup step that can be submitted; its title and skipping have defaults.
 */
package app.setup;

import com.taldavo.android.R;

public interface Submittable {

    default int getTitleResId() {
        return R.string.setup_next;
    }

    default boolean isSkippable() {
        return false;
    }

    void submit(Runnable callback);
}
