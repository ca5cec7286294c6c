package app.dispatch;

import app.result.ResultCallback;

import com.taldavo.android.R;
import com.taldavo.android.ui.print.PrinterSettingsFragment;

public final class PermissionResultCallback implements ResultCallback {
  public final int mode;
  public final PrinterSettingsFragment fragment;

  /**
   * The mode is read by PrinterItemClickListener to decide which fragment field a picked item
   * sets.
   */
  public PermissionResultCallback(final PrinterSettingsFragment fragmentf, final int mode) {
    super();
    this.mode = mode;
    this.fragment = fragmentf;
  }

  /**
   * Activity-result callback. Only runs the queued
   * {@link PrinterSettingsFragment#pendingAction} when the permission was actually granted;
   * a denial shows a message while the fragment is attached.
   */
  @Override
  public void onResult(final Object object) {
    // A null result would throw when it is unboxed.
    final Boolean granted = (Boolean) object;
    final PrinterSettingsFragment fragment = this.fragment;
    final Runnable action = fragment.pendingAction;
    // The action is cleared before it runs, so it is used at most once, and it is dropped on a
    // denial too.
    fragment.pendingAction = null;
    if (granted && action != null) {
      action.run();
    } else if (!granted && fragment.isAttached()) {
      fragment.showToast(R.string.print_err_permission);
    }
  }
}
