package app.ui.handlers;

import com.taldavo.android.R;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.ui.users.AuditLogFragment;

import java.util.List;
import java.util.concurrent.Executor;

import app.db.query.CsvExportHelper;
import app.db.query.PosQueryTask;
import app.dialog.AlertDialogBuilder;
import app.util.DatabaseUtils;
import app.util3.StringPair;
import core.AppContainer;

/**
 * Work of the audit log screen; kind 21 loads the people found in the audit log (off the main
 * thread) and then offers them in the person filter dialog.
 */
public final class AuditLogTask implements Runnable {
    public final int kind;
    public final AuditLogFragment screen;
    public final AppContainer app;

    public AuditLogTask(int kind, AuditLogFragment screen, AppContainer app) {
        this.kind = kind;
        this.screen = screen;
        this.app = app;
    }

    @Override
    public void run() {
        CsvExportHelper dao = app.database.auditLogDao();
        // user_id and the latest user_name of everyone who has audit entries, ordered by name.
        List<StringPair> people = (List<StringPair>) DatabaseUtils.perform((PosDatabase_Impl) dao.database, true, false,
                new PosQueryTask(3));
        ((Executor) app.executors.mainThread).execute(() -> showPeople(people));
    }

    /** Slot 0 clears the person filter, so person i is at label i + 1. */
    private void showPeople(List<StringPair> people) {
        if (screen.binding == null) {
            return;
        }
        String[] labels = new String[people.size() + 1];
        labels[0] = screen.getString(R.string.reports_all_users);
        for (int i = 1; i <= people.size(); i++) {
            StringPair person = people.get(i - 1);
            labels[i] = person.second == null || person.second.isEmpty() ? person.first : person.second;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(screen.requireContext());
        builder.setTitle(R.string.audit_filter_user);
        builder.setItems(labels, new DialogChoiceListener(screen, labels, people));
        builder.show();
    }
}
