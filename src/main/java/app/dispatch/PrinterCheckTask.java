/*
 * Checks a printer's status in two stages and then tells the user the outcome. A task built with
 * the container constructor (mode 0) waits for the container data, asks the PrinterStatusSource
 * for a FeedbackResult, and submits a second PrinterCheckTask to the container's task executor.
 * That second task (mode 1) carries the result and shows a ClickTargetFragment message on the
 * fragment's root view. On success it shows messageRes and then runs onDone. On failure it shows a
 * print error message, and the error code decides which action button, if any, the message gets.
 */
package app.dispatch;

import android.content.Context;
import android.view.View;

import core.AppContainer;
import app.concurrent.TaskExecutor;
import notice.ClickTargetFragment;
import app.parcel.BaseFragment;
import app.ui.handlers.ActionClickListener;
import app.ui.handlers.ClickHandler;
import app.util.CommonUtils;

import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import receipt.FeedbackResult;

public final class PrinterCheckTask implements Runnable {
  /**
   * Mode 0 reads the FeedbackResult from this source; mode 1 only passes it on, into the
   * DispatchTask used as the retry action.
   */
  public final PrinterStatusSource statusSource;
  /**
   * Holds an AppContainer in mode 0 and a FeedbackResult in mode 1, so each branch of run casts it
   * to the type its constructor stored.
   */
  public final Object state;
  public final BaseFragment fragment;
  public final int messageRes;
  public final Runnable onDone;
  /**
   * Set to 0 by the AppContainer constructor and to 1 by the FeedbackResult constructor; any value
   * other than 0 takes the result branch.
   */
  public final int mode;

  public PrinterCheckTask(
      final PrinterStatusSource statusSourcep, final AppContainer statef, final BaseFragment fragmentf, final int messageResf,
      final Runnable onDonef
  ) {
    super();
    this.mode = 0;
    this.statusSource = statusSourcep;
    this.state = statef;
    this.fragment = fragmentf;
    this.messageRes = messageResf;
    this.onDone = onDonef;
  }

  @Override
  public final void run() {
    switch (this.mode) {
      case 0: {
        final PrinterStatusSource statusSource = this.statusSource;
        final AppContainer state = (AppContainer) this.state;
        final BaseFragment fragment = this.fragment;
        final int messageRes = this.messageRes;
        final Runnable onDone = this.onDone;
        // The data must be ready before resolveStatus reads it, and the outcome is then handed to
        // the task executor as a mode 1 task.
        AppContainer.requireReady(state.data);
        final FeedbackResult result = statusSource.resolveStatus(state.data);
        ((TaskExecutor) state.threads.tasks).execute(new PrinterCheckTask(fragment, result, messageRes, onDone, statusSource));
        return;
      }
      default: {
        final BaseFragment localFragref = this.fragment;
        final FeedbackResult st = (FeedbackResult) this.state;
        final int localOpt = this.messageRes;
        final Runnable then = this.onDone;
        final PrinterStatusSource statusSourcep = this.statusSource;
        final View localview = localFragref.rootView;
        // If the fragment is detached or has no root view, the result is dropped: no message is
        // shown and onDone does not run.
        if (localFragref.isAttached() && localview != null) {
          if (st.success) {
            final int[] styleAttrs = ClickTargetFragment.STYLE_ATTRS;
            ClickTargetFragment.make(localview, localview.getResources().getText(localOpt), -1).show();
            if (then != null) then.run();
          } else {
            final String errorCode = st.message;
            final ClickTargetFragment clickTargetFragment = ClickTargetFragment.make(localview, CommonUtils.getPrintErrorMessage(localFragref.getHostContext(), errorCode), 0);
            clickTargetFragment.duration = 8000;
            // Rebuilt from the same fragment, message, source and onDone, so a retry goes through
            // the whole check again; only the default error case uses it.
            final DispatchTask biometricRegistrationListener =
              new DispatchTask(localFragref, localOpt, statusSourcep, then);
            final Context context = localFragref.getHostContext();
            // With a null code no action is attached and the error text is shown alone; the guard
            // also keeps the string switch from receiving null.
            if (errorCode != null) switch (errorCode) {
              case "NOT_CONFIGURED": {
                final int noMode = PosApp.NO_MODE;
                // The settings shortcut is offered only when d_2.b accepts the current session.
                if (com.google.android.material.datepicker.d_2.b(((PosApp) context.getApplicationContext()).components.sessions.session)) {
                  clickTargetFragment.setAction(R.string.settings_printer, new ActionClickListener(1, localFragref));
                }
                break;
              }
              case "USB_PERMISSION":
                clickTargetFragment.setAction(R.string.print_retry, new ActionClickListener(2, context));
                break;
              case "PERMISSION_NEEDED":
                clickTargetFragment.setAction(R.string.nav_settings,
                    new ClickHandler(3, localFragref, context));
                break;
              // These codes give a message without any action button.
              case "NOT_ALLOWED":
              case "MISSING":
              case "REPRINT_DISABLED":
              case "BLUETOOTH_UNAVAILABLE":
                break;
              default:
                // Any code not listed above, including unknown ones, gets a retry button that runs
                // the DispatchTask.
                clickTargetFragment.setAction(R.string.print_retry, new ActionClickListener(3, biometricRegistrationListener));
            }
            clickTargetFragment.show();
          }
        }
      }
    }
  }

  /**
   * Builds the mode 1 task that shows the outcome.
   */
  public PrinterCheckTask(
      final BaseFragment fragmentf, final FeedbackResult statef, final int messageResf, final Runnable onDonef,
      final PrinterStatusSource statusSourcep
  ) {
    super();
    this.mode = 1;
    this.fragment = fragmentf;
    this.state = statef;
    this.messageRes = messageResf;
    this.onDone = onDonef;
    this.statusSource = statusSourcep;
  }
}
