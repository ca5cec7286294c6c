package backup.ui;

import android.content.Context;
import android.net.Uri;

import app.auth.UserSession;

import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.backup.BackupFragment;

import core.AppContainer;

import app.customer.CustomerTask;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import app.ui.product.ActionRunnable;

import app.db.query.RestoreManager;

public final class PasswordPromptConsumer implements Consumer {
    public final int kind;
    public final Object target;
    public final Uri uri;

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 0:
                BackupFragment backupFragment = (BackupFragment) target;
                Uri selectedUri = uri;
                char[] password = (char[]) value;
                AppContainer container = ((PosApp) backupFragment.U().getApplicationContext()).components;
                BackupViewModel viewModel = backupFragment.viewModel;
                Context context = backupFragment.U();
                UserSession user = container.sessionStore.session;

                Context appContext = context.getApplicationContext();
                viewModel.statusMessage.setValue(appContext.getString(R.string.backup_working));
                ((ExecutorService) container.executors.executor).execute(
                        new CustomerTask(viewModel, container, selectedUri, password, user, appContext, 3));
                return;
            default:
                RestoreManager restoreManager = (RestoreManager) target;
                Uri restoreUri = uri;
                char[] backupPassword = (char[]) value;
                Context context2 = restoreManager.getContext();
                if (context2 == null) {
                    Arrays.fill(backupPassword, '\u0000');
                    return;
                }

                AppContainer appContainer = ((PosApp) context2.getApplicationContext()).components;
                Context worker = context2.getApplicationContext();
                ((ProgressView) restoreManager.progressView).showMessage(context2.getString(R.string.restore_checking));
                ((ExecutorService) appContainer.executors.executor).execute(
                        new ActionRunnable(restoreManager, appContainer, worker, restoreUri, backupPassword, 6));
                return;
        }
    }

    public PasswordPromptConsumer(Object target, Uri uri, int kind) {
        this.kind = kind;
        this.target = target;
        this.uri = uri;
    }
}
