package com.taldavo.android.data.backup;

import android.content.Context;

import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import core.AppContainer;
import app.log.AppLogger;

import com.taldavo.android.app.PosApp;

import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import n2.a0_2;
import n2.b0_2;
import n2.d0_2;

import app.work.s_2;

/** Periodic worker that runs the automatic daily backup. */
public final class BackupWorker extends Worker {

  private static final String TAG = "BackupWorker";
  /** Unique work name and tag of the daily backup. */
  private static final String UNIQUE = "taldavo-backup-daily";

  /** Start, or stop, the daily backup to match the setting. */
  public static void schedule(PosApp app, boolean enabled) {
    s_2 scheduler = null;
    try {
      scheduler = s_2.c0(app.getApplicationContext());
    } catch (IllegalStateException neverInitialized) {
      // the work manager is not initialized
    }
    // Without a scheduler the current schedule is left unchanged, and neither enqueue nor cancel
    // is attempted.
    if (scheduler == null) {
      return;
    }
    if (!enabled) {
      // Disabling uses the same unique name that the enqueue below uses.
      scheduler.a0(UNIQUE);
      return;
    }
    d0_2 builder = new a0_2(BackupWorker.class, 24L, TimeUnit.HOURS);
    n2.d_2 constraints = new n2.d_2(new androidx.work.impl.utils.NetworkRequestCompat(null), 1, false, false, true, true, -1L, -1L,
        kotlin.collections.CollectionsKt.toSet(new LinkedHashSet<>()));
    builder.c.j = constraints;
    d0_2 request = (a0_2) builder.d(15L, TimeUnit.MINUTES);
    request.d.add(UNIQUE);
    // The unique name ties this request to the cancel above.
    scheduler.b0(UNIQUE, 2, (b0_2) request.a());
    AppLogger.info(TAG, "Daily automatic backup on");
  }

  public BackupWorker(Context context, WorkerParameters params) {
    super(context, params);
  }

  @Override
  public final Result doWork() {
    try {
      AppContainer components = ((PosApp) getApplicationContext()).components;
      // Initialization must happen before backups is read, and requireReady then checks backups.
      components.ensureReady();
      BackupController backups = components.backups;
      AppContainer.requireReady(backups);
      // A force input that is missing or not a Boolean counts as false.
      Object force = getInputData().getKeyValueMap().get("force");
      boolean changed = backups.runAutomaticBackup(
          (Boolean) (force instanceof Boolean ? force : Boolean.FALSE));
      return changed ? Result.success() : attempts();
    } catch (RuntimeException e) {
      // A worker must not crash; the run is reported as failed instead.
      AppLogger.log(4, TAG, "Automatic backup crashed", e);
      return Result.failure();
    }
  }

  private Result attempts() {
    // While the run attempt count is below 3 the result is retry. From 3 on it is success, the
    // same result as a changed backup.
    return getRunAttemptCount() < 3 ? Result.retry() : Result.success();
  }
}
