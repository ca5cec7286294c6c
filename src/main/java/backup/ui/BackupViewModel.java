/*
 * Holds the status text, which starts as null (idle), and the result events read by
 * BackupStateObserver.
 */
package backup.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BackupViewModel extends ViewModel {
    public final MutableLiveData statusMessage = new MutableLiveData(null);
    public final MutableLiveData resultEvents = new MutableLiveData();
}
