/*
 * Lets restore code show a progress message and reach the current Activity.
 */
package backup.ui;

import android.app.Activity;

public interface ProgressView {
    void showMessage(String message);

    Activity currentActivity();
}
