/*
 * Sends a dialog button press to one of eleven actions chosen by kind, and casts target to the
 * type that kind expects. Kind 0 confirms a refund, either by asking a manager to approve or by
 * submitting it. Kinds 1, 7 and 8 just run the target, and kind 5 stores the reported index in a
 * one-element int array. Kind 9 restarts the app process, and the default kind logs the user out
 * and returns to the login screen. The other kinds sync, submit a RoleRemovalCheck, finish the
 * capture activity, or queue MultiTaskRunnable kind 3 on the network executor.
 */
package app.sales;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.i0_2;

import app.auth.SessionStore;
import app.auth.UserSession;
import core.AppContainer;
import app.dispatch.ActionTask;
import app.log.AppLogger;
import app.log.FileLogWriter;
import app.refund.SettingsHolder;
import barcode.CaptureHandler;
import app.session.LoginManager;
import app.ui.handlers.BackgroundTask;
import app.users.RoleEditorDialog;
import app.work.MultiTaskRunnable;
import backend.BackendViewModel;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.app.RestartActivity;
import com.taldavo.android.ui.backend.BackendConnectFragment;
import com.taldavo.android.ui.login.LoginActivity;
import com.taldavo.android.ui.main.MainActivity;
import com.taldavo.android.ui.sales.RefundFragment;
import com.taldavo.android.ui.sync.SyncFragment;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogButtonListener(int roleKind, Object dependency) {
        target = dependency;
        kind = roleKind;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                RefundFragment refund = (RefundFragment) target;

                // Without the right to refund and without a manager's approval, ask for one first.
                Context context = refund.U();
                if (!SettingsHolder.hasRefundApproval(((PosApp) context.getApplicationContext()).components.session.currentUser)
                        && refund.viewModel.user == null) {
                    String intro = refund.t(R.string.refund_approval_intro);
                    ManagerApprovalDialog approvalDialog = new ManagerApprovalDialog();
                    Bundle arguments = new Bundle();
                    // ManagerApprovalDialog.f0 reads "intro" back from these arguments to fill its
                    // text view.
                    arguments.putString("permission", "APPROVE_REFUND");
                    arguments.putString("intro", intro);
                    approvalDialog.Z(arguments);
                    // With caller set, the approval dialog can reach this fragment once a manager
                    // approves.
                    approvalDialog.caller = refund;
                    approvalDialog.i0(refund.m(), "manager_approval");
                } else {
                    refund.submitRefund();
                }
                break;
            case 1:
                BackgroundTask backgroundTask = (BackgroundTask) target;

                backgroundTask.run();
                break;
            case 2:
                SyncFragment instance = (SyncFragment) target;

                instance.viewModel.sync(true);
                break;
            case 3:
                RoleEditorDialog dialog = (RoleEditorDialog) target;

                String name = dialog.T().getString("id");
                // Without an "id" argument the press does nothing.
                if (name != null) {
                    dialog.submit(new RoleRemovalCheck(name, 1), true);
                }
                break;
            case 4:
                CaptureHandler enable = (CaptureHandler) target;

                enable.activity.finish();
                break;
            case 5:
                ((int[]) target)[0] = which;
                break;
            case 6:
                BackendViewModel viewModel = ((BackendConnectFragment) target).viewModel;
                Boolean busy = Boolean.TRUE;
                // Comparing through Boolean.TRUE also treats a null value as not busy. While busy
                // is already true, a second press starts no second job. busy is set before the
                // task is queued, so a quick repeat press already sees it.
                if (!busy.equals(viewModel.busy.d())) {
                    viewModel.busy.k(busy);
                    UserSession session = viewModel.repository.session.currentUser;
                    ((ExecutorService) viewModel.repository.executors.network)
                            .execute(new MultiTaskRunnable(3, viewModel, session));
                }
                break;
            case 7:
                ((ActionTask) target).run();
                break;
            case 8:
                ((i0_2) target).run();
                break;
            case 9:
                Activity instance2 = (Activity) target;
                AppLogger.log("Restart", "Restarting the app");

                // Flush every log sink before the process ends; a failing sink must not stop the restart.
                for (FileLogWriter sink : (CopyOnWriteArrayList<FileLogWriter>) AppLogger.sinks) {
                    try {
                        sink.awaitFlush();
                    } catch (RuntimeException ignored) {
                    }
                }

                // The current process id travels to RestartActivity as main_pid before this
                // process ends.
                instance2.startActivity(new Intent(instance2, RestartActivity.class)
                        .putExtra("main_pid", android.os.Process.myPid())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                // finishAffinity closes this task's activities, and exit(0) then ends the process,
                // so the break below is never reached.
                instance2.finishAffinity();
                Runtime.getRuntime().exit(0);
                break;
            default:
                MainActivity instance3 = (MainActivity) target;

                LoginManager loginManager = instance3.components.loginManager;
                AppContainer.checkNotNull(loginManager);
                UserSession session = loginManager.sessionStore.currentUser;
                // No LOGOUT audit entry is written when nobody is signed in, but the store is
                // cleared either way.
                if (session != null) {
                    loginManager.auditLog.logAsync("LOGOUT", session.id,
                            session.nickname, "user", session.id, null);
                }
                SessionStore store = loginManager.sessionStore;
                // The session, its other names, the token and the user data are cleared together
                // under the store's lock.
                store.clear();
                Intent intent = new Intent(instance3, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                instance3.startActivity(intent);
                instance3.finish();
        }
    }
}
