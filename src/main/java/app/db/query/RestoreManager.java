package app.db.query;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.taldavo.android.R;
import com.taldavo.android.app.RestartActivity;
import com.taldavo.android.data.db.PosDatabase_Impl;

import app.security.PasswordPolicy;
import app.util.DatabaseUtils;
import backup.ui.PasswordPromptConsumer;
import backup.ui.ProgressView;

import java.util.List;

/**
 * Merged class. Built with the database it is the app_setting DAO (list all settings, upsert one
 * through insertAdapter). Built with a screen and its progress view it is the restore presenter:
 * picker opens a backup file, the backup password is asked, the restore is checked and staged by
 * the backup classes, and restart relaunches the app so the staged restore is applied at start.
 */
public final class RestoreManager {

    // ---- app_setting DAO

    public final Object database;
    public final Object databaseHolder;

    /** app_setting upsert (EntityInsertAdapter 0). */
    public final Object insertAdapter;

    // ---- restore presenter

    /** The Activity or Fragment that shows the restore. */
    public final Object host;
    public final ProgressView view;
    public final ProgressView progress;
    public final ProgressView progressView;

    /** Opens a backup file (any type); the chosen Uri goes to onBackupPicked. */
    public final Object picker;
    public final Object launcher;

    public RestoreManager(PosDatabase_Impl database) {
        this.database = database;
        this.databaseHolder = database;
        this.insertAdapter = new EntityInsertAdapter(0);
        this.host = null;
        this.view = null;
        this.progress = null;
        this.progressView = null;
        this.picker = null;
        this.launcher = null;
    }

    public RestoreManager(Object host, ProgressView view) {
        this.database = null;
        this.databaseHolder = null;
        this.insertAdapter = null;
        this.host = host;
        this.view = view;
        this.progress = view;
        this.progressView = view;
        ActivityResultCallback<Uri> onPicked = this::onBackupPicked;
        if (host instanceof Fragment) {
            this.picker = ((Fragment) host).registerForActivityResult(
                    new ActivityResultContracts.OpenDocument(), onPicked);
        } else {
            this.picker = ((ComponentActivity) host).registerForActivityResult(
                    new ActivityResultContracts.OpenDocument(), onPicked);
        }
        this.launcher = new d.d_2((androidx.activity.result.ActivityResultLauncher<?>) this.picker);
    }

    /** Every app_setting row (StampedText). */
    public List listSettings() {
        return (List) DatabaseUtils.performBlocking((PosDatabase_Impl) database, true, false,
                new PosQueryTask(0));
    }

    /** The screen's context, or null once a fragment host is detached. */
    public Context getContext() {
        if (host instanceof Fragment) {
            return ((Fragment) host).getContext();
        }
        return (Context) host;
    }

    public Activity currentActivity() {
        return view.currentActivity();
    }

    /** A picked backup file asks for its password; the check and restore go on from there. */
    public void onBackupPicked(Uri uri) {
        Context context = getContext();
        if (uri == null || context == null) {
            return;
        }
        PasswordPolicy.promptPassword(context, 1, new PasswordPromptConsumer(this, uri, 1));
    }

    /** Tells that the restore is staged; it is applied after the restart the user confirms. */
    public static void showCompleted(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.restore_done_title)
                .setMessage(R.string.restore_done_message)
                .setCancelable(false)
                .setPositiveButton(R.string.restore_restart, (dialog, which) -> restart(activity))
                .show();
    }

    /**
     * Restarts the app: RestartActivity (its own process) ends this process and starts
     * StartupActivity again, which applies a staged restore.
     */
    public static void restart(Activity activity) {
        Intent intent = new Intent(activity, RestartActivity.class);
        intent.putExtra("main_pid", Process.myPid());
        activity.startActivity(intent);
        activity.finish();
    }
}
